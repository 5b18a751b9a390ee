/*
 * Pairs a score-difference range fixed at construction with a tactic, hardness and style that stay
 * editable. The setters change only the three choices; the minimum and maximum are final, so a
 * different range needs a new instance.
 */
package com.fa13.model.game;

import java.io.Serializable;

/**
 * Team tactic, hardness and style; as a half-time change, applied when the score difference lies
 * between the minimum and the maximum.
 */
public class TeamTactics implements Serializable {

	private static final long serialVersionUID = 1L;

	private Tactic teamTactic;
	private Hardness teamHardness;
	private Style teamStyle;
	/**
	 * Inclusive bounds per the class comment. GameForm's default start tactics pass 0 for both.
	 */
	private final int minimumDifference;
	private final int maximumDifference;

	/**
	 * No check that minimum ≤ maximum; null enums are accepted.
	 */
	public TeamTactics(Tactic teamTactic, Hardness teamHardness, Style teamStyle, int minimumDifference,
			int maximumDifference) {
		this.teamTactic = teamTactic;
		this.teamHardness = teamHardness;
		this.teamStyle = teamStyle;
		this.minimumDifference = minimumDifference;
		this.maximumDifference = maximumDifference;
	}

	public Tactic getTeamTactic() {
		return teamTactic;
	}

	public void setTeamTactic(Tactic teamTactic) {
		this.teamTactic = teamTactic;
	}

	public Hardness getTeamHardness() {
		return teamHardness;
	}

	public void setTeamHardness(Hardness teamHardness) {
		this.teamHardness = teamHardness;
	}

	public Style getTeamStyle() {
		return teamStyle;
	}

	public void setTeamStyle(Style teamStyle) {
		this.teamStyle = teamStyle;
	}

	public int getMinimumDifference() {
		return minimumDifference;
	}

	public int getMaximumDifference() {
		return maximumDifference;
	}
}
