/*
 * Bundles a team id, its password and the player bid list into one value fixed at construction;
 * the list is stored and handed out as passed, not copied.
 */
package com.fa13.model;

import java.util.List;

/**
 * A team's player bids, as PlayerActionsWriter writes them.
 */
public class PlayerActions {
	private final String teamID;
	private final String password;
	private final List<PlayerBid> bids;

	public PlayerActions(String teamID, String password, List<PlayerBid> bids) {
		this.teamID = teamID;
		this.password = password;
		this.bids = bids;
	}

	public String getTeamID() {
		return teamID;
	}

	public String getPassword() {
		return password;
	}

	public List<PlayerBid> getBids() {
		return bids;
	}
}
