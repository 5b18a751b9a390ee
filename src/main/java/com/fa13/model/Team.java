/*
 * Holds one club or national team as AllReader builds it from a T line of the all file. The
 * constructor takes the fields in the line's order, and the players are added afterwards to the
 * list getPlayers hands out. A Team is therefore complete only once the reader has passed every P
 * line that follows its T line. getPlayerByNumber searches that same list. Every field but the
 * player list is set once in the constructor and only read afterwards.
 */
package com.fa13.model;

import java.util.ArrayList;
import java.util.List;

public class Team {
	private String id;
	private String name;
	private String town;
	private String managerName;
	/**
	 * Kept as the reader passes it: a new ArrayList for an empty field, otherwise the fixed-size
	 * list from Arrays.asList, which throws UnsupportedOperationException on add or remove.
	 */
	private List<String> competitions;
	private int rating;
	private int boom;
	private int teamFinance;
	private int managerFinance;
	private int stadiumCapacity;
	private int stadiumState;
	private int sportbase;
	private int sportbaseState;
	/**
	 * True only when the all file field is exactly 1; the reader turns 0 and any other number into
	 * false.
	 */
	private boolean sportschool;
	private int sportschoolState;
	private int coach;
	private int goalkeepersCoach;
	private int defendersCoach;
	private int midfieldersCoach;
	private int forwardsCoach;
	private int fitnessCoach;
	private int moraleCoach;
	private int doctorQualification;
	private int doctorPlayers;
	private int scout;
	/**
	 * Starts empty and is not a constructor argument; players are appended in file order, so
	 * getPlayerByNumber returns the earliest of any duplicate numbers.
	 */
	private List<Player> players = new ArrayList<Player>();

	/**
	 * Parameters follow T line fields 1 to 25 in order, e.g. rating is field 6 and scout field 25,
	 * with sportschool already turned into a boolean.
	 */
	public Team(String id, String name, String town, String managerName, List<String> competitions, int rating,
			int boom, int teamFinance, int managerFinance, int stadiumCapacity, int stadiumState, int sportbase,
			int sportbaseState, boolean sportschool, int sportschoolState, int coach, int goalkeepersCoach,
			int defendersCoach, int midfieldersCoach, int forwardsCoach, int fitnessCoach, int moraleCoach,
			int doctorQualification, int doctorPlayers, int scout) {
		this.id = id;
		this.name = name;
		this.town = town;
		this.managerName = managerName;
		this.competitions = competitions;
		this.rating = rating;
		this.boom = boom;
		this.teamFinance = teamFinance;
		this.managerFinance = managerFinance;
		this.stadiumCapacity = stadiumCapacity;
		this.stadiumState = stadiumState;
		this.sportbase = sportbase;
		this.sportbaseState = sportbaseState;
		this.sportschool = sportschool;
		this.sportschoolState = sportschoolState;
		this.coach = coach;
		this.goalkeepersCoach = goalkeepersCoach;
		this.defendersCoach = defendersCoach;
		this.midfieldersCoach = midfieldersCoach;
		this.forwardsCoach = forwardsCoach;
		this.fitnessCoach = fitnessCoach;
		this.moraleCoach = moraleCoach;
		this.doctorQualification = doctorQualification;
		this.doctorPlayers = doctorPlayers;
		this.scout = scout;
	}

	/**
	 * Returns the first player with this shirt number, or null.
	 */
	public Player getPlayerByNumber(int number) {
		// Linear scan in insertion order; an empty list or an absent number falls through to null.
		for (Player player : players) {
			if (player.getNumber() == number) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Returns the live list; AllReader adds the players to it.
	 */
	public List<Player> getPlayers() {
		return players;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTown() {
		return town;
	}

	public String getManagerName() {
		return managerName;
	}

	/**
	 * Competition ids, as the default competitions map holds them as values.
	 */
	public List<String> getCompetitions() {
		return competitions;
	}

	public int getRating() {
		return rating;
	}

	public int getBoom() {
		return boom;
	}

	public int getTeamFinance() {
		return teamFinance;
	}

	/**
	 * Boxes the int field, so the result is never null even though the Integer type allows it.
	 */
	public Integer getManagerFinance() {
		return managerFinance;
	}

	public int getStadiumCapacity() {
		return stadiumCapacity;
	}

	public int getStadiumState() {
		return stadiumState;
	}

	public int getSportbase() {
		return sportbase;
	}

	public int getSportbaseState() {
		return sportbaseState;
	}

	public boolean isSportschool() {
		return sportschool;
	}

	public int getSportschoolState() {
		return sportschoolState;
	}

	public int getCoach() {
		return coach;
	}

	public int getGoalkeepersCoach() {
		return goalkeepersCoach;
	}

	public int getDefendersCoach() {
		return defendersCoach;
	}

	public int getMidfieldersCoach() {
		return midfieldersCoach;
	}

	public int getForwardsCoach() {
		return forwardsCoach;
	}

	public int getFitnessCoach() {
		return fitnessCoach;
	}

	public int getMoraleCoach() {
		return moraleCoach;
	}

	public int getDoctorQualification() {
		return doctorQualification;
	}

	public int getDoctorPlayers() {
		return doctorPlayers;
	}

	public int getScout() {
		return scout;
	}
}
