package com.fa13.model.game;

import java.io.Serializable;

/**
 * A match bid: competition, round, team, scheme, tactics, first team, bench, substitutions and
 * half-time changes. The app edits one shared instance (getInstance).
 */
public class GameForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private static GameForm instance;

	private String tournamentID;
	private String gameType;
	private String teamID;
	private String password;
	private String schemeName;
	private TeamTactics startTactics = new TeamTactics(Tactic.BALANCE, Hardness.NORMAL, Style.UNIVERSAL, 0, 0);
	private CoachSettings teamCoachSettings = CoachSettings.NONE;
	private PlayerPosition[] firstTeam = new PlayerPosition[11];
	/**
	 * Shirt numbers of the substitutes; 0 is an empty place.
	 */
	private int[] bench = new int[7];
	/**
	 * Null is an empty slot.
	 */
	private PlayerSubstitution[] substitutions = new PlayerSubstitution[25];
	private SubstitutionPreferences substitutionPreferences = SubstitutionPreferences.BY_POSITION;
	private int price = 4;
	private int defenceTime = 101;
	private int defenceMin = -20;
	private int defenceMax = 20;
	private int attackTime = 101;
	private int attackMin = -20;
	private int attackMax = 20;
	/**
	 * Null is an unused change.
	 */
	private TeamTactics[] halftimeChanges = new TeamTactics[5];
	private PlayerSubstitution activeCoordSubstitution;

	/**
	 * A new form with the defaults: balance, normal hardness, universal style, no coach settings,
	 * eleven empty positions, ticket price 4, global attack and defence at minute 101 (the spinners'
	 * default) for any score difference from -20 to 20.
	 */
	public static GameForm newInstance() {
		GameForm form = new GameForm();
		for (int i = 0; i < form.firstTeam.length; i++) {
			form.firstTeam[i] = new PlayerPosition();
		}
		return form;
	}

	/**
	 * The shared form, created by newInstance on the first call.
	 */
	public static GameForm getInstance() {
		if (instance == null) {
			instance = newInstance();
		}
		return instance;
	}

	public static void setInstance(GameForm form) {
		instance = form;
	}

	public String getTournamentID() {
		return tournamentID;
	}

	public void setTournamentID(String tournamentID) {
		this.tournamentID = tournamentID;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getTeamID() {
		return teamID;
	}

	public void setTeamID(String teamID) {
		this.teamID = teamID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public TeamTactics getStartTactics() {
		return startTactics;
	}

	public void setStartTactics(TeamTactics startTactics) {
		this.startTactics = startTactics;
	}

	public CoachSettings getTeamCoachSettings() {
		return teamCoachSettings;
	}

	public void setTeamCoachSettings(CoachSettings teamCoachSettings) {
		this.teamCoachSettings = teamCoachSettings;
	}

	public PlayerPosition[] getFirstTeam() {
		return firstTeam;
	}

	public void setFirstTeam(PlayerPosition[] firstTeam) {
		this.firstTeam = firstTeam;
	}

	public int[] getBench() {
		return bench;
	}

	public void setBench(int[] bench) {
		this.bench = bench;
	}

	public PlayerSubstitution[] getSubstitutions() {
		return substitutions;
	}

	public void setSubstitutions(PlayerSubstitution[] substitutions) {
		this.substitutions = substitutions;
	}

	public SubstitutionPreferences getSubstitutionPreferences() {
		return substitutionPreferences;
	}

	public void setSubstitutionPreferences(SubstitutionPreferences substitutionPreferences) {
		this.substitutionPreferences = substitutionPreferences;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDefenceTime() {
		return defenceTime;
	}

	public void setDefenceTime(int defenceTime) {
		this.defenceTime = defenceTime;
	}

	public int getDefenceMin() {
		return defenceMin;
	}

	public void setDefenceMin(int defenceMin) {
		this.defenceMin = defenceMin;
	}

	public int getDefenceMax() {
		return defenceMax;
	}

	public void setDefenceMax(int defenceMax) {
		this.defenceMax = defenceMax;
	}

	public int getAttackTime() {
		return attackTime;
	}

	public void setAttackTime(int attackTime) {
		this.attackTime = attackTime;
	}

	public int getAttackMin() {
		return attackMin;
	}

	public void setAttackMin(int attackMin) {
		this.attackMin = attackMin;
	}

	public int getAttackMax() {
		return attackMax;
	}

	public void setAttackMax(int attackMax) {
		this.attackMax = attackMax;
	}

	public TeamTactics[] getHalftimeChanges() {
		return halftimeChanges;
	}

	public void setHalftimeChanges(TeamTactics[] halftimeChanges) {
		this.halftimeChanges = halftimeChanges;
	}

	/**
	 * The substitution whose coordinates the scheme editor is placing; null when none.
	 */
	public PlayerSubstitution getActiveCoordSubstitution() {
		return activeCoordSubstitution;
	}

	public void setActiveCoordSubstitution(PlayerSubstitution activeCoordSubstitution) {
		this.activeCoordSubstitution = activeCoordSubstitution;
	}
}
