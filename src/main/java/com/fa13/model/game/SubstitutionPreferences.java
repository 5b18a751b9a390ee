/*
 * Substitution priorities with an int form code from 0 to 2 and a localization key; toString
 * returns the localized text.
 */
package com.fa13.model.game;

import java.util.Map;

public enum SubstitutionPreferences {
	BY_POSITION(0, "substitution.priority.position"),
	BY_STRENGTH(1, "substitution.priority.strength"),
	BY_FUTURE_SUB(2, "substitution.priority.futureSub");

	private final int formValue;
	private final String localizationKey;
	private static Map<String, String> stringKeys;
	
	private SubstitutionPreferences(final int formValue, final String localizationKey) {
		this.formValue = formValue;
		this.localizationKey = localizationKey;
	}
	
	/**
	 * Integer match with no map needed: 1 gives BY_STRENGTH, and anything outside 0 to 2 gives
	 * null.
	 */
	public static SubstitutionPreferences resolveByFormValue(final int formValue) {
		for (final SubstitutionPreferences sp : values()) {
			if (sp.formValue == formValue) {
				return sp;
			}
		}
		return null;
	}
	
	/**
	 * The reverse of toString; it requires setStrings first and every checked key present in the
	 * map.
	 */
	public static SubstitutionPreferences resolveByLocalizedName(final String name) {
		for (final SubstitutionPreferences sp : values()) {
			if (stringKeys.get(sp.localizationKey).equals(name)) {
				return sp;
			}
		}
		return null;
	}

	public int getFormValue() {
		return formValue;
	}

	/**
	 * Reads the map directly, so a key absent from the map gives null text.
	 */
	@Override
	public String toString() {
		return stringKeys.get(localizationKey);
	}
	static public void setStrings(final Map<String, String> strings) {
		stringKeys = strings;
	}
}
