/*
 * Tests LoginActivity as the main screen starts it. Before each test, team 101 is remembered,
 * MainActivity is built and waits for the team, its drawer header's login button is clicked, and
 * LoginActivity is built from the intent started for a result. Each test then types a name and
 * password, clicks login and checks the status text, whether the screen finishes, and the manager
 * name shown in the header.
 */
package com.fa13.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.TestApp;
import com.fa13.android.api.TeamType;
import com.fa13.android.main.MainActivity;
import com.fa13.android.register.RegisterActivity;
import com.fa13.stubs.StandInServer;

import com.google.android.material.navigation.NavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MainActivity main;
    /**
     * Kept so the login screen's result can be handed back to the main screen under the same
     * intent; Robolectric does not deliver it on its own.
     */
    private IntentForResult started;
    private LoginActivity login;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** The main screen with ivanov's team loaded, and the login screen its header button starts. */
    @Before
    public void openLoginFromMainScreen() {
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The team loads in the background and posts to the main looper, so the header button is
        // clicked only after loading ends.
        TestApp.waitUntil(() -> Fa13App.get().getTeam() != null);
        header(R.id.b_login_out).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        // Checks the request code the main screen uses for this start.
        assertEquals(122, started.requestCode);
        login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    private View header(int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private void logIn(String name, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.b_login).performClick();
    }

    private String status() {
        return ((TextView) login.findViewById(R.id.tv_login_status)).getText().toString();
    }

    @Test
    public void goodLoginNamesTheManagerAndOpensHisTeamsMenus() {
        logIn("ivanov", "zvezda13");
        // A successful login finishes the screen by itself.
        TestApp.waitUntil(login::isFinishing);
        Fa13App.get().setDefenseInfo(null); // the result arrives before the device info thread is done
        // Delivers the result as the system would, which updates the header and the drawer menu.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("ivanov", ((TextView) header(R.id.tv_manager_name)).getText().toString());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Both items show because the logged-in ivanov is the manager of the loaded team 101.
        assertTrue(menu.findItem(R.id.mi_squad).isVisible());
        assertTrue(menu.findItem(R.id.mi_trainings).isVisible());
    }

    @Test
    public void wrongPasswordLeavesTheManagerLoggedOut() {
        logIn("ivanov", "raketa13");
        // The login button is enabled again once the failed call has returned, so waiting for it
        // waits for the call.
        TestApp.waitUntil(() -> login.findViewById(R.id.b_login).isEnabled());
        // The failure message, here Unauthorized, is formatted into the login_failed text.
        assertEquals(login.getString(R.string.login_failed, "Unauthorized"), status());
        assertFalse(login.isFinishing());
        assertFalse(Fa13App.get().getManagerInfo().isAuthorized());
        assertEquals(login.getString(R.string.notLoggedIn), ((TextView) header(R.id.tv_manager_name)).getText().toString());
    }

    @Test
    public void emptyFieldMakesNoCallAndRegisterOpensRegistration() {
        logIn("ivanov", "");
        // No wait is needed: an empty field is reported at once, without a call.
        assertEquals(login.getString(R.string.login_empty), status());
        assertTrue(login.findViewById(R.id.b_login).isEnabled());
        assertFalse(login.isFinishing());
        login.findViewById(R.id.b_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
