/*
 * Binds a GameForm's match settings to the tactics screen's widgets. bindView gives each spinner
 * an adapter of display strings and sets default selections; the strings come from enum localized
 * names, competition names, round types or number lists. fillUiFromModel then selects the values
 * stored in the form. fillModelFromUi reads the selections back, mapping text to enum constants,
 * competition keys and integers. bindView has to run before fillUiFromModel, because selections
 * need the adapters, and the form must be set through setGameForm for either fill to do anything.
 */
package com.fa13.android.match.tactics;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.model.Competitions;
import com.fa13.model.Team;
import com.fa13.model.game.CoachSettings;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.Hardness;
import com.fa13.model.game.Style;
import com.fa13.model.game.Tactic;

import java.util.ArrayList;
import java.util.List;

public class TacticsPresenter implements ITacticsPresenter {
    public static final String TAG = TacticsPresenter.class.getName();

    private ITacticsView view;
    private GameForm gameForm;
    /**
     * Shared string lists back the number spinners: all four score-difference spinners use the
     * same scoresDiffList, and both time spinners use the same timesList.
     */
    List<String> scoresDiffList = Fa13AndroidUtils.createIntegerList(-20, 20);
    List<String> timesList = Fa13AndroidUtils.createIntegerList(0, 150);

    public TacticsPresenter(ITacticsView view) {
        this.view = view;
    }

    /**
     * The default is handed to setSpinnerValue as text to match the strings the adapter holds.
     * bindView passes -20 for each first bound and 20 for each second.
     */
    private void initMatchScoreDiffSpinner(Spinner spinner, int defaultValue) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.number_spinner_item, scoresDiffList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        Fa13AndroidUtils.setSpinnerValue(spinner, String.valueOf(defaultValue));
    }

    private void initStyleSpinner() {
        // The add order fixes each style's position in the spinner. fillModelFromUi reads back the
        // selected text rather than the position, so the order only affects display.
        List<String> styles = new ArrayList<>();
        styles.add(Style.WING_PLAY.getLocalizedString());
        styles.add(Style.COMBINATION.getLocalizedString());
        styles.add(Style.CENTER.getLocalizedString());
        styles.add(Style.ENGLAND.getLocalizedString());
        styles.add(Style.LONG_BALL.getLocalizedString());
        styles.add(Style.UNIVERSAL.getLocalizedString());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.spinner_item_training_points, styles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.getStyleEditor().setAdapter(adapter);
    }

    private void initAgressionSpinner() {
        List<String> aggressions = new ArrayList<>();
        aggressions.add(Hardness.DEFAULT.getLocalizedString());
        aggressions.add(Hardness.SOFT.getLocalizedString());
        aggressions.add(Hardness.NORMAL.getLocalizedString());
        aggressions.add(Hardness.HARD.getLocalizedString());
        aggressions.add(Hardness.MAXI_HARD.getLocalizedString());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.spinner_item_training_points, aggressions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.getHardnessEditor().setAdapter(adapter);
    }

    private void initTacticsSpinner() {
        List<String> tactics = new ArrayList<>();
        // Like the other enum spinners, this holds localized strings, the same texts
        // fillUiFromModel looks up and resolveByFormValue turns back into constants.
        tactics.add(Tactic.DEFENCE.getLocalizedString());
        tactics.add(Tactic.BALANCE.getLocalizedString());
        tactics.add(Tactic.ATTACK.getLocalizedString());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.spinner_item_training_points, tactics);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.getTacticsEditor().setAdapter(adapter);
    }

    private void initCoachSettingsSpinner() {
        List<String> settings = new ArrayList<>();
        settings.add(CoachSettings.NONE.getLocalizedString());
        settings.add(CoachSettings.PRESSING.getLocalizedString());
        settings.add(CoachSettings.ARRHYTHMIA.getLocalizedString());
        settings.add(CoachSettings.PERSONAL_DEFENCE.getLocalizedString());
        settings.add(CoachSettings.COUNTER_ATTACK.getLocalizedString());
        settings.add(CoachSettings.CATENACCIO.getLocalizedString());
        settings.add(CoachSettings.STRAIGHT_PRESSURE.getLocalizedString());
        settings.add(CoachSettings.POSITION_ATTACK.getLocalizedString());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.spinner_item_training_points, settings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.getCoachSettingsEditor().setAdapter(adapter);
    }

    private void initMatchTimeSpinner(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.number_spinner_item, timesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Every time spinner starts at "101"; fillUiFromModel replaces this with the form's value
        // when a form is present.
        Fa13AndroidUtils.setSpinnerValue(spinner, "101");
    }

    private void initRoundSpinner() {
        // Without a team, the round spinner keeps whatever adapter it already had, even though the
        // round list itself does not depend on the team.
        if (Fa13App.get().getTeam() == null) return;
        List<String> rounds = new ArrayList<>();
        for (String round : Competitions.ROUND_TYPES) {
            rounds.add(round);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.spinner_item_training_points, rounds);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.getRoundEditor().setAdapter(adapter);
    }

    private void initChampSpinner() {
        Team team = Fa13App.get().getTeam();
        if (team == null) return;
        List<String> competitions = new ArrayList<>();
        // Each of the team's competition keys is turned into its display name by reverse lookup in
        // the default competitions map. fillModelFromUi maps the name back to the key with a
        // forward get.
        for (String key : team.getCompetitions()) {
            competitions.add(Fa13AndroidUtils.getKeyByValue(Competitions.getDefaultCompetitions(), key));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.asActivity(), R.layout.spinner_item_training_points, competitions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.getChampEditor().setAdapter(adapter);
    }

    @Override
    public ITacticsView getView() {
        return this.view;
    }

    @Override
    public void bindView() {
        // Each call sets up a separate widget, so their order here does not matter. The first
        // score-difference editor of each pair starts at -20 and the second at 20.
        initChampSpinner();
        initRoundSpinner();
        initCoachSettingsSpinner();
        initTacticsSpinner();
        initAgressionSpinner();
        initStyleSpinner();
        initMatchTimeSpinner(view.getAllAttackTimeEditor());
        initMatchTimeSpinner(view.getAllDefenseTimeEditor());
        initMatchScoreDiffSpinner(view.getAllAttackDiff1Editor(), -20);
        initMatchScoreDiffSpinner(view.getAllAttackDiff2Editor(), 20);
        initMatchScoreDiffSpinner(view.getAllDefenseDiff1Editor(), -20);
        initMatchScoreDiffSpinner(view.getAllDefenseDiff2Editor(), 20);
    }

    @Override
    public void unbindView() {

    }

    @Override
    public void fillUiFromModel() {
        // The fill is registered through view.setOnViewCreated instead of running at once. With no
        // form, clearUi runs in place of the fill.
        view.setOnViewCreated(()->{
            Log.d(TAG, "fillUiFromModel...");
            if (gameForm == null) {
                clearUi();
                return;
            }
            // The form stores the tournament ID as a map value, so getKeyByValue finds the display
            // name that the champ spinner holds.
            String champStr = Fa13AndroidUtils.getKeyByValue(Competitions.getDefaultCompetitions(), gameForm.getTournamentID());
            Fa13AndroidUtils.setSpinnerValue(view.getChampEditor(), champStr);

            String roundStr = gameForm.getGameType();
            Fa13AndroidUtils.setSpinnerValue(view.getRoundEditor(), roundStr);

            // The seek bar counts from a price of 4: a price of 10 becomes progress 6, and
            // fillModelFromUi adds the 4 back.
            view.getTicketPriceEditor().setProgress(gameForm.getPrice() - 4);

            String coachSettingsStr = gameForm.getTeamCoachSettings().getLocalizedString();
            Fa13AndroidUtils.setSpinnerValue(view.getCoachSettingsEditor(), coachSettingsStr);

            String tacticStr = gameForm.getStartTactics().getTeamTactic().getLocalizedString();
            Fa13AndroidUtils.setSpinnerValue(view.getTacticsEditor(), tacticStr);

            String hardnessStr = gameForm.getStartTactics().getTeamHardness().getLocalizedString();
            Fa13AndroidUtils.setSpinnerValue(view.getHardnessEditor(), hardnessStr);

            String styleStr = gameForm.getStartTactics().getTeamStyle().getLocalizedString();
            Fa13AndroidUtils.setSpinnerValue(view.getStyleEditor(), styleStr);


            // Numbers are converted to strings because the time and diff adapters hold strings; an
            // attack time of 30 is passed as "30".
            String attackTimeStr = String.valueOf(gameForm.getAttackTime());
            Fa13AndroidUtils.setSpinnerValue(view.getAllAttackTimeEditor(), attackTimeStr);
            String attackDiff1Str = String.valueOf(gameForm.getAttackMin());
            Fa13AndroidUtils.setSpinnerValue(view.getAllAttackDiff1Editor(), attackDiff1Str);
            String attackDiff2Str = String.valueOf(gameForm.getAttackMax());
            Fa13AndroidUtils.setSpinnerValue(view.getAllAttackDiff2Editor(), attackDiff2Str);
            String defenseTimeStr = String.valueOf(gameForm.getDefenceTime());
            Fa13AndroidUtils.setSpinnerValue(view.getAllDefenseTimeEditor(), defenseTimeStr);
            String defenseDiff1Str = String.valueOf(gameForm.getDefenceMin());
            Fa13AndroidUtils.setSpinnerValue(view.getAllDefenseDiff1Editor(), defenseDiff1Str);
            String defenseDiff2Str = String.valueOf(gameForm.getDefenceMax());
            Fa13AndroidUtils.setSpinnerValue(view.getAllDefenseDiff2Editor(), defenseDiff2Str);
        });
    }

    private void clearUi() {

    }

    @Override
    public void fillModelFromUi() {
        Log.d(TAG, "fillModelFromUi...");
        if (gameForm == null) {
            Log.d(TAG, "gameForm is null!");
            return;
        }
        // Every editor is read through getSelectedItem, so each spinner needs an adapter and a
        // selection by the time this runs. The fragment calls this in onStop, after onStart has
        // bound the spinners.
        String champStr = view.getChampEditor().getSelectedItem().toString();
        // The displayed competition name is mapped back to its tournament key through the default
        // competitions map.
        String champKey = Competitions.getDefaultCompetitions().get(champStr);
        gameForm.setTournamentID(champKey);

        String roundStr = view.getRoundEditor().getSelectedItem().toString();
        gameForm.setGameType(roundStr);

        // Reverses the offset from fillUiFromModel: progress 6 stores a price of 10.
        gameForm.setPrice(view.getTicketPriceEditor().getProgress() + 4);

        String coachSettingsStr = view.getCoachSettingsEditor().getSelectedItem().toString();
        // Each enum's resolveByFormValue turns the localized spinner text back into a constant.
        gameForm.setTeamCoachSettings(CoachSettings.resolveByFormValue(coachSettingsStr));

        String tacticsStr = view.getTacticsEditor().getSelectedItem().toString();
        gameForm.getStartTactics().setTeamTactic(Tactic.resolveByFormValue(tacticsStr));

        String aggressionStr = view.getHardnessEditor().getSelectedItem().toString();
        gameForm.getStartTactics().setTeamHardness(Hardness.resolveByFormValue(aggressionStr));

        String styleStr = view.getStyleEditor().getSelectedItem().toString();
        gameForm.getStartTactics().setTeamStyle(Style.resolveByFormValue(styleStr));

        String timeStr = view.getAllAttackTimeEditor().getSelectedItem().toString();
        // Integer.valueOf parses the selected text; for example, "-20" becomes -20 for a diff
        // bound.
        gameForm.setAttackTime(Integer.valueOf(timeStr));

        String diff1Str = view.getAllAttackDiff1Editor().getSelectedItem().toString();
        gameForm.setAttackMin(Integer.valueOf(diff1Str));

        String diff2Str = view.getAllAttackDiff2Editor().getSelectedItem().toString();
        gameForm.setAttackMax(Integer.valueOf(diff2Str));

        // timeStr, diff1Str and diff2Str are reused for the defence editors, which are read in the
        // same order as the attack editors.
        timeStr = view.getAllDefenseTimeEditor().getSelectedItem().toString();
        gameForm.setDefenceTime(Integer.valueOf(timeStr));

        diff1Str = view.getAllDefenseDiff1Editor().getSelectedItem().toString();
        gameForm.setDefenceMin(Integer.valueOf(diff1Str));

        diff2Str = view.getAllDefenseDiff2Editor().getSelectedItem().toString();
        gameForm.setDefenceMax(Integer.valueOf(diff2Str));
    }

    @Override
    public void setGameForm(GameForm gameForm) {
        this.gameForm = gameForm;
    }

    @Override
    public GameForm getGameForm() {
        return this.gameForm;
    }
}
