package com.fa13.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fa13.android.R;
import com.fa13.android.TestApp;
import com.fa13.android.api.TeamType;
import com.fa13.android.choose_team.ChooseTeamActivity;
import com.fa13.android.club.ClubInfoFragment;
import com.fa13.stubs.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void firstStartOpensTheTeamChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseTeamActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rememberedTeamIsLoadedAndItsHomeShown() {
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClubInfoFragment);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(home.getView());
        assertEquals("Звезда", ((TextView) home.getView().findViewById(R.id.tv_clubi_clubName)).getText().toString());
    }
}
