/*
 * Drives a card that shows one player's skills and lets the user spend position-coach points,
 * main-coach points and manager finance on that player through spinners. Point pools start from
 * the team's coach levels and finance, are reduced by what the PlayerTraining entries in
 * trainingForm already spend, and are stored in the shared trainingResources object that later
 * selections draw from. A selection flows from TrainingPointsChangeListener to
 * setPlayerTrainingPoints, which cuts the request by whatever the resource change did not grant,
 * writes the result into playerTraining, moves the spinner to it and reports it through the
 * callback. trainingForm, playerTraining and trainingResources must be set before bindView and
 * fillUiFromModel, and two flags mute the listener while the presenter itself changes spinner
 * contents or selections.
 */
package com.fa13.android.trainings;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.model.Player;
import com.fa13.model.Team;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TrainingCardPresenter implements ITrainingCardPresenter {

	/**
	 * Award spinners offer values from 0 up to this bound; getRestFinance also caps remaining
	 * finance at it.
	 */
	private static final int MAX_FINANCE_AWARD = 20;
	/**
	 * Upper bound of each skill points spinner and of the value getRestTrainingPoints returns.
	 */
	private static final int MAX_TRAINING_POINTS = 9;

	public static final String TAG = TrainingCardPresenter.class.getName();
	/**
	 * Pads player numbers to at least two digits, so 7 is shown as 07 in the player spinner
	 * labels.
	 */
	public static final DecimalFormat nf = new DecimalFormat("#00");

	private ITrainingCardView view;
	private TrainingForm trainingForm;
	private PlayerTraining playerTraining;
	private TrainingResources trainingResources;
	private TrainingCardFragment.IOnPlayerTrainingChanged callback;
	private Team team;

	/**
	 * One listener instance serves all thirteen point and award spinners and tells them apart by
	 * spinner identity, so its per-parameter sets live as long as this presenter.
	 */
	private final TrainingPointsChangeListener pointsListener = new TrainingPointsChangeListener();

	/**
	 * Set while the presenter replaces spinner adapters or fills the UI, so
	 * TrainingPointsChangeListener ignores the selection events these cause instead of treating
	 * them as user edits.
	 */
	private boolean reinitPointsSpinnersExecuting = false;
	private boolean fillingUiFromModelExecuting = false;

	/**
	 * The team is read once here; the pool arithmetic below uses this cached reference, while the
	 * player spinner reads the team from the application again.
	 */
	public TrainingCardPresenter(ITrainingCardView view) {
		this.view = view;
		this.team = Fa13App.get().getTeam();
	}

	@Override
	public ITrainingCardView getView() {
		return view;
	}

	@Override
	public PlayerTraining getPlayerTraining() {
		return playerTraining;
	}

	@Override
	public void setPlayerTraining(PlayerTraining playerTraining) {
		this.playerTraining = playerTraining;
	}

	public TrainingForm getTrainingForm() {
		return trainingForm;
	}

	@Override
	public void setTrainingForm(TrainingForm trainingForm) {
		this.trainingForm = trainingForm;
	}

	@Override
	public void fillUiFromModel() {
		// Raised before any spinner is touched so that the setSpinnerValue calls below are not
		// taken as user edits; it is lowered after the skills are colored.
		fillingUiFromModelExecuting = true;
		// The player is looked up by the training's number, so playerTraining must already be set;
		// with no matching player the method returns before changing any field.
		Player player = Fa13App.get().getPlayerByNumber(playerTraining.getNumber());
		if (player == null) {
			return;
		}
		Log.d(TAG, "fillUiFromModel..." + player.getNumber());

		view.getMoraleEditor().setText(String.valueOf(player.getMorale()));
		view.getFitnessEditor().setText(String.valueOf(player.getFitness()));
		view.getSpeedEditor().setText(String.valueOf(player.getSpeed()));
		view.getPassingEditor().setText(String.valueOf(player.getPassing()));
		view.getShootingEditor().setText(String.valueOf(player.getShooting()));
		view.getDribblingEditor().setText(String.valueOf(player.getDribbling()));
		view.getCrossingEditor().setText(String.valueOf(player.getCross()));
		view.getStaminaEditor().setText(String.valueOf(player.getStamina()));
		view.getTacklingEditor().setText(String.valueOf(player.getTackling()));
		view.getReflexesEditor().setText(String.valueOf(player.getReflexes()));
		view.getHandlingEditor().setText(String.valueOf(player.getHandling()));
		view.getHeadingEditor().setText(String.valueOf(player.getHeading()));
		view.getFitnessEditor().setText(String.valueOf(player.getFitness()));

		// Spinner items are number strings, so each stored value is selected by its text; a stored
		// 3 selects the item "3".
		if (playerTraining != null) {
			Fa13AndroidUtils.setSpinnerValue(view.getSpeedPointsEditor(), String.valueOf(playerTraining.getSpeedPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getPassingPointsEditor(), String.valueOf(playerTraining.getPassingPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getShootingPointsEditor(), String.valueOf(playerTraining.getShootingPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getDribblingPointsEditor(), String.valueOf(playerTraining.getDribblingPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getCrossingPointsEditor(), String.valueOf(playerTraining.getCrossPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getStaminaPointsEditor(), String.valueOf(playerTraining.getStaminaPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getTacklingPointsEditor(), String.valueOf(playerTraining.getTacklingPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getReflexesPointsEditor(), String.valueOf(playerTraining.getReflexesPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getHandlingPointsEditor(), String.valueOf(playerTraining.getHandlingPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getHeadingPointsEditor(), String.valueOf(playerTraining.getHeadingPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getFitnessPointsEditor(), String.valueOf(playerTraining.getFitnessPoints()));
			Fa13AndroidUtils.setSpinnerValue(view.getAwardMoraleEditor(), String.valueOf(playerTraining.getMoraleFinance()));
			Fa13AndroidUtils.setSpinnerValue(view.getAwardFitnessEditor(), String.valueOf(playerTraining.getFitnessFinance()));
		}
		// The label is built by the same getSpinnerPlayerName used in initPlayerSpinner, which
		// lets setSpinnerValue find the matching entry.
		Fa13AndroidUtils.setSpinnerValue(view.getPlayerEditor(), getSpinnerPlayerName(player));
		// Runs after the skill texts are set because the colors are derived from that text; the
		// morale and fitness fields are not colored.
		colorizePlayerSkills();
		fillingUiFromModelExecuting = false;
	}

	private void colorizePlayerSkills() {
		colorizePlayerSkill(view.getSpeedEditor());
		colorizePlayerSkill(view.getPassingEditor());
		colorizePlayerSkill(view.getDribblingEditor());
		colorizePlayerSkill(view.getShootingEditor());
		colorizePlayerSkill(view.getCrossingEditor());
		colorizePlayerSkill(view.getStaminaEditor());
		colorizePlayerSkill(view.getTacklingEditor());
		colorizePlayerSkill(view.getReflexesEditor());
		colorizePlayerSkill(view.getHandlingEditor());
		colorizePlayerSkill(view.getHeadingEditor());
	}

	/**
	 * Colors one skill by bands of 20: exactly 20 uses interval0, 21 to 39 interval1, 40 to 59
	 * interval2, 60 to 79 interval3, 80 to 99 interval4, and anything else, including values below
	 * 20 and 100 or more, interval5. For example the text 57 gives interval2.
	 */
	private void colorizePlayerSkill(TextView view) {
		// Text that does not parse as an integer falls back to 20 and so gets the interval0 color.
		int skill = 20;
		try {
			skill = Integer.valueOf(view.getText().toString());
		} catch (Exception exc) {

		}
		int txtColor;
		if (skill == 20) {
			txtColor = R.color.training_interval0;
		} else if (skill > 20 && skill < 40) {
			txtColor = R.color.training_interval1;
		} else if (skill >= 40 && skill < 60) {
			txtColor = R.color.training_interval2;
		} else if (skill >= 60 && skill < 80) {
			txtColor = R.color.training_interval3;
		} else if (skill >= 80 && skill < 100) {
			txtColor = R.color.training_interval4;
		} else {
			txtColor = R.color.training_interval5;
		}
		// txtColor holds a color resource id, resolved to a color value through the activity's
		// resources; the parameter shadows the view field, hence this.view.
		view.setTextColor(this.view.asActivity().getResources().getColor(txtColor));
	}

	@Override
	public void bindView() {
		// Order matters: pools are computed before the spinners are rebuilt, and listeners are
		// attached last so the adapter replacements do not reach them.
		Log.d(TAG, "bindView...");
		initPlayerSpinner();
		// Passing null omits no player, so the pools reflect every training already in
		// trainingForm.
		distributeTrainingPoints(null);
		reinitAwardFinanceSpinners();
		// Replacing adapters resets selections, so this runs with reinitPointsSpinnersExecuting
		// raised.
		reinitTrainingPointsSpinners();
		view.getSpeedPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getPassingPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getShootingPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getDribblingPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getCrossingPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getStaminaPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getTacklingPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getHandlingPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getReflexesPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getHeadingPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getFitnessPointsEditor().setOnItemSelectedListener(pointsListener);
		view.getAwardMoraleEditor().setOnItemSelectedListener(pointsListener);
		view.getAwardFitnessEditor().setOnItemSelectedListener(pointsListener);
		// The player spinner gets its own listener, which switches the card to another player
		// rather than changing points.
		view.getPlayerEditor().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean inited = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first event after binding comes from the initial selection, not the user,
				// and is dropped.
				if (!inited) {
					inited = true;
					return;
				}
				if (callback != null) {
					// The spinner position indexes the team's players; that player's training is found
					// by number, and its place in trainingForm's players is the pager position.
					PlayerTraining training = findPlayerTrainingByNumber(Fa13App.get().getTeam().getPlayers().get(position).getNumber(), false);
					// The lookup above passes false so it never appends a training; selecting the
					// player already shown, or one with no training in the form, does nothing.
					if (training != null && playerTraining != training) {
						callback.playerChanged(trainingForm.getPlayers().indexOf(training));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Both award spinners get number items from 0 to MAX_FINANCE_AWARD.
	 */
	private void reinitAwardFinanceSpinners() {
		initPointsSpinner(view.getAwardMoraleEditor(), 0, MAX_FINANCE_AWARD);
		initPointsSpinner(view.getAwardFitnessEditor(), 0, MAX_FINANCE_AWARD);
	}

	/**
	 * Builds one label per team player in team list order; the player spinner's listener relies on
	 * this order to map a position back to a player.
	 */
	private void initPlayerSpinner() {
		List<Player> players = Fa13App.get().getTeam().getPlayers();
		List<String> playerList = new ArrayList<String>();
		for (Player player : players) {
			playerList.add(getSpinnerPlayerName(player));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.asActivity(),
				android.R.layout.simple_spinner_item,
				playerList);
		view.getPlayerEditor().setAdapter(adapter);
	}

	/**
	 * The flag stays raised across all eleven adapter swaps so the listener skips their selection
	 * events.
	 */
	private void reinitTrainingPointsSpinners() {
		reinitPointsSpinnersExecuting = true;
		initPointsSpinner(view.getSpeedPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getPassingPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getShootingPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getDribblingPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getCrossingPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getStaminaPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getTacklingPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getReflexesPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getHandlingPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getHeadingPointsEditor(), 0, MAX_TRAINING_POINTS);
		initPointsSpinner(view.getFitnessPointsEditor(), 0, MAX_TRAINING_POINTS);
		reinitPointsSpinnersExecuting = false;
	}

	/**
	 * Remaining manager finance capped at MAX_FINANCE_AWARD; 35 left gives 20 and 12 left gives
	 * 12.
	 */
	private int getRestFinance() {
		return Math.min(MAX_FINANCE_AWARD, trainingResources.getManagerFinanceResource());
	}

	/**
	 * Points this player can still receive: the pool of the coach for the player's original
	 * position plus the main coach's pool, capped at MAX_TRAINING_POINTS. A CD with 4 defender
	 * points and 7 main coach points gets min(9, 11) = 9; a position outside the listed groups
	 * gets only the main coach's points.
	 */
	private int getRestTrainingPoints() {
		int sum;
		Player player = Fa13App.get().getPlayerByNumber(playerTraining.getNumber());
		switch (player.getOriginalPosition()) {
			case GK:
				sum = trainingResources.getGoalkeeperPoints();
				break;
			case LD:
			case CD:
			case RD:
				sum = trainingResources.getDefenderPoints();
				break;
			case LM:
			case CM:
			case RM:
				sum = trainingResources.getMidfielderPoints();
				break;
			case LF:
			case CF:
			case RF:
				sum = trainingResources.getForwardPoints();
				break;
			default:
				sum = 0;
				break;
		}
		sum += trainingResources.getMainCoachPoints();
		return Math.min(MAX_TRAINING_POINTS, sum);
	}

	/**
	 * Installs a fresh adapter of number strings from createIntegerList for the given bounds,
	 * which also replaces the previous selection.
	 */
	private void initPointsSpinner(Spinner spinner, int first, int last) {
		List<String> pointsList = Fa13AndroidUtils.createIntegerList(first, last);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.asActivity(),
				R.layout.spinner_item_training_points,
				pointsList);
		spinner.setAdapter(adapter);
	}

	/**
	 * Detaches the point and award listeners so selection changes made while the card is unbound
	 * do not touch the model or the resources; the player spinner's listener stays attached.
	 * playerTraining must be set, since its number is logged.
	 */
	@Override
	public void unbindView() {
		Log.d(TAG, "unbindView..." + playerTraining.getNumber());
		view.getSpeedPointsEditor().setOnItemSelectedListener(null);
		view.getPassingPointsEditor().setOnItemSelectedListener(null);
		view.getShootingPointsEditor().setOnItemSelectedListener(null);
		view.getDribblingPointsEditor().setOnItemSelectedListener(null);
		view.getCrossingPointsEditor().setOnItemSelectedListener(null);
		view.getStaminaPointsEditor().setOnItemSelectedListener(null);
		view.getTacklingPointsEditor().setOnItemSelectedListener(null);
		view.getHandlingPointsEditor().setOnItemSelectedListener(null);
		view.getReflexesPointsEditor().setOnItemSelectedListener(null);
		view.getHeadingPointsEditor().setOnItemSelectedListener(null);
		view.getFitnessPointsEditor().setOnItemSelectedListener(null);
		view.getAwardMoraleEditor().setOnItemSelectedListener(null);
		view.getAwardFitnessEditor().setOnItemSelectedListener(null);
	}

	/**
	 * Builds a label from the numero sign, the padded number, a comma and the name, so player 7
	 * gives "№07, " followed by the name.
	 */
	private String getSpinnerPlayerName(Player player) {
		return "\u2116" + nf.format(player.getNumber()) + ", " + player.getName();
	}

	private PlayerTraining findPlayerTrainingByNumber(int number) {
		return findPlayerTrainingByNumber(number, true);
	}

	/**
	 * Linear search of trainingForm's players by number that returns the first match; with no form
	 * it returns null whatever createIfNotFound says.
	 */
	private PlayerTraining findPlayerTrainingByNumber(int number, boolean createIfNotFound) {
		PlayerTraining found = null;
		if (trainingForm != null) {
			List<PlayerTraining> trainings = trainingForm.getPlayers();
			for (PlayerTraining training : trainings) {
				if (training.getNumber() == number) {
					found = training;
					break;
				}
			}
			// A missing training is created with all points and finances at zero and appended to
			// the form, so a creating lookup changes trainingForm's list; the player id is copied
			// only when the player is known.
			if (found == null && createIfNotFound) {
				found = new PlayerTraining(number, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
				Player player = Fa13App.get().getPlayerByNumber(number);
				if (player != null) {
					found.setPlayerId(player.getId());
				}
				trainings.add(found);
			}
		}
		return found;
	}

	/**
	 * Reads the field that matches param; a param not listed yields 0.
	 */
	private int getPlayerTrainingPoints(PlayerTraining training, PlayerTrainingParam param) {
		int pointsSpent = 0;
		switch (param) {
			case FITNESS:
				pointsSpent = training.getFitnessPoints();
				break;
			case HANDLING:
				pointsSpent = training.getHandlingPoints();
				break;
			case REFLEXES:
				pointsSpent = training.getReflexesPoints();
				break;
			case HEADING:
				pointsSpent = training.getHeadingPoints();
				break;
			case STAMINA:
				pointsSpent = training.getStaminaPoints();
				break;
			case SPEED:
				pointsSpent = training.getSpeedPoints();
				break;
			case TACKLING:
				pointsSpent = training.getTacklingPoints();
				break;
			case CROSSING:
				pointsSpent = training.getCrossPoints();
				break;
			case DRIBBLING:
				pointsSpent = training.getDribblingPoints();
				break;
			case PASSING:
				pointsSpent = training.getPassingPoints();
				break;
			case SHOOTING:
				pointsSpent = training.getShootingPoints();
				break;
			case AWARD_MORALE:
				pointsSpent = training.getMoraleFinance();
				break;
			case AWARD_FITNESS:
				pointsSpent = training.getFitnessFinance();
				break;
		}
		return pointsSpent;
	}

	/**
	 * Applies a requested value for one parameter and returns what was actually stored. The change
	 * from the old value is charged to manager finance for awards, or through
	 * TrainingResources.changeTrainingResources to the pool for the player's original position for
	 * skills, and the part not granted is taken off the request. With old 2, request 7, delta 5
	 * and 3 granted, 7 - (5 - 3) = 5 is stored.
	 */
	private int setPlayerTrainingPoints(PlayerTraining training, PlayerTrainingParam param, int pointsSpent) {
		Player player = Fa13App.get().getPlayerByNumber(training.getNumber());
		int oldPointsSpent = getPlayerTrainingPoints(training, param);
		// Lowering a value gives a negative delta, which for awards raises manager finance in
		// changeTrainingFinances.
		int deltaPointsSpent = pointsSpent - oldPointsSpent;
		if (param == PlayerTrainingParam.AWARD_MORALE || param == PlayerTrainingParam.AWARD_FITNESS) {
			deltaPointsSpent = pointsSpent - oldPointsSpent;
			int deltaPointsGiven = changeTrainingFinances(trainingResources, deltaPointsSpent);
			pointsSpent = pointsSpent - (deltaPointsSpent - deltaPointsGiven);
		} else {
			deltaPointsSpent = pointsSpent - oldPointsSpent;
			int deltaPointsGiven = TrainingResources.changeTrainingResources(team, trainingResources,
					player.getOriginalPosition(), deltaPointsSpent);
			pointsSpent = pointsSpent - (deltaPointsSpent - deltaPointsGiven);
		}
		switch (param) {
			case FITNESS:
				training.setFitnessPoints(pointsSpent);
				break;
			case HANDLING:
				training.setHandlingPoints(pointsSpent);
				break;
			case REFLEXES:
				training.setReflexesPoints(pointsSpent);
				break;
			case HEADING:
				training.setHeadingPoints(pointsSpent);
				break;
			case STAMINA:
				training.setStaminaPoints(pointsSpent);
				break;
			case SPEED:
				training.setSpeedPoints(pointsSpent);
				break;
			case TACKLING:
				training.setTacklingPoints(pointsSpent);
				break;
			case CROSSING:
				training.setCrossPoints(pointsSpent);
				break;
			case DRIBBLING:
				training.setDribblingPoints(pointsSpent);
				break;
			case PASSING:
				training.setPassingPoints(pointsSpent);
				break;
			case SHOOTING:
				training.setShootingPoints(pointsSpent);
				break;
			case AWARD_MORALE:
				training.setMoraleFinance(pointsSpent);
				break;
			case AWARD_FITNESS:
				training.setFitnessFinance(pointsSpent);
				break;
		}
		// The listener compares this with the requested value to learn whether the request was
		// cut.
		return pointsSpent;
	}

	/**
	 * Charges deltaPointsSpent to manager finance and returns how much was granted. A zero delta
	 * changes nothing. If the finance covers the delta it is granted in full; otherwise all
	 * remaining finance is granted and the finance drops to 0, so with 4 left and a delta of 6 the
	 * grant is 4. A negative delta raises the finance when the result is not negative, so 5 and -3
	 * leave 8.
	 */
	private int changeTrainingFinances(TrainingResources trainingResources, int deltaPointsSpent) {
		if (deltaPointsSpent == 0) {
			return 0;
		}
		int deltaPointsGiven = 0;
		int moneyLeft = trainingResources.getManagerFinanceResource() - deltaPointsSpent;
		if (moneyLeft >= 0) {
			deltaPointsGiven = deltaPointsSpent;
		} else {
			moneyLeft = 0;
			deltaPointsGiven = trainingResources.getManagerFinanceResource();
		}
		trainingResources.setManagerFinanceResource(moneyLeft);

		return deltaPointsGiven;
	}

	/**
	 * Rebuilds every pool in trainingResources from scratch: the team's coach levels and finance
	 * give the starting values, and every training in trainingForm except trainingOfPlayerToOmit
	 * is subtracted. Skill points are charged to the pool of the player's position and any
	 * overdraft moves to the main coach; award money is charged to manager finance, which is not
	 * clamped and may go negative.
	 */
	private void distributeTrainingPoints(PlayerTraining trainingOfPlayerToOmit) {
		// The main coach pool is the coach level divided by 10 plus 20, so level 45 gives 24.
		int coachPoints = team.getCoach() / 10 + 20;
		int defendersCoachPoints = team.getDefendersCoach();
		// A position coach gives three points per level plus two when present, so level 3 gives 11
		// and level 0 gives 0.
		int defenderPoints = defendersCoachPoints * 3 + (defendersCoachPoints != 0 ? 2 : 0);
		int midfieldersCoachPoints = team.getMidfieldersCoach();
		int midfielderPoints = midfieldersCoachPoints * 3 + (midfieldersCoachPoints != 0 ? 2 : 0);
		int forwardsCoachPoints = team.getForwardsCoach();
		int forwardPoints = forwardsCoachPoints * 3 + (forwardsCoachPoints != 0 ? 2 : 0);
		int goalkeepersCoachPoints = team.getGoalkeepersCoach();
		int goalkeeperPoints = goalkeepersCoachPoints * 3 + (goalkeepersCoachPoints != 0 ? 2 : 0);
		// Finance is counted in thousands with integer division, so 12500 becomes 12.
		int managerFinance = team.getManagerFinance().intValue() / 1000;

		List<PlayerTraining> trainings = trainingForm.getPlayers();
		// overdraft of the position coach, taken from the main coach
		int restPoints = 0;
		for (PlayerTraining training : trainings) {
			// Identity comparison: only the very object passed in is skipped, not another training
			// with the same number.
			if (trainingOfPlayerToOmit != null && training == trainingOfPlayerToOmit) {
				continue;
			}
			int playerPointsSpent = training.getShootingPoints()
					+ training.getPassingPoints()
					+ training.getCrossPoints()
					+ training.getDribblingPoints()
					+ training.getTacklingPoints()
					+ training.getSpeedPoints()
					+ training.getStaminaPoints()
					+ training.getHeadingPoints()
					+ training.getReflexesPoints()
					+ training.getHandlingPoints()
					+ training.getFitnessPoints();
			int playerFinancesSpent = training.getMoraleFinance() + training.getFitnessFinance();
			managerFinance -= playerFinancesSpent;
			Player player = Fa13App.get().getPlayerByNumber(training.getNumber());
			// The pool is chosen by the player's current position.
			switch (player.getPosition()) {
				case GK:
					goalkeeperPoints -= playerPointsSpent;
					// A pool that stays above zero absorbs the spending and nothing passes on; at
					// zero or below, the shortfall becomes restPoints and the pool is zeroed. A
					// defender pool of 11 with 14 points spent leaves the pool at 0 and restPoints
					// at -3.
					if (goalkeeperPoints > 0) {
						restPoints = 0;
					} else {
						restPoints = goalkeeperPoints;
						goalkeeperPoints = 0;
					}
					break;
				case LD:
				case CD:
				case RD:
					defenderPoints -= playerPointsSpent;
					if (defenderPoints > 0) {
						restPoints = 0;
					} else {
						restPoints = defenderPoints;
						defenderPoints = 0;
					}
					break;
				case LM:
				case CM:
				case RM:
					midfielderPoints -= playerPointsSpent;
					if (midfielderPoints > 0) {
						restPoints = 0;
					} else {
						restPoints = midfielderPoints;
						midfielderPoints = 0;
					}
					break;
				case LF:
				case CF:
				case RF:
					forwardPoints -= playerPointsSpent;
					if (forwardPoints > 0) {
						restPoints = 0;
					} else {
						restPoints = forwardPoints;
						forwardPoints = 0;
					}
					break;
				default:
					break;
			}
			// Adding the negative overdraft takes it from the main coach, 24 - 3 = 21 in the
			// example above; the main coach pool itself is not clamped.
			coachPoints += restPoints;
		}

		// set distributed points to training resources
		trainingResources.setMainCoachPoints(coachPoints);
		trainingResources.setDefenderPoints(defenderPoints);
		trainingResources.setMidfielderPoints(midfielderPoints);
		trainingResources.setForwardPoints(forwardPoints);
		trainingResources.setGoalkeeperPoints(goalkeeperPoints);
		trainingResources.setManagerFinanceResource(managerFinance);
	}

	/**
	 * Recomputes all pools from the team's players while leaving out the changed player's current
	 * value of trainingParam, then grants the new request from what remains. Skill requests are
	 * clamped to the main coach pool plus the changed player's position pool, award requests to
	 * the remaining finance; the granted value is written into that player's training and
	 * returned, and all six pools are written to trainingResources.
	 */
	private int distributePlayerPoints(int pointsPlayerNumber, PlayerTrainingParam trainingParam, int newPointsSpent) {
		Log.d(TAG, "distributePlayerPoints...");
		Player changedPlayer = Fa13App.get().getPlayerByNumber(pointsPlayerNumber);
		List<Player> players = team.getPlayers();
		int coachPoints = team.getCoach() / 10 + 20;
		int defendersCoachPoints = team.getDefendersCoach();
		int defenderPoints = defendersCoachPoints * 3 + (defendersCoachPoints != 0 ? 2 : 0);
		int midfieldersCoachPoints = team.getMidfieldersCoach();
		int midfielderPoints = midfieldersCoachPoints * 3 + (midfieldersCoachPoints != 0 ? 2 : 0);
		int forwardsCoachPoints = team.getForwardsCoach();
		int forwardPoints = forwardsCoachPoints * 3 + (forwardsCoachPoints != 0 ? 2 : 0);
		int goalkeepersCoachPoints = team.getGoalkeepersCoach();
		int goalkeeperPoints = goalkeepersCoachPoints * 3 + (goalkeepersCoachPoints != 0 ? 2 : 0);
		int managerFinance = team.getManagerFinance().intValue() / 1000;
		int restPoints = 0;

		for (Player player : players) {
			// A creating lookup, so any team player without a training gains a zeroed entry in
			// trainingForm.
			PlayerTraining training = findPlayerTrainingByNumber(player.getNumber());
			int playerPointsSpent = training.getShootingPoints()
					+ training.getPassingPoints()
					+ training.getCrossPoints()
					+ training.getDribblingPoints()
					+ training.getTacklingPoints()
					+ training.getSpeedPoints()
					+ training.getStaminaPoints()
					+ training.getHeadingPoints()
					+ training.getReflexesPoints()
					+ training.getHandlingPoints()
					+ training.getFitnessPoints();
			int playerFinancesSpent = training.getMoraleFinance() + training.getFitnessFinance();
			// For the changed player the current value of the edited parameter is left out, so the
			// request replaces it instead of adding to it.
			if (training.getNumber() == changedPlayer.getNumber()) {
				switch (trainingParam) {
					case AWARD_FITNESS:
						playerFinancesSpent -= training.getFitnessFinance();
						break;
					case AWARD_MORALE:
						playerFinancesSpent -= training.getMoraleFinance();
						break;
					case FITNESS:
						playerPointsSpent -= training.getFitnessPoints();
						break;
					case HANDLING:
						playerPointsSpent -= training.getHandlingPoints();
						break;
					case REFLEXES:
						playerPointsSpent -= training.getReflexesPoints();
						break;
					case HEADING:
						playerPointsSpent -= training.getHeadingPoints();
						break;
					case STAMINA:
						playerPointsSpent -= training.getStaminaPoints();
						break;
					case SPEED:
						playerPointsSpent -= training.getSpeedPoints();
						break;
					case TACKLING:
						playerPointsSpent -= training.getTacklingPoints();
						break;
					case CROSSING:
						playerPointsSpent -= training.getCrossPoints();
						break;
					case DRIBBLING:
						playerPointsSpent -= training.getDribblingPoints();
						break;
					case PASSING:
						playerPointsSpent -= training.getPassingPoints();
						break;
					case SHOOTING:
						playerPointsSpent -= training.getShootingPoints();
						break;
				}
			}
			// at first we should calculate points allocation without notion of requested points for current player "changedPlayer"
			if (trainingParam != PlayerTrainingParam.AWARD_MORALE
					&& trainingParam != PlayerTrainingParam.AWARD_FITNESS) {
				// Charges the player's spending to his position pool; a positive remainder stays
				// in the pool with nothing passed on, otherwise the pool is zeroed and the
				// non-positive remainder is added to the main coach below.
				switch (player.getPosition()) {
					case GK:
						restPoints = goalkeeperPoints - playerPointsSpent;
						if (restPoints > 0) {
							goalkeeperPoints = restPoints;
							restPoints = 0;
						} else {
							goalkeeperPoints = 0;
						}
						break;
					case LD:
					case CD:
					case RD:
						restPoints = defenderPoints - playerPointsSpent;
						if (restPoints > 0) {
							defenderPoints = restPoints;
							restPoints = 0;
						} else {
							defenderPoints = 0;
						}
						break;
					case LM:
					case CM:
					case RM:
						restPoints = midfielderPoints - playerPointsSpent;
						if (restPoints > 0) {
							midfielderPoints = restPoints;
							restPoints = 0;
						} else {
							midfielderPoints = 0;
						}
						break;
					case LF:
					case CF:
					case RF:
						restPoints = forwardPoints - playerPointsSpent;
						if (restPoints > 0) {
							forwardPoints = restPoints;
							restPoints = 0;
						} else {
							forwardPoints = 0;
						}
						break;
					default:
						break;
				}
				coachPoints += restPoints;
			} else {
				// For award requests only money is summed, and the skill pools keep their starting
				// values.
				managerFinance -= playerFinancesSpent;
			}
		}

		// second phase: give to current player as many points as he can use
		if (trainingParam != PlayerTrainingParam.AWARD_MORALE
				&& trainingParam != PlayerTrainingParam.AWARD_FITNESS) {
			// Second phase for skill requests: the request is clamped to the main coach pool plus
			// the position pool and to at least 0, taken from the position pool first, with any
			// shortfall from the main coach. Main coach 5, midfield pool 2 and a request of 9 give
			// 7 and leave both pools at 0.
			switch (changedPlayer.getPosition()) {
				case GK:
					int availablePoints = coachPoints + goalkeeperPoints;
					if (newPointsSpent >= availablePoints) {
						newPointsSpent = availablePoints;
					}
					if (newPointsSpent < 0) {
						newPointsSpent = 0;
					}
					goalkeeperPoints = goalkeeperPoints - newPointsSpent;
					if (goalkeeperPoints > 0) {
						// all set if we have positive value
					} else {
						coachPoints += goalkeeperPoints;
						goalkeeperPoints = 0;
					}
					break;
				case LD:
				case CD:
				case RD:
					availablePoints = coachPoints + defenderPoints;
					if (newPointsSpent >= availablePoints) {
						newPointsSpent = availablePoints;
					}
					if (newPointsSpent < 0) {
						newPointsSpent = 0;
					}
					defenderPoints = defenderPoints - newPointsSpent;
					if (defenderPoints > 0) {
					} else {
						coachPoints += defenderPoints;
						defenderPoints = 0;
					}
					break;
				case LM:
				case CM:
				case RM:
					availablePoints = coachPoints + midfielderPoints;
					if (newPointsSpent >= availablePoints) {
						newPointsSpent = availablePoints;
					}
					if (newPointsSpent < 0) {
						newPointsSpent = 0;
					}
					midfielderPoints = midfielderPoints - newPointsSpent;
					if (midfielderPoints > 0) {
					} else {
						coachPoints += midfielderPoints;
						midfielderPoints = 0;
					}
					break;
				case LF:
				case CF:
				case RF:
					availablePoints = coachPoints + forwardPoints;
					if (newPointsSpent >= availablePoints) {
						newPointsSpent = availablePoints;
					}
					if (newPointsSpent < 0) {
						newPointsSpent = 0;
					}
					forwardPoints = forwardPoints - newPointsSpent;
					if (forwardPoints > 0) {
					} else {
						coachPoints += forwardPoints;
						forwardPoints = 0;
					}
					break;
			}
		} else {
			// Award requests are cut to the remaining finance, or to 0 when none is left, before
			// the amount is charged.
			if (newPointsSpent > managerFinance) {
				if (managerFinance > 0) {
					newPointsSpent = managerFinance;
				} else {
					newPointsSpent = 0;
				}
			}
			managerFinance -= newPointsSpent;
		}

		// Creates the changed player's training if the form lacks it, then stores the granted
		// value in the field for trainingParam.
		PlayerTraining changedPlayerTraining = findPlayerTrainingByNumber(changedPlayer.getNumber());
		switch (trainingParam) {
			case FITNESS:
				changedPlayerTraining.setFitnessPoints(newPointsSpent);
				break;
			case HANDLING:
				changedPlayerTraining.setHandlingPoints(newPointsSpent);
				break;
			case REFLEXES:
				changedPlayerTraining.setReflexesPoints(newPointsSpent);
				break;
			case HEADING:
				changedPlayerTraining.setHeadingPoints(newPointsSpent);
				break;
			case STAMINA:
				changedPlayerTraining.setStaminaPoints(newPointsSpent);
				break;
			case SPEED:
				changedPlayerTraining.setSpeedPoints(newPointsSpent);
				break;
			case TACKLING:
				changedPlayerTraining.setTacklingPoints(newPointsSpent);
				break;
			case CROSSING:
				changedPlayerTraining.setCrossPoints(newPointsSpent);
				break;
			case DRIBBLING:
				changedPlayerTraining.setDribblingPoints(newPointsSpent);
				break;
			case PASSING:
				changedPlayerTraining.setPassingPoints(newPointsSpent);
				break;
			case SHOOTING:
				changedPlayerTraining.setShootingPoints(newPointsSpent);
				break;
			case AWARD_MORALE:
				changedPlayerTraining.setMoraleFinance(newPointsSpent);
				break;
			case AWARD_FITNESS:
				changedPlayerTraining.setFitnessFinance(newPointsSpent);
				break;
		}
		// All six pools are overwritten, so earlier values in trainingResources are replaced
		// rather than adjusted.
		trainingResources.setMainCoachPoints(coachPoints);
		trainingResources.setDefenderPoints(defenderPoints);
		trainingResources.setMidfielderPoints(midfielderPoints);
		trainingResources.setForwardPoints(forwardPoints);
		trainingResources.setGoalkeeperPoints(goalkeeperPoints);
		trainingResources.setManagerFinanceResource(managerFinance);
		Log.d(TAG, "distributePlayerPoints...newPoints=" + newPointsSpent);
		return newPointsSpent;
	}

	@Override
	public void setOnPlayerTrainingChanged(TrainingCardFragment.IOnPlayerTrainingChanged onPlayerTrainingChanged) {
		this.callback = onPlayerTrainingChanged;
	}

	public TrainingResources getTrainingResources() {
		return trainingResources;
	}

	@Override
	public void setTrainingResources(TrainingResources trainingResources) {
		this.trainingResources = trainingResources;
	}

	/**
	 * Zeros every point and award field of the current training and refreshes the card;
	 * trainingResources keeps its pools until distributeTrainingPoints runs again.
	 */
	@Override
	public void resetPlayerTraining() {
		playerTraining.setSpeedPoints(0);
		playerTraining.setPassingPoints(0);
		playerTraining.setShootingPoints(0);
		playerTraining.setDribblingPoints(0);
		playerTraining.setCrossPoints(0);
		playerTraining.setStaminaPoints(0);
		playerTraining.setTacklingPoints(0);
		playerTraining.setReflexesPoints(0);
		playerTraining.setHandlingPoints(0);
		playerTraining.setHeadingPoints(0);
		playerTraining.setFitnessPoints(0);
		playerTraining.setMoraleFinance(0);
		playerTraining.setFitnessFinance(0);
		fillUiFromModel();
	}

	@Override
	public void resetAllTrainings() {
		// Recomputes all pools from every training in the form, with none omitted, then redraws
		// the card from the model; the trainings themselves keep their values.
		distributeTrainingPoints(null);
		fillUiFromModel();
	}

	@Override
	public void onTrainingPointChanged() {
	}

	@Override
	public void updateFitness(Player player) {
	}

	/**
	 * Turns a user's selection in a point or award spinner into a model change, then moves the
	 * spinner to the value actually stored and reports it.
	 */
	public class TrainingPointsChangeListener implements AdapterView.OnItemSelectedListener {
		public final String TAG = TrainingPointsChangeListener.class.getName();
		/**
		 * Parameters whose spinner the listener is moving itself; while a parameter is in this
		 * set, its event changes nothing in the model. The TreeSet orders enum values by
		 * declaration order.
		 */
		private Set<PlayerTrainingParam> spinnerValueOverriding = new TreeSet<PlayerTrainingParam>();
		/**
		 * Parameters whose first selection event has already been dropped.
		 */
		private Set<PlayerTrainingParam> firstEventDone = new TreeSet<PlayerTrainingParam>();

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Paints the selected item's text black; this runs before the guards, so it also
			// happens for events that are then ignored.
			if (view != null) ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
			// Events caused by adapter swaps or by fillUiFromModel, and those without a selected
			// item view, are ignored.
			if (reinitPointsSpinnersExecuting || fillingUiFromModelExecuting || view == null) {
				Log.d(TAG, "onItemSelected: return of first check failed");
				return;
			}
			Spinner spinner = (Spinner) parent;
			PlayerTrainingParam param = null;
			ITrainingCardView tableView = TrainingCardPresenter.this.view;
			// The items are number strings, as setSpinnerValue looks them up, so the label parses back.
			String itemName = parent.getItemAtPosition(position).toString();
			int points = Integer.parseInt(itemName);
			// The spinner is matched by reference against the view's editors to find the parameter
			// it edits.
			if (spinner == tableView.getSpeedPointsEditor()) {
				param = PlayerTrainingParam.SPEED;
			} else if (spinner == tableView.getPassingPointsEditor()) {
				param = PlayerTrainingParam.PASSING;
			} else if (spinner == tableView.getShootingPointsEditor()) {
				param = PlayerTrainingParam.SHOOTING;
			} else if (spinner == tableView.getDribblingPointsEditor()) {
				param = PlayerTrainingParam.DRIBBLING;
			} else if (spinner == tableView.getCrossingPointsEditor()) {
				param = PlayerTrainingParam.CROSSING;
			} else if (spinner == tableView.getStaminaPointsEditor()) {
				param = PlayerTrainingParam.STAMINA;
			} else if (spinner == tableView.getTacklingPointsEditor()) {
				param = PlayerTrainingParam.TACKLING;
			} else if (spinner == tableView.getReflexesPointsEditor()) {
				param = PlayerTrainingParam.REFLEXES;
			} else if (spinner == tableView.getHandlingPointsEditor()) {
				param = PlayerTrainingParam.HANDLING;
			} else if (spinner == tableView.getHeadingPointsEditor()) {
				param = PlayerTrainingParam.HEADING;
			} else if (spinner == tableView.getFitnessPointsEditor()) {
				param = PlayerTrainingParam.FITNESS;
			} else if (spinner == tableView.getAwardMoraleEditor()) {
				param = PlayerTrainingParam.AWARD_MORALE;
			} else if (spinner == tableView.getAwardFitnessEditor()) {
				param = PlayerTrainingParam.AWARD_FITNESS;
			}

			// skip the first selection event of each spinner
			if (!firstEventDone.contains(param)) {
				// The first event of each parameter comes from the initial selection; the set
				// lives in this one listener, so an event is dropped only once per parameter for
				// the presenter's lifetime.
				firstEventDone.add(param);
				return;
			}

			Log.d(TAG, "onItemSelected(" + param.name() + ", " + playerTraining.getNumber() + ")...");

			int spentPoints;
			// -999 marks an event for a parameter in spinnerValueOverriding; such an event is not
			// applied to the model.
			if (!spinnerValueOverriding.contains(param)) {
				spentPoints = TrainingCardPresenter.this.setPlayerTrainingPoints(playerTraining, param, points);
			} else {
				spentPoints = -999;
			}

			// Removing the mark lets the next selection of this spinner be applied again; the
			// callback below still runs with -999.
			if (spentPoints == -999) {
				Log.d(TAG, "spinnerValueOverriding.remove(" + param + ")");
				spinnerValueOverriding.remove(param);
			} else if (spentPoints != points) {

				// The request was cut, for example 7 asked and 5 granted, so the spinner is moved
				// to the item "5" while the parameter is marked, and the mark is cleared right
				// after the call.
				Log.d(TAG, "points, pointsSpent=" + points + "," + spentPoints + "  -> override spinner value with pointsSpent value");
				Log.d(TAG, "spinnerValueOverriding.add(" + param + ")");
				spinnerValueOverriding.add(param);
				Fa13AndroidUtils.setSpinnerValue(spinner, String.valueOf(spentPoints));
				spinnerValueOverriding.remove(param);
			} else {
				// The full request was granted; the spinner is set to the same value under the
				// same mark.
				spinnerValueOverriding.add(param);
				Fa13AndroidUtils.setSpinnerValue(spinner, String.valueOf(spentPoints));
				spinnerValueOverriding.remove(param);
			}

			// Listeners receive the player's number, the parameter and the value stored, or -999
			// for a marked event.
			if (callback != null) {
				callback.trainingChanged(playerTraining.getNumber(), param, spentPoints);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
