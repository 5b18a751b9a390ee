/*
 * Drives the trainings screen end to end under Robolectric against StandInServer, which is started
 * once for the whole class and so keeps every bid it received across tests. trainingsIntent stores
 * team 101, logs its manager in and selects the drawer's trainings item on MainActivity to obtain
 * the Intent. screen builds a TrainingsActivity from that Intent and waits for its cards, and card
 * finds a resumed card by player number. Tests change spinners through select, use the save, open
 * and send menu items, and then check either the saved file or the bids the server got.
 */
package com.fa13.android.trainings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.TestApp;
import com.fa13.android.api.TeamType;
import com.fa13.android.main.MainActivity;
import com.fa13.data.file.TrainingReader;
import com.fa13.data.file.TrainingWriter;
import com.fa13.model.training.TrainingForm;
import com.fa13.stubs.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingsActivityTest {
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** Team 101 with its manager logged in as the app stores it; the drawer's trainings item gives the Intent. */
    private static Intent trainingsIntent(String wrongKey) {
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        TestApp.logIn("ivanov", "zvezda13", wrongKey);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test polls until the trainings item is visible before selecting it, so the Intent
        // read from the shadow just after comes from this selection.
        TestApp.waitUntil(() -> main.getNavView().getMenu().findItem(R.id.mi_trainings).isVisible());
        main.onNavigationItemSelected(main.getNavView().getMenu().findItem(R.id.mi_trainings));
        return shadowOf(main).getNextStartedActivity();
    }

    private static TrainingsActivity screen(Intent intent) {
        TrainingsActivity a = Robolectric.buildActivity(TrainingsActivity.class, intent).setup().get();
        // Returns only once the card of player 2 is resumed, which the tests rely on before they
        // touch cards 1 and 2.
        TestApp.waitUntil(() -> card(a, 2) != null);
        return a;
    }

    /** The shown card of the player with this number. */
    private static TrainingCardFragment card(TrainingsActivity a, int number) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only resumed cards count, so a card the pager has created but is not showing is
            // skipped; null means no such card yet, and the waits keep polling on that.
            if (f instanceof TrainingCardFragment && f.isResumed()
                    && ((TrainingCardFragment) f).getPresenter().getPlayerTraining().getNumber() == number) {
                return (TrainingCardFragment) f;
            }
        }
        return null;
    }

    private static void select(Spinner spinner, int points) {
        spinner.setSelection(points);
        // Spinner selection callbacks are delivered through the main looper, so idling it lets the
        // card apply the points before the next step runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(TrainingsActivity a) {
        // Sending needs a confirmation: the menu item opens an AlertDialog, and the send goes
        // ahead only after its positive button is pressed.
        shadowOf(a).clickMenuItem(R.id.mi_trn_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pointsAreSavedOpenedOnAFreshScreenAndSent() {
        // null is passed where the refusal tests pass a key that was never issued.
        Intent intent = trainingsIntent(null);
        TrainingsActivity a = screen(intent);
        select(card(a, 1).getSpeedPointsEditor(), 3);
        select(card(a, 1).getShootingPointsEditor(), 2);
        select(card(a, 2).getShootingPointsEditor(), 1);
        shadowOf(a).clickMenuItem(R.id.mi_trn_save);

        // A second screen built from the same Intent starts with fresh cards; opening then reads
        // back the file the first screen saved, so its spinners must show the saved points.
        TrainingsActivity b = screen(intent);
        shadowOf(b).clickMenuItem(R.id.mi_trn_open);
        TestApp.waitUntil(() -> card(b, 2) != null);
        assertEquals("3", card(b, 1).getSpeedPointsEditor().getSelectedItem().toString());
        assertEquals("2", card(b, 1).getShootingPointsEditor().getSelectedItem().toString());
        assertEquals("1", card(b, 2).getShootingPointsEditor().getSelectedItem().toString());

        // The server keeps bids from earlier tests, so the count is taken before sending and the
        // wait looks for one more; only the newest bid is checked.
        int sent = StandInServer.receivedTrainingBids("101").size();
        send(b);
        TestApp.waitUntil(() -> StandInServer.receivedTrainingBids("101").size() > sent);
        List<String> bids = StandInServer.receivedTrainingBids("101");
        String bid = bids.get(bids.size() - 1);
        // Player 1 (id 10101) carries shooting 2 and speed 3, and player 2 (id 10102) carries
        // shooting 1; skills left at zero don't appear in either entry.
        assertTrue(bid, bid.contains("\"tr\":{\"10101\":{\"sh\":2,\"sp\":3},\"10102\":{\"sh\":1},"));
    }

    @Test
    public void theChosenPlayerIsShownWhenTheOpenedFormHasAnotherOrder() throws Exception {
        Intent intent = trainingsIntent(null);
        // Saving an untouched screen gives a form file for team 101; it is read, its player order
        // is reversed and the form is written back over the same path.
        shadowOf(screen(intent)).clickMenuItem(R.id.mi_trn_save);
        String path = Fa13App.get().getTrainingsBidFilePath("101");
        TrainingForm form = TrainingReader.readTrainingFile(path);
        Collections.reverse(form.getPlayers());
        new TrainingWriter().write(Fa13App.get().getAll(), path, form);

        TrainingsActivity b = screen(intent);
        shadowOf(b).clickMenuItem(R.id.mi_trn_open);
        TestApp.waitUntil(() -> card(b, 17) != null);
        // Picking entry 0 of card 18's player spinner must move the pager to item 17, not 0, so
        // the screen has to find the chosen player in the reversed order rather than reuse the
        // spinner position.
        select(card(b, 18).getPlayerEditor(), 0);
        assertEquals(17, b.getViewPager().getCurrentItem());
    }

    @Test
    public void aWrongApiKeyIsRefused() {
        TrainingsActivity a = screen(trainingsIntent("not-issued"));
        send(a);
        // The refusal shows up as a toast with the wrongPassword text, and the test polls for it
        // because the reply comes back after send returns.
        TestApp.waitUntil(() -> a.getString(R.string.wrongPassword).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scoutVacationWritesMinimalTalentZero() throws Exception {
        TrainingsActivity a = screen(trainingsIntent("not-issued"));
        // The scout vacation click must make the saved file hold a minimal talent of 0, which is
        // read straight from the file rather than through the open menu item.
        a.getScoutVacationEditor().performClick();
        shadowOf(a).clickMenuItem(R.id.mi_trn_save);
        assertEquals(0, TrainingReader.readTrainingFile(Fa13App.get().getTrainingsBidFilePath("101")).getMinTalent());
    }
}
