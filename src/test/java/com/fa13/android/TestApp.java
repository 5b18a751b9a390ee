package com.fa13.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fa13.android.api.TeamInfo;
import com.fa13.android.api.TeamType;
import com.fa13.data.web.Fa13AccountService;
import com.fa13.model.api.ILongOperation;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: waits for the app's background work, and remembers a team as the app itself does. */
public final class TestApp {
    private TestApp() {
    }

    /** Runs the main looper until the condition holds (the app's downloads post their results to it). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The settings that Fa13App writes when the team is chosen, read back on the next start. */
    public static void rememberTeam(String id, String name, TeamType type, String allName) {
        TeamInfo teamInfo = new TeamInfo();
        teamInfo.setId(id);
        teamInfo.setName(name);
        teamInfo.setType(type);
        teamInfo.setAllName(allName);
        Fa13App.get().getSettings().edit().putString("team_info1", teamInfo.toString())
                .putString("current_team_id", id).commit();
    }

    /**
     * Logs the manager in at the stand-in and keeps what the login screen hands back, under the keys
     * that Fa13App.initSettings reads on the next start. A wrongKey replaces the issued key.
     */
    public static void logIn(String name, String password, String wrongKey) {
        AtomicReference<Map<String, String>> auth = new AtomicReference<>();
        Fa13AccountService.get().login(name, password, "", new ILongOperation<Map<String, String>>() {
            public void onStart() {}
            public void onSuccess(Map<String, String> result) { auth.set(result); }
            public void onFailure(String message) {}
            public void onProgressChanged(int progress) {}
        });
        waitUntil(() -> auth.get() != null);
        Fa13App.get().getSettings().edit().putString("manager_name", name).putString("manager_password", password)
                .putString("apiKey", wrongKey == null ? auth.get().get("apiKey") : wrongKey)
                .putString("apiKeyExpiration", auth.get().get("apiKeyExpiration")).commit();
    }
}
