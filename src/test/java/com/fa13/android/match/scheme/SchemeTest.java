/*
 * Robolectric tests that drive the match bid's scheme tab and the scheme editor activity, then
 * check what reaches the saved bid file and the schemes file. Before each test, loadTeam clears
 * the GameForm singleton, remembers a team, builds the home screen and opens the match activity on
 * its second tab. The editor is entered with openEditor and left with leaveWithBack, which replay
 * a device's lifecycle order and pass intents through a Parcel, so a result must survive being
 * written and read back. Bids are checked by saving through the menu and reading the single file
 * in the bids directory with GameReader. Schemes are checked by reading the schemes file anew with
 * SchemeFileService, and StandInServer answers the app's HTTP calls for the whole class.
 */
package com.fa13.android.match.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.TestApp;
import com.fa13.android.api.TeamType;
import com.fa13.android.main.MainActivity;
import com.fa13.android.match.MatchActivity;
import com.fa13.android.match.scheme.editor.SchemeEditorActivity;
import com.fa13.android.match.scheme.editor.SchemePanel;
import com.fa13.android.widgets.incubator.CheckBoxTriStates;
import com.fa13.data.file.GameReader;
import com.fa13.data.file.SchemeFileService;
import com.fa13.model.Player;
import com.fa13.model.PlayerAmplua;
import com.fa13.model.api.ILongOperation;
import com.fa13.model.api.SchemesModel;
import com.fa13.model.game.FreekickAction;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;
import com.fa13.stubs.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
    private MainActivity main;
    private ActivityController<MatchActivity> match;
    private SchemeFragment scheme;
    /**
     * Kept because receiveResult must be handed the same intent that started the editor for a
     * result.
     */
    private Intent editorRequest;
    /**
     * Kept so leaveWithBack can pause, stop and destroy the editor after the match screen has
     * taken its result.
     */
    private ActivityController<SchemeEditorActivity> editorController;

    /** Spinners report a selection as a device does: once laid out, and only when it changed. */
    @BeforeClass
    public static void startServer() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
        // Clearing the property lets test classes that run later in the same JVM get Robolectric's
        // default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void loadTeam() {
        // GameForm is a static singleton shared by all tests in the JVM, so clearing it keeps one
        // test's bid out of the next.
        GameForm.setInstance(null);
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The team arrives asynchronously, and later steps read Fa13App.get().getTeam(), for
        // example to add a player.
        TestApp.waitUntil(() -> Fa13App.get().getTeam() != null);
        openSchemeTab();
    }

    /** The match bid opened from the home screen, its scheme tab selected. */
    private void openSchemeTab() {
        openMatch();
        showSchemeTab();
    }

    private void showSchemeTab() {
        // Index 1 is the scheme tab; selecting it swaps the fragment in fl_match_content, which
        // can happen after this call, hence the wait.
        match.get().getTabsEditor().getTabAt(1).select();
        TestApp.waitUntil(() -> match.get().getSupportFragmentManager().findFragmentById(R.id.fl_match_content) != null);
        // Reassigned on every call, because each new MatchActivity builds its own SchemeFragment.
        scheme = (SchemeFragment) match.get().getSupportFragmentManager().findFragmentById(R.id.fl_match_content);
    }

    private void openMatch() {
        main.showTeamSquad();
        // showTeamSquad only records the started intent in the shadow, and the test builds
        // MatchActivity from it; setup runs the activity through create, start and resume.
        match = Robolectric.buildActivity(MatchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * The editor as the scheme tab starts it, the match screen paused and stopped behind it as on a device;
     * intents cross a parcel as between Android activities.
     */
    private SchemeEditorActivity openEditor() {
        // The edit button starts the editor for a result, and the shadow records the request
        // instead of launching anything.
        scheme.getEditButton().performClick();
        editorRequest = shadowOf(match.get()).getNextStartedActivityForResult().intent;
        // Pausing before the editor's setup and stopping after it follows a device, where the new
        // activity resumes before the old one stops.
        match.pause();
        // Passing the request through a parcel means its extras must really be parcelable, not
        // just held as objects in memory.
        editorController = Robolectric.buildActivity(SchemeEditorActivity.class, parcelled(editorRequest)).setup();
        match.stop();
        return editorController.get();
    }

    /** Back in the editor; the match screen restarted, started, handed the result and resumed. */
    private void leaveWithBack() {
        editorController.get().onBackPressed();
        // Back must finish the editor, or there is no result intent to hand over.
        assertTrue(editorController.get().isFinishing());
        editorController.pause();
        // restart runs onRestart and onStart, so the result below arrives before onResume, in the
        // order Android uses.
        match.restart();
        shadowOf(match.get()).receiveResult(editorRequest, Activity.RESULT_OK,
                parcelled(shadowOf(editorController.get()).getResultIntent()));
        match.resume();
        // The editor is torn down only after the match screen has resumed, as on a device.
        editorController.stop().destroy();
        // Runs what the result posted to the main looper, so the tab shows it before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it must be rewound before
        // createFromParcel reads.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static void touch(SchemePanel panel, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the panel gets the event as if
        // it had been touched.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags the outfield player in slot 5 of the scheme by dx, dy (0, 0 only selects him). */
    private static PlayerPosition touchPlayer(SchemeEditorActivity editor, float dx, float dy) {
        SchemePanel panel = editor.getSchemePanel();
        // Slot 5 is read from the form the editor's presenter holds, not from
        // GameForm.getInstance().
        PlayerPosition p = editor.getPresenter().getGameForm().getFirstTeam()[5];
        // Scheme coordinates are virtual; mapVirtToReal turns them into panel pixels, so the press
        // lands on the spot where the player is drawn.
        float x = panel.mapVirtToRealX(panel.getPosX(p)), y = panel.mapVirtToRealY(panel.getPosY(p));
        touch(panel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(panel, MotionEvent.ACTION_UP, x + dx, y + dy);
        return p;
    }

    @Test
    public void playerMovedInTheEditorIsSavedWithTheBid() throws Exception {
        SchemeEditorActivity editor = openEditor();
        // Dragging by 40, 30 pixels moves the player by some virtual amount; x and y record the
        // result for comparison after saving.
        PlayerPosition moved = touchPlayer(editor, 40, 30);
        int x = moved.getAttackX(), y = moved.getAttackY();
        // Before leaving, the singleton still differs from the editor's form, so the change only
        // reaches the bid through the returned result.
        assertFalse(x == GameForm.getInstance().getFirstTeam()[5].getAttackX());
        leaveWithBack();
        // After a change the spinner shows M-4-4-2, and the saved bid carries the same name below.
        assertEquals("M-4-4-2", scheme.getSchemesEditor().getSelectedItem());

        GameForm saved = savedBid();
        assertEquals("M-4-4-2", saved.getSchemeName());
        assertEquals(x, saved.getFirstTeam()[5].getAttackX());
        assertEquals(y, saved.getFirstTeam()[5].getAttackY());
    }

    @Test
    public void coordinatesTypedForThePlayerAreSavedWithTheBid() throws Exception {
        SchemeEditorActivity editor = openEditor();
        PlayerPosition p = typeCoordinates(editor, "123", "234");
        // The typed 123 and 234 come straight back from getPosX and getPosY, so the dialog sets
        // the panel's coordinates as given.
        assertEquals(123, editor.getSchemePanel().getPosX(p));
        assertEquals(234, editor.getSchemePanel().getPosY(p));
        leaveWithBack();

        PlayerPosition saved = savedBid().getFirstTeam()[5];
        // The saved bid is compared with p's attack fields, not with 123 and 234, since the test
        // ties the typed values to getPosX only.
        assertEquals(p.getAttackX(), saved.getAttackX());
        assertEquals(p.getAttackY(), saved.getAttackY());
    }

    /** The player in slot 5 selected and given these coordinates in the editor's dialog. */
    private static PlayerPosition typeCoordinates(SchemeEditorActivity editor, String x, String y) {
        PlayerPosition p = touchPlayer(editor, 0, 0);
        shadowOf(editor).clickMenuItem(R.id.mi_sch_editor_plr_coords);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds one layout, whose first two children are the X and Y
        // fields in that order.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(x);
        ((EditText) fields.getChildAt(1)).setText(y);
        ok(dialog);
        return p;
    }

    @Test
    public void openedBidKeepsItsOwnSchemeOnTheSchemeTab() throws Exception {
        // Moves slot 5 to 180, 100, saves it as the only bid and closes the match screen, so the
        // bid must be opened from disk.
        PlayerPosition moved = typeCoordinates(openEditor(), "180", "100");
        leaveWithBack();
        GameForm saved = savedBid();
        match.pause().stop().destroy();

        openMatch();
        // The open menu shows a DialogFragment tagged open_bid; idling commits that fragment
        // before findFragmentByTag looks for it.
        shadowOf(match.get()).clickMenuItem(R.id.mi_match_open);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog open = (AlertDialog) ((DialogFragment) match.get().getSupportFragmentManager().findFragmentByTag("open_bid")).getDialog();
        ((RecyclerView) open.findViewById(R.id.rv_match_bids)).getChildAt(0).findViewById(R.id.rb_item_mb_checked).performClick();
        ok(open);
        showSchemeTab();
        // Lets the tab apply the opened bid's scheme before the spinner is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved.getSchemeName(), scheme.getSchemesEditor().getSelectedItem());
        assertEquals(moved.getAttackX(), openEditor().getPresenter().getGameForm().getFirstTeam()[5].getAttackX());
        leaveWithBack();
        // savedBid asserts one file again, so saving the opened bid must replace its file rather
        // than add a second one.
        PlayerPosition again = savedBid().getFirstTeam()[5];
        assertEquals(moved.getAttackX(), again.getAttackX());
        assertEquals(moved.getAttackY(), again.getAttackY());
    }

    private GameForm savedBid() throws Exception {
        shadowOf(match.get()).clickMenuItem(R.id.mi_match_save);
        File[] bids = new File(match.get().getPresenter().getBidsDir()).listFiles();
        // Exactly one file, so the bid read back is the one just saved.
        assertEquals(1, bids.length);
        return GameReader.readGameFormFile(Fa13App.get().getAll(), bids[0].getPath());
    }

    private static Set<String> schemesAfterRestart() {
        // A one-element array, because the anonymous callback can only write into an effectively
        // final holder; this relies on readAllSchemes calling onSuccess before it returns.
        final SchemesModel[] read = new SchemesModel[1];
        // A new service reads the schemes file as a fresh start of the app would, rather than the
        // model in memory.
        new SchemeFileService(Fa13App.get().getSchemesFilePath(), Fa13App.get().loadDefautSchemes())
                .readAllSchemes(null, null, new ILongOperation<SchemesModel>() {
                    public void onStart() { }
                    public void onFailure(String msg) { }
                    public void onSuccess(SchemesModel result) { read[0] = result; }
                    public void onProgressChanged(int progress) { }
                });
        return read[0].getSchemesTemplates().keySet();
    }

    @Test
    public void schemeSavedUnderANewNameIsKeptAndCanBeDeleted() {
        scheme.getSaveAsButton().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Моя схема");
        ok(dialog);
        // The activity is destroyed before the file is read, so what the app writes while pausing
        // or stopping is already on disk.
        match.pause().stop().destroy();
        assertTrue(schemesAfterRestart().contains("Моя схема"));

        openSchemeTab();
        assertEquals("Моя схема", scheme.getSchemesEditor().getSelectedItem());
        // After a delete the screen is only paused and stopped, so the removal must be on disk by
        // stop at the latest.
        scheme.getDeleteButton().performClick();
        match.pause().stop();
        Set<String> schemes = schemesAfterRestart();
        assertFalse(schemes.contains("Моя схема"));
        // The built-in 4-4-2 must survive deleting a scheme of one's own.
        assertTrue(schemes.contains("4-4-2"));
    }

    @Test
    public void playerSettingsChangedInTheDialogAreKept() {
        SchemeEditorActivity editor = openEditor();
        touchPlayer(editor, 0, 0);
        shadowOf(editor).clickMenuItem(R.id.mi_sch_editor_plr_settings);
        AlertDialog dialog = settingsDialog(editor);
        ((CheckBox) dialog.findViewById(R.id.chb_plrs_long_shoots)).performClick();
        dialog.findViewById(R.id.chb_plrs_go_on_freekicks).performClick(); // the template's "no" -> "yes"
        ok(dialog);

        shadowOf(editor).clickMenuItem(R.id.mi_sch_editor_plr_settings);
        dialog = settingsDialog(editor);
        assertTrue(((CheckBox) dialog.findViewById(R.id.chb_plrs_long_shoots)).isChecked());
        // Clicked once from the template's "no", the freekick box reads state 1, which after
        // leaving is stored as FK_YES.
        assertEquals(1, ((CheckBoxTriStates) dialog.findViewById(R.id.chb_plrs_go_on_freekicks)).getState());
        ok(dialog);
        leaveWithBack();

        // After leaveWithBack the singleton holds the editor's settings, so the result was copied
        // back into GameForm.
        PlayerPosition kept = GameForm.getInstance().getFirstTeam()[5];
        assertTrue(kept.isLongShot());
        assertEquals(FreekickAction.FK_YES, kept.getActOnFreekick());
    }

    @Test
    public void playerDraggedFromOffEveryPlayerStaysOnThePitch() {
        SchemeEditorActivity editor = openEditor();
        SchemePanel panel = editor.getSchemePanel();
        PlayerPosition p = touchPlayer(editor, 0, 0);
        // The press at virtual 0, 0 starts away from every player, yet the selected player from
        // the touch above still follows the move.
        touch(panel, MotionEvent.ACTION_DOWN, panel.mapVirtToRealX(0), panel.mapVirtToRealY(0));
        touch(panel, MotionEvent.ACTION_MOVE, panel.mapVirtToRealX(600), panel.mapVirtToRealY(600));
        // The move to virtual 600, 600 ends at VIRTUAL_FIELD_WIDTH and VIRTUAL_FIELD_HEIGHT.
        assertEquals(SchemePanel.VIRTUAL_FIELD_WIDTH, p.getAttackX());
        assertEquals(SchemePanel.VIRTUAL_FIELD_HEIGHT, p.getAttackY());
    }

    @Test
    public void playerWithAOneWordNameIsDrawn() {
        Fa13App.get().getTeam().getPlayers().add(new Player(10199, 99, "Пеле", PlayerAmplua.CF,
                30, 50, 50, 80, 90, 90, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Slot 5 gets number 99 before the editor opens, so the panel has to draw the one-word
        // name.
        GameForm.getInstance().getFirstTeam()[5].setNumber(99);
        SchemePanel panel = openEditor().getSchemePanel();
        // The test passes if drawing throws nothing; the panel must already be laid out, since
        // createBitmap rejects a zero width or height.
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void saveAsAndDeleteOnAnEmptiedSchemeListDoNothing() {
        // Each delete must remove one scheme, or this loop never ends; idling after a click lets
        // the spinner's count update.
        while (scheme.getSchemesEditor().getCount() > 0) {
            scheme.getDeleteButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        scheme.getSaveAsButton().performClick();
        scheme.getDeleteButton().performClick();
        // Save-as and delete on an empty list must neither throw nor add anything.
        assertEquals(0, scheme.getSchemesEditor().getCount());
    }

    @Test
    public void resettingAllSchemesKeepsTheBidsPlayers() {
        // Gives the 11 first-team slots the numbers 1 to 11; after the reset each slot must still
        // hold its number.
        for (int i = 0; i < 11; i++) GameForm.getInstance().getFirstTeam()[i].setNumber(i + 1);
        scheme.getResetAllButton().performClick();
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        for (int i = 0; i < 11; i++) assertEquals(i + 1, GameForm.getInstance().getFirstTeam()[i].getNumber());
    }

    /** The dialog's buttons act through its handler. */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so callers see its effects as soon as ok
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog settingsDialog(SchemeEditorActivity editor) {
        // The settings dialog is shown as a fragment that may be added after the menu click, so
        // the test waits for its tag before taking the dialog.
        TestApp.waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("DLG_PLAYER_SETTINGS") != null);
        return (AlertDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("DLG_PLAYER_SETTINGS")).getDialog();
    }
}
