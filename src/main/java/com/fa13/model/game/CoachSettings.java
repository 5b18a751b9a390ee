/*
 * Coach settings whose text comes from a shared string map installed by setStrings; each
 * constant's localization key is looked up in that map both for display and for parsing.
 */
package com.fa13.model.game;

import java.util.Map;

public enum CoachSettings {
	NONE("CoachSettings.none"),
	PRESSING("CoachSettings.pressing"),
	ARRHYTHMIA("CoachSettings.arrhythmia"),
	PERSONAL_DEFENCE("CoachSettings.personalDefence"),
	COUNTER_ATTACK("CoachSettings.counterAttack"),
	CATENACCIO("CoachSettings.catenaccio"),
	STRAIGHT_PRESSURE("CoachSettings.straightPressure"),
	POSITION_ATTACK("CoachSettings.positionAttack");

	
	private final String localizationKey;
	/**
	 * Static and shared by all constants; it stays null until setStrings is called.
	 */
	private static Map<String, String> stringKeys;
	
	private CoachSettings(final String localizationKey) {
		this.localizationKey = localizationKey;
	}

	/**
	 * Matches by translated text, not by key, returning the first constant whose string equals
	 * formValue, or null. It needs setStrings first, and a key missing from the map throws
	 * NullPointerException.
	 */
	public static CoachSettings resolveByFormValue(final String formValue) {
		for (CoachSettings cs : values()) {
			if (stringKeys.get(cs.localizationKey).equals(formValue)) {
				return cs;
			}
		}
		
		return null;
	}

	public String getLocalizedString() {
		return stringKeys.get(localizationKey);
	}

	@Override
	public String toString() {
		return getLocalizedString();
	}
	
	static public void setStrings(final Map<String, String> strings) {
		stringKeys = strings;
	}
}
