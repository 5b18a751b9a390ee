package com.fa13.model.training;

import java.io.Serializable;
import java.util.List;

/**
 * A training bid: team, password, scouting with its minimal talent, and each player's training.
 */
public class TrainingForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teamID;
	private String password;
	private int minTalent;
	private boolean scouting;
	private List<PlayerTraining> players;

	public TrainingForm(String password, int minTalent, boolean scouting, List<PlayerTraining> players) {
		this.password = password;
		this.minTalent = minTalent;
		this.scouting = scouting;
		this.players = players;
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

	public int getMinTalent() {
		return minTalent;
	}

	public void setMinTalent(int minTalent) {
		this.minTalent = minTalent;
	}

	/**
	 * False means the scouts are on vacation.
	 */
	public boolean isScouting() {
		return scouting;
	}

	public boolean getScouting() {
		return scouting;
	}

	public void setScouting(boolean scouting) {
		this.scouting = scouting;
	}

	/**
	 * Returns the live list.
	 */
	public List<PlayerTraining> getPlayers() {
		return players;
	}
}
