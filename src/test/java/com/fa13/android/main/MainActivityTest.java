/*
 * Tests MainActivity's start and drawer flows under Robolectric against StandInServer. The flows
 * covered are choosing a team on a first start, loading teams remembered in the settings,
 * switching between the two remembered slots, showing items that need the manager, working
 * offline, and resyncing from the update screen. Teams go into the settings through
 * TestApp.rememberTeam, and the network is switched through the shadow of ConnectivityManager.
 * Every screen MainActivity starts for a result is built by the test from the recorded intent, and
 * its result is handed back with receiveResult. Most checks end in home(), which waits until the
 * club home shows the expected name.
 */
package com.fa13.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.TestApp;
import com.fa13.android.api.TeamType;
import com.fa13.android.choose_team.ChooseTeamActivity;
import com.fa13.android.club.ClubInfoFragment;
import com.fa13.android.fragments.InfoFragment;
import com.fa13.android.update_all_file.UpdateAllFileActivity;
import com.fa13.model.All;
import com.fa13.stubs.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The active network seen on the first setOnline call, kept so that going online again can
     * restore it.
     */
    private NetworkInfo connected;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void firstStartOpensTheTeamChooserWhoseTeamIsLoaded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any team is known, none of these team items show.
        for (int item : new int[] {R.id.mi_squad, R.id.mi_trainings, R.id.mi_players_sale, R.id.mi_club})
            assertFalse(activity.getNavView().getMenu().findItem(item).isVisible()); // before any team
        // This name yields a cancelled result: no team info, no team_info1 setting and no content
        // fragment.
        ChooseTeamActivity chooser = choose(activity, R.id.rb_club, "Неизвестная");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertNull(Fa13App.get().getTeamInfo());
        assertFalse(Fa13App.get().getSettings().contains("team_info1"));
        assertNull(content(activity));

        // The drawer's choose-team item starts the chooser again; this time a known club is picked
        // and its home loads.
        activity.getNavView().getMenu().performIdentifierAction(R.id.mi_choose_team, 0);
        choose(activity, R.id.rb_club, "Звезда");
        home(activity, "Звезда");
    }

    @Test
    public void rememberedTeamIsLoadedAndItsHomeShown() {
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(activity, "Звезда");
        // City, manager and the pager values all come from the loaded data of team 101.
        assertEquals("Звездоград", text(home, R.id.tv_clubi_city));
        assertEquals("ivanov", text(home, R.id.tv_clubi_manager));
        assertPages(home, "32000", "4 / 3");
    }

    @Test
    public void switchingToARememberedTeamLoadsItsFile() {
        TestApp.rememberTeam("201", "Северия", TeamType.WORLD, "allwc");
        // rememberTeam always writes slot team_info1, so the national team's entry is read back
        // here and moved into team_info2 once the club has overwritten slot 1.
        String national = Fa13App.get().getSettings().getString("team_info1", null);
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        Fa13App.get().getSettings().edit().putString("team_info2", national).commit();
        // The screen starts on current_team_id, which is 101, so the club's home shows first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home(activity, "Звезда");
        // Selecting slot 2 loads the national team's file, allwc, and shows its home.
        activity.getNavView().getMenu().performIdentifierAction(R.id.mi_team2, 0);
        assertPages(home(activity, "Северия"), "45000", "5 / 4");
    }

    @Test
    public void manageItemsFollowTheTeamWithinOneAllFile() {
        // Logged in as petrov: the squad and training items must show for team 102 and stay hidden
        // for 101, though both teams come from all13.
        TestApp.logIn("petrov", "raketa13", null);
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        String other = Fa13App.get().getSettings().getString("team_info1", null);
        TestApp.rememberTeam("102", "Ракета", TeamType.CLUB, "all13");
        Fa13App.get().getSettings().edit().putString("team_info2", other).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = activity.getNavView().getMenu();
        home(activity, "Ракета");
        // The items appear only after background work, hence the wait.
        TestApp.waitUntil(() -> menu.findItem(R.id.mi_squad).isVisible() && menu.findItem(R.id.mi_trainings).isVisible());
        menu.performIdentifierAction(R.id.mi_team2, 0);
        home(activity, "Звезда");
        assertFalse(menu.findItem(R.id.mi_squad).isVisible() || menu.findItem(R.id.mi_trainings).isVisible());
        menu.performIdentifierAction(R.id.mi_team1, 0);
        home(activity, "Ракета");
        assertTrue(menu.findItem(R.id.mi_squad).isVisible() && menu.findItem(R.id.mi_trainings).isVisible());
    }

    @Test
    public void homeShowsOnReturnFromTheUpdateScreenThatSynced() {
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        // Offline with no stored all file, the start shows InfoFragment instead of a club home.
        setOnline(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitUntil(() -> content(main.get()) instanceof InfoFragment);
        setOnline(true);
        main.get().getNavView().getMenu().performIdentifierAction(R.id.mi_update_all_file, 0);
        Intent next = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        main.pause().stop(); // as on a device, while the update screen shows
        ActivityController<UpdateAllFileActivity> update = Robolectric.buildActivity(UpdateAllFileActivity.class, next).setup();
        // Syncs the team's all file; the app state ALL_READ_DONE marks that it has been read.
        update.get().findViewById(R.id.b_sync_data).performClick();
        TestApp.waitUntil(() -> Fa13App.get().getAppState() == Fa13App.AppState.ALL_READ_DONE);
        // The steps below keep the device order for going back: update pauses, main restarts,
        // receives its result and resumes, and only then update stops and is destroyed.
        update.get().onSupportNavigateUp();
        update.pause();
        main.restart();
        // The result is RESULT_CANCELED, yet main must still show the home, because the data was
        // synced meanwhile.
        shadowOf(main.get()).receiveResult(next, Activity.RESULT_CANCELED, null);
        main.resume();
        update.stop().destroy();
        home(main.get(), "Звезда");
    }

    @Test
    public void offlineTheStoredFileIsReadAndWithNoneTheErrorPanelShows() {
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        setOnline(false);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitUntil(() -> content(first.get()) instanceof InfoFragment);
        setOnline(true);
        // Updating the all files while online replaces the error panel with the home.
        first.get().getNavView().getMenu().performIdentifierAction(R.id.mi_update_alls, 0);
        home(first.get(), "Звезда");
        first.destroy();
        Fa13App.get().setTeamAll(null); // a new process holds no all file in memory
        setOnline(false);
        // A new main screen started offline can show the home only from the file stored by the
        // update above.
        home(Robolectric.buildActivity(MainActivity.class).setup().get(), "Звезда");
    }

    @Test
    public void updateScreenSyncReloadsIntoTheChosenSlot() {
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home(activity, "Звезда");
        // Kept so that identity shows which slot each sync replaces.
        All loaded = Fa13App.get().getTeamAll();
        activity.getNavView().getMenu().performIdentifierAction(R.id.mi_update_all_file, 0);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        UpdateAllFileActivity update = Robolectric.buildActivity(UpdateAllFileActivity.class, next).setup().get();
        // With the championship option, the sync fills getChampll and leaves the team's all object
        // as it was.
        update.findViewById(R.id.rb_champ_all).performClick();
        update.findViewById(R.id.b_sync_data).performClick();
        TestApp.waitUntil(() -> Fa13App.get().getChampll() != null);
        assertSame(loaded, Fa13App.get().getTeamAll());
        // With the team option, the team's all object is replaced.
        update.findViewById(R.id.rb_team_all).performClick();
        update.findViewById(R.id.b_sync_data).performClick();
        TestApp.waitUntil(() -> Fa13App.get().getTeamAll() != loaded);
    }

    /** Picks the type and types the name in the chooser the activity started, and hands its result back. */
    private static ChooseTeamActivity choose(MainActivity activity, int type, String name) {
        // The last intent the activity started for a result, here the chooser's.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseTeamActivity chooser = Robolectric.buildActivity(ChooseTeamActivity.class, next).setup().get();
        chooser.findViewById(type).performClick();
        ((TextView) chooser.findViewById(R.id.actv_team)).setText(name);
        chooser.findViewById(R.id.b_apply_team).performClick();
        // Apply finishes the chooser itself, both for a known name and for one that ends
        // cancelled.
        assertTrue(chooser.isFinishing());
        shadowOf(activity).receiveResult(next, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) Fa13App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected == null) {
            connected = cm.getActiveNetworkInfo();
        }
        // A null active network stands for being offline.
        shadowOf(cm).setActiveNetworkInfo(online ? connected : null);
    }

    /** The pages of the home's pager: stadium capacity, doctor, and the squad's 18 players. */
    private static void assertPages(View home, String capacity, String doctor) {
        assertEquals(capacity, text(home, R.id.tv_clubi_stadium_capacity));
        assertEquals(doctor, text(home, R.id.tv_clubi_doctor_lvl));
        ((ViewPager) home.findViewById(R.id.vp_club_info)).setCurrentItem(2);
        TestApp.waitUntil(() -> home.findViewById(R.id.tv_teami_players_count) != null);
        assertEquals("18", text(home, R.id.tv_teami_players_count));
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the team home shows the club, and returns its view. */
    private static View home(MainActivity activity, String club) {
        // All three conditions are needed: the fragment is the club home, its view exists, and it
        // names the expected club, so a home still showing another team does not pass.
        TestApp.waitUntil(() -> content(activity) instanceof ClubInfoFragment && content(activity).getView() != null
                && club.equals(text(content(activity).getView(), R.id.tv_clubi_clubName)));
        return content(activity).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
