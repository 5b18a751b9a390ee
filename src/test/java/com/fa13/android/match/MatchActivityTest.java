/*
 * Tests MatchActivity, the bid editor, with team 101 loaded for its own manager. Each test edits
 * tabs, spinners, dialogs or the presenter's GameForm directly, then saves through the menu and
 * reads the bid back with GameReader or as Cp1251 text lines. Setup clears GameForm's shared
 * instance, logs ivanov in, remembers the team, waits until the drawer's squad item shows and
 * builds the match screen from the intent that item starts. Fragment changes and spinner callbacks
 * are posted to the main looper, so the tests idle it after such steps before reading any result.
 */
package com.fa13.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.TestApp;
import com.fa13.android.api.TeamType;
import com.fa13.android.main.MainActivity;
import com.fa13.android.match.substitutions.PlayerSubstitutionCardView;
import com.fa13.data.file.GameReader;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerSubstitution;
import com.fa13.model.game.Style;
import com.fa13.model.game.Tactic;
import com.fa13.stubs.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {
    private MatchActivity match;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** Team 101 of its own manager loaded, then the match screen started from the drawer's squad item. */
    @Before
    public void openMatch() {
        // Clears the form GameForm holds statically, so edits from an earlier test are not carried
        // in.
        GameForm.setInstance(null);
        // Login comes before the team so the main screen starts with both; the squad item shows
        // only after their background loading, hence the wait below.
        TestApp.logIn("ivanov", "zvezda13", null);
        TestApp.rememberTeam("101", "Звезда", TeamType.CLUB, "all13");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem squad = main.getNavView().getMenu().findItem(R.id.mi_squad);
        TestApp.waitUntil(squad::isVisible);
        // Calls the selection handler directly instead of clicking the drawer.
        main.onNavigationItemSelected(squad);
        match = Robolectric.buildActivity(MatchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the match screen's posted work run before a test begins.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(int position) {
        // Selecting a tab swaps the fragment in fl_match_content; idling commits the swap, so the
        // returned view belongs to the new tab.
        match.getTabsEditor().getTabAt(position).select();
        idle();
        return match.getSupportFragmentManager().findFragmentById(R.id.fl_match_content).getView();
    }

    private void firstTeam(int... numbers) {
        // Argument i goes to first-team slot i, so firstTeam(1, 2, …, 10, 2) puts player 2 into
        // both slot 1 and slot 10.
        for (int i = 0; i < numbers.length; i++) {
            match.getPresenter().getGameForm().getFirstTeam()[i].setNumber(numbers[i]);
        }
    }

    private File save() {
        shadowOf(match).clickMenuItem(R.id.mi_match_save);
        File[] bids = new File(match.getPresenter().getBidsDir()).listFiles();
        // Requires exactly one file in the bids directory, so each test saves once before adding
        // any other file.
        assertEquals(1, bids.length);
        return bids[0];
    }

    private AlertDialog dialog(String tag) {
        idle();
        // The dialog is found through its fragment's tag; idling first lets the fragment show it.
        return (AlertDialog) ((DialogFragment) match.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void chosenTacticsAreSavedIntoTheBidFile() throws Exception {
        View tactics = tab(0);
        ((Spinner) tactics.findViewById(R.id.s_tactics_tactics)).setSelection(2);
        ((Spinner) tactics.findViewById(R.id.s_tactics_style)).setSelection(1);
        // Tactic position 2 and style position 1 come back from the file as ATTACK and
        // COMBINATION.
        File bid = save();
        assertEquals("CHMc1101.f13", bid.getName());
        GameForm saved = GameReader.readGameFormFile(Fa13App.get().getAll(), bid.getPath());
        assertEquals(Tactic.ATTACK, saved.getStartTactics().getTeamTactic());
        assertEquals(Style.COMBINATION, saved.getStartTactics().getTeamStyle());
        // The login password is written into the bid.
        assertEquals("zvezda13", saved.getPassword());
    }

    @Test
    public void savedBidIsListedAndOpeningItRestoresTheForm() {
        View tactics = tab(0);
        Spinner tactic = tactics.findViewById(R.id.s_tactics_tactics);
        tactic.setSelection(0);
        // Saved at position 0 and then moved to 2, so only opening the bid can bring position 0
        // back.
        save();
        tactic.setSelection(2);
        shadowOf(match).clickMenuItem(R.id.mi_match_open);
        AlertDialog open = dialog("open_bid");
        RecyclerView list = open.findViewById(R.id.rv_match_bids);
        View row = list.getChildAt(0);
        assertEquals("CHMc1101.f13", ((TextView) row.findViewById(R.id.tv_item_mb_fname)).getText().toString());
        assertEquals("Звезда", ((TextView) row.findViewById(R.id.tv_item_mb_team)).getText().toString());
        // Checks the single row, then confirms with the positive button.
        row.findViewById(R.id.rb_item_mb_checked).performClick();
        open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Position 0 corresponds to DEFENCE, both in the form and in the spinner.
        assertEquals(Tactic.DEFENCE, match.getPresenter().getGameForm().getStartTactics().getTeamTactic());
        assertEquals(0, ((Spinner) tab(0).findViewById(R.id.s_tactics_tactics)).getSelectedItemPosition());
    }

    @Test
    public void bidsListShowsAFileWithAShortName() throws Exception {
        // A second file with a two-letter name sits next to the bid; the count of 2 shows it is
        // listed too.
        new File(save().getParentFile(), "ab").createNewFile();
        shadowOf(match).clickMenuItem(R.id.mi_match_open);
        RecyclerView list = dialog("open_bid").findViewById(R.id.rv_match_bids);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void checkReportsAPlayerChosenTwice() {
        // Player 2 in slots 1 and 10 is what the check reports.
        firstTeam(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 2);
        shadowOf(match).clickMenuItem(R.id.mi_match_check);
        assertEquals("Заявка с ошибками: Игрок №2 заявлен дважды", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restDaysRaiseTheSquadsShownFitness() {
        RecyclerView squad = tab(2).findViewById(R.id.rvSquadList);
        // Before any rest the first squad row shows 89; two rest days set on the seek bar raise it
        // to 99.
        assertEquals("89", ((TextView) squad.getChildAt(0).findViewById(R.id.squad_item_physa)).getText().toString());
        shadowOf(match).clickMenuItem(R.id.mi_match_rest_days);
        AlertDialog restDays = dialog("rest_days");
        ((SeekBar) restDays.findViewById(R.id.sb_rest_days)).setProgress(2);
        restDays.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("99", ((TextView) squad.getChildAt(0).findViewById(R.id.squad_item_physa)).getText().toString());
    }

    @Test
    public void freeKickTakersAreWrittenWithTheirRoleLetters() throws Exception {
        firstTeam(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        View freeKicks = tab(3);
        ((Spinner) freeKicks.findViewById(R.id.s_fk_captain1)).setSelection(4);
        ((Spinner) freeKicks.findViewById(R.id.s_fk_left_corner2)).setSelection(7);
        // Captain position 4 and left-corner assistant position 7 pick players 4 and 7, who sit in
        // slots 3 and 6 because firstTeam gave slot i the number i + 1.
        idle();
        File bid = save();
        List<String> lines = Files.readAllLines(bid.toPath(), Charset.forName("Cp1251"));
        // The chosen numbers appear in bid lines together with their role letters, and reading the
        // bid back sets the matching flags.
        assertTrue(lines.contains("4 0 к"));
        assertTrue(lines.contains("0 7 ул"));
        GameForm saved = GameReader.readGameFormFile(Fa13App.get().getAll(), bid.getPath());
        assertTrue(saved.getFirstTeam()[3].isCaptain());
        assertTrue(saved.getFirstTeam()[6].isLeftCornerAssistant());
    }

    @Test
    public void assistantMadeMainTakerLeavesTheAssistantSpinner() {
        firstTeam(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        View freeKicks = tab(3);
        Spinner assistant = freeKicks.findViewById(R.id.s_fk_penalty2);
        // Player 4 is first made the penalty assistant, then the main penalty taker below.
        assistant.setSelection(4);
        idle();
        ((Spinner) freeKicks.findViewById(R.id.s_fk_penalty1)).setSelection(4);
        idle();
        // Player 4 in slot 3 becomes the penalty taker, and the assistant spinner falls back to
        // position 0.
        assertTrue(match.getPresenter().getGameForm().getFirstTeam()[3].isPenalty());
        assertEquals(0, assistant.getSelectedItemPosition());
    }

    /** The substitutions tab, players 1 to 11 on the field and 12 on the bench. */
    private View substitutionsTab() {
        firstTeam(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        // Bench slot 0 holds player 12, the one who can come on.
        match.getPresenter().getGameForm().getBench()[0] = 12;
        return tab(4);
    }

    /** Chooses the card's minute, the player going off and the one coming on (spinner positions). */
    private static void fill(PlayerSubstitutionCardView card, int time, int out, int in) {
        ((Spinner) card.findViewById(R.id.s_item_subp_time)).setSelection(time);
        ((Spinner) card.findViewById(R.id.s_item_subp_out)).setSelection(out);
        ((Spinner) card.findViewById(R.id.s_item_subp_in)).setSelection(in);
    }

    @Test
    public void substitutionAddedEditedAndDeletedIsSavedAsEdited() throws Exception {
        View subs = substitutionsTab();
        ViewPager pager = subs.findViewById(R.id.vp_player_sub);
        View add = subs.findViewById(R.id.b_subp_add);
        View delete = subs.findViewById(R.id.b_subp_delete);
        // Three cards make substitutions 0, 1 and 2; deleting page 0 then removes the first of
        // them.
        add.performClick();
        add.performClick();
        add.performClick();
        pager.setCurrentItem(0, false);
        delete.performClick();
        idle();
        PlayerSubstitution second = match.getPresenter().getGameForm().getSubstitutions()[1];
        // The card is found by its model rather than by child index, since the pager's child order
        // need not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PlayerSubstitutionCardView card = (PlayerSubstitutionCardView) pager.getChildAt(i);
            if (card.getModel() == second) {
                // Minute 60, player 9 off, player 12 on; the saved bid shows that these spinner
                // positions equal the values.
                fill(card, 60, 9, 12);
            }
        }
        idle();
        // After the first delete, page 1 holds substitution 2, which is deleted here.
        pager.setCurrentItem(1, false);
        delete.performClick();
        PlayerSubstitution[] saved = GameReader.readGameFormFile(Fa13App.get().getAll(), save().getPath()).getSubstitutions();
        // Deleting leaves null slots instead of shifting the array, so only slot 1 holds the
        // edited substitution.
        assertNull(saved[0]);
        assertEquals(60, saved[1].getTime());
        assertEquals(9, saved[1].getSubstitutedPlayer());
        assertEquals(12, saved[1].getNumber());
        assertNull(saved[2]);
    }

    @Test
    public void copiedSubstitutionIsSavedTwice() throws Exception {
        View subs = substitutionsTab();
        ViewPager pager = subs.findViewById(R.id.vp_player_sub);
        subs.findViewById(R.id.b_subp_add).performClick();
        idle();
        fill((PlayerSubstitutionCardView) pager.getChildAt(0), 70, 4, 12);
        idle();
        // Copying adds a second card with the same values and moves the pager to it.
        subs.findViewById(R.id.b_subp_copy).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        PlayerSubstitution[] saved = GameReader.readGameFormFile(Fa13App.get().getAll(), save().getPath()).getSubstitutions();
        for (int i = 0; i < 2; i++) {
            assertEquals(70, saved[i].getTime());
            assertEquals(4, saved[i].getSubstitutedPlayer());
            assertEquals(12, saved[i].getNumber());
        }
        assertNull(saved[2]);
    }

    @Test
    public void chosenPenaltyOrderIsWritten() throws Exception {
        firstTeam(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        View penalties = tab(5);
        ((Spinner) penalties.findViewById(R.id.s_penaltists_1)).setSelection(9);
        ((Spinner) penalties.findViewById(R.id.s_penaltists_2)).setSelection(7);
        // Penalty positions 9 and 7 pick players 9 and 7 as the first and second takers.
        idle();
        File bid = save();
        List<String> lines = Files.readAllLines(bid.toPath(), Charset.forName("Cp1251"));
        // The bid's penalty line lists 9 and 7, then zeros for the places not chosen.
        assertTrue(lines.contains("9 7 0 0 0 0 0 0 0 0 0"));
        GameForm saved = GameReader.readGameFormFile(Fa13App.get().getAll(), bid.getPath());
        // Read back, slots 8 and 6, holding players 9 and 7, get orders 1 and 2.
        assertEquals(1, saved.getFirstTeam()[8].getPenaltyOrder());
        assertEquals(2, saved.getFirstTeam()[6].getPenaltyOrder());
    }
}
