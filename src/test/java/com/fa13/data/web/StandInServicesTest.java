/*
 * Runs the app's web services end to end against StandInServer, which is started once before all
 * tests and stopped after them. Each service call returns at once and later reports through an
 * ILongOperation callback. Outcome records that callback and lets the test thread block in await
 * until success or failure. The login helper supplies real issued API keys, which the training bid
 * test uses alongside an unissued key before it inspects the bid bodies the server recorded.
 */
package com.fa13.data.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fa13.android.Fa13App;
import com.fa13.android.TestApp;
import com.fa13.data.web.bids.TrainingsBidOnlineService;
import com.fa13.data.web.calendar.CalendarService;
import com.fa13.model.All;
import com.fa13.model.api.AndroidDefenseInfo;
import com.fa13.model.api.ILongOperation;
import com.fa13.model.api.bids.BidSaveStatus;
import com.fa13.model.calendar.CalendarInfo;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;
import com.fa13.stubs.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The app's web services against the stand-in server; they call back on their own threads. */
@RunWith(RobolectricTestRunner.class)
public class StandInServicesTest {
    @BeforeClass
    public static void startServer() {
        // start returns at once if the server already runs. It throws IllegalStateException when
        // the certificate, the data files or ports 80 and 443 fail, and that fails every test in
        // the class.
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stops both listeners and shuts down their executor, so the next class that calls start
        // gets fresh servers.
        StandInServer.stop();
    }

    /** Waits for the end of one long operation. */
    static class Outcome<T> implements ILongOperation<T> {
        /**
         * The latch has one count, so whichever callback comes first releases await, and any later
         * callback does not block.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the service's callback thread and read by the test thread after await
         * returns.
         */
        volatile T result;
        volatile boolean failed;

        public void onStart() {
        }

        public void onSuccess(T r) {
            result = r;
            done.countDown();
        }

        public void onFailure(String message) {
            // result stays null here, so a caller that reads only result sees null for a failure
            // as well; the wrong-password check relies on this.
            failed = true;
            done.countDown();
        }

        public void onProgressChanged(int progress) {
        }

        Outcome<T> await() throws InterruptedException {
            // Fails the test only on a timeout. A failure callback still returns normally, so
            // callers must check result or failed themselves.
            assertTrue("no answer", done.await(60, TimeUnit.SECONDS));
            return this;
        }
    }

    private static String dir(String name) {
        return Fa13App.get().getAppDir(name);
    }

    private static Map<String, String> login(String user, String pass) throws InterruptedException {
        Outcome<Map<String, String>> login = new Outcome<>();
        // The client id is fixed. The result is the service's map, or null when the login failed.
        Fa13AccountService.get().login(user, pass, "client-1", login);
        return login.await().result;
    }

    @Test
    public void allFileIsDownloadedAndRead() throws Exception {
        Outcome<All> read = new Outcome<>();
        WebAllService.getDefault().readAll(dir("all"), "allwc.zip", read);
        All all = read.await().result;
        assertEquals("sidorov", all.getTeamById("201").getManagerName());
        assertEquals(18, all.getTeamById("202").getPlayers().size());
    }

    @Test
    public void logoOfAKnownTeamIsSavedAndAnUnknownOneFails() throws Exception {
        File target = new File(dir("club_logo"), "101.png");
        AtomicBoolean seenUnfinished = new AtomicBoolean();
        Outcome<File> logo = new Outcome<File>() {
            @Override
            public void onProgressChanged(int progress) {
                // The flag becomes true once the final file exists while progress is still
                // reported, and it stays true after that.
                seenUnfinished.compareAndSet(false, target.exists()); // readLogo would take it as finished
            }
        };
        WebClubLogoService.getDefault().readLogo(dir("club_logo"), "101", logo);
        assertTrue(logo.await().result.length() > 0);
        assertFalse(seenUnfinished.get());
        assertEquals(1, target.getParentFile().list().length); // no part file left
        Outcome<File> unknown = new Outcome<>();
        WebClubLogoService.getDefault().readLogo(dir("club_logo"), "999", unknown);
        assertTrue(unknown.await().failed);
    }

    @Test
    public void loginGivesAFutureKeyAndAWrongPasswordIsRefused() throws Exception {
        Map<String, String> auth = login("petrov", "raketa13");
        assertNotNull(auth.get("apiKey"));
        assertTrue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(auth.get("apiKeyExpiration")).after(new Date()));
        assertNull(login("petrov", "zvezda13"));
    }

    @Test
    public void calendarGivesTheMonthsEvents() throws Exception {
        Outcome<List<CalendarInfo>> events = new Outcome<>();
        new CalendarService().readCalendarEvents(2026, 12, dir("calendar"), events);
        List<CalendarInfo> december = events.await().result;
        assertEquals(4, december.size());
        assertEquals("05.12.2026", new SimpleDateFormat("dd.MM.yyyy").format(december.get(0).getDate()));
        assertEquals("Чемпионат, 30-й тур (последний)", december.get(0).getNotes());
    }

    @Test
    public void trainingBidIsTakenWithAnIssuedKeyOnly() throws Exception {
        // The app loads the defense info asynchronously, so the test waits until it is present
        // before using it.
        TestApp.waitUntil(() -> Fa13App.get().getDefenseInfo() != null);
        AndroidDefenseInfo defenseInfo = Fa13App.get().getDefenseInfo();
        TrainingForm form = new TrainingForm("zvezda13", 30, true,
                List.of(new PlayerTraining(7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
        form.setTeamID("101");
        // Bids stay in the server's static map for the whole run, so the count is taken first and
        // this bid is found at index before.
        int before = StandInServer.receivedTrainingBids("101").size();

        // The server accepts only keys issued by login, so this one gets 403, which the service
        // must report as an auth failure.
        defenseInfo.getManagerInfo().setApiKey("not-issued");
        BidSaveStatus refused = new TrainingsBidOnlineService(null).saveBid(null, defenseInfo, form);
        assertFalse(refused.isOk());
        assertTrue(refused.isAuthFailed());

        defenseInfo.getManagerInfo().setApiKey(login("ivanov", "zvezda13").get("apiKey"));
        assertTrue(new TrainingsBidOnlineService(null).saveBid(null, defenseInfo, form).isOk());
        List<String> bids = StandInServer.receivedTrainingBids("101");
        assertEquals(before + 1, bids.size());
        // The server files bids by the team_id header, so finding this body under 101 also shows
        // the header was sent.
        assertTrue(bids.get(before).contains("\"team_sok\":\"101\""));
        assertTrue(bids.get(before).contains("\"client_id\":\"" + defenseInfo.getClientId() + "\""));
    }
}
