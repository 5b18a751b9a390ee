package com.fa13.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bundled competitions (name to id) and round types (name to number), set once at start.
 */
public class Competitions {
	/**
	 * Round names in the order of the round types file; the first is the default round.
	 */
	public static String[] ROUND_TYPES = new String[0];
	public static Map<String, Integer> ROUND_TYPE_NUMBER = new LinkedHashMap<String, Integer>();

	private static Map<String, String> defaultCompetitions;
	private static Map<String, String> stringKeys;

	public static Map<String, String> getDefaultCompetitions() {
		return defaultCompetitions;
	}

	public static void setDefaultCompetitions(Map<String, String> competitions) {
		defaultCompetitions = competitions;
	}

	/**
	 * Takes round name to number pairs; a number that is not an integer throws
	 * NumberFormatException.
	 */
	public static void setRoundTypes(Map<String, String> roundTypes) {
		Map<String, Integer> numbers = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, String> entry : roundTypes.entrySet()) {
			numbers.put(entry.getKey(), Integer.valueOf(entry.getValue().trim()));
		}
		ROUND_TYPE_NUMBER = numbers;
		ROUND_TYPES = numbers.keySet().toArray(new String[0]);
	}

	/**
	 * The name of the round type with this number, or null. Round numbers are unique over all
	 * competitions, so the competition id does not change the answer.
	 */
	public static String getMatchRoundName(String competitionId, int roundNumber) {
		for (Map.Entry<String, Integer> entry : ROUND_TYPE_NUMBER.entrySet()) {
			if (entry.getValue() == roundNumber) {
				return entry.getKey();
			}
		}
		return null;
	}

	static public void setStrings(final Map<String, String> strings) {
		stringKeys = strings;
	}
}
