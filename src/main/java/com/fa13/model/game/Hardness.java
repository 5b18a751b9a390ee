/*
 * Hardness levels with two identities: a fixed player-form code from "0" to "4", and localized
 * text from a map installed by setStrings.
 */
package com.fa13.model.game;

import java.util.Map;

public enum Hardness {
	DEFAULT("0", "Hardness.default"),
	SOFT("1", "Hardness.soft"),
	NORMAL("2", "Hardness.normal"),
	HARD("3", "Hardness.hard"),
	MAXI_HARD("4", "Hardness.maxiHard");

	private final String playerFormValue;
	private final String localizationKey;
	private static Map<String, String> stringKeys;
	
	private Hardness(final String playerFormValue, final String localizationKey) {
		this.playerFormValue = playerFormValue;
		this.localizationKey = localizationKey;
	}
	
	/**
	 * Resolves by translated text; it needs setStrings first, and throws NullPointerException if a
	 * checked key is missing from the map.
	 */
	public static Hardness resolveByFormValue(final String formValue) {
		for (Hardness h : values()) {
			if (stringKeys.get(h.localizationKey).equals(formValue)) {
				return h;
			}
		}
		return null;
	}

	/**
	 * Resolves by fixed code and does not use the string map; for example, "3" gives HARD and an
	 * unknown code gives null.
	 */
	public static Hardness resolveByPlayerFormValue(final String formValue) {
		for (Hardness h : values()) {
			if (h.playerFormValue.equals(formValue)) {
				return h;
			}
		}
		return null;
	}

	public String getPlayerFormValue() {
		return playerFormValue;
	}

	public String getLocalizedString() {
		return stringKeys.get(localizationKey);
	}

	/**
	 * Printing a constant shows its localized text, so it depends on setStrings having run.
	 */
	@Override
	public String toString() {
		return getLocalizedString();
	}
	
	static public void setStrings(final Map<String, String> strings) {
		stringKeys = strings;
	}
}
