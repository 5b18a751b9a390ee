package com.fa13.model;

import com.fa13.android.Fa13Consts;

import java.util.Date;
import java.util.List;

/**
 * The content of one all file: its date and its teams.
 */
public class All {
	private final Date date;
	private final List<Team> teams;
	private Team currentTeam;

	public All(Date date, List<Team> teams) {
		this.date = date;
		this.teams = teams;
	}

	/**
	 * The URL of the all file with this base name: "all13" (clubs), "allwc" (national teams),
	 * "allyy" (U21). Any other name gives null.
	 */
	public static String getAllUrlByName(String name) {
		switch (name) {
		case "all13":
			return Fa13Consts.ALL_URL;
		case "allwc":
			return Fa13Consts.ALL_WORLD_URL;
		case "allyy":
			return Fa13Consts.ALL_WORLD21_URL;
		default:
			return null;
		}
	}

	public Date getDate() {
		return date;
	}

	/**
	 * The team last found by getTeamById or getTeamByName; null before any was found.
	 */
	public Team getCurrentTeam() {
		return currentTeam;
	}

	/**
	 * Returns null when no team has this id; a found team becomes the current team.
	 */
	public Team getTeamById(String id) {
		for (Team team : teams) {
			if (team.getId().equals(id)) {
				return currentTeam = team;
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive match; returns null when none matches. A found team becomes the
	 * current team.
	 */
	public Team getTeamByName(String name) {
		for (Team team : teams) {
			if (team.getName().equals(name)) {
				return currentTeam = team;
			}
		}
		return null;
	}
}
