/*
 * Tactics defined only by a localization key; they are parsed and printed through the string map
 * set by setStrings, which must run before either.
 */
package com.fa13.model.game;

import java.util.Map;

public enum Tactic {
	DEFENCE("Tactic.defence"),
	BALANCE("Tactic.balance"),
	ATTACK("Tactic.attack");

	private final String localizationKey;
	private static Map<String, String> stringKeys;

	private Tactic(final String localizationKey) {
		this.localizationKey = localizationKey;
	}

	/**
	 * The first match on translated text wins; unmatched text gives null, and a key missing from
	 * the map throws.
	 */
	public static Tactic resolveByFormValue(final String formValue) {
		for (Tactic tactic : values()) {
			if (stringKeys.get(tactic.localizationKey).equals(formValue)) {
				return tactic;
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
