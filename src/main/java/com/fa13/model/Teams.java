package com.fa13.model;

import java.util.Map;

/**
 * The bundled team lists (team name to team id) of the three all files, set once at start.
 */
public class Teams {
	private static Map<String, String> defaultTeams;
	private static Map<String, String> defaultWorldTeams;
	private static Map<String, String> defaultWorldU21Teams;

	/**
	 * The clubs, as setDefaultTeams stored them.
	 */
	public static Map<String, String> getDefaultAllTeams() {
		return defaultTeams;
	}

	public static void setDefaultTeams(Map<String, String> teams) {
		defaultTeams = teams;
	}

	public static Map<String, String> getDefaultWorldTeams() {
		return defaultWorldTeams;
	}

	public static void setDefaultWorldTeams(Map<String, String> teams) {
		defaultWorldTeams = teams;
	}

	public static Map<String, String> getDefaultWorldU21Teams() {
		return defaultWorldU21Teams;
	}

	public static void setDefaultWorldU21Teams(Map<String, String> teams) {
		defaultWorldU21Teams = teams;
	}
}
