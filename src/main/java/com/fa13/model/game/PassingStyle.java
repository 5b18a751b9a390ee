/*
 * Passing styles that carry a fixed form code and a localization key; they can be resolved from
 * either, but toString gives the constant name, not the localized text.
 */
package com.fa13.model.game;

import java.util.Map;

public enum PassingStyle {
	PS_BOTH("0", "PassingStyle.both"),
	PS_EXACT("1", "PassingStyle.exact"),
	PS_FORWARD("2", "PassingStyle.forward");

	private final String formValue;
	private final String localizationKey;
	private static Map<String, String> stringKeys;
	
	private PassingStyle(final String formValue, final String localizationKey) {
		this.formValue = formValue;
		this.localizationKey = localizationKey;
	}

	/**
	 * Code lookup works without the string map; for example, "2" yields PS_FORWARD and an unknown
	 * code yields null.
	 */
	public static PassingStyle resolveByFormValue(final String formValue) {
		for (PassingStyle pc : values()) {
			if (pc.formValue.equals(formValue)) {
				return pc;
			}
		}
		return null;
	}

	/**
	 * Text lookup needs setStrings first, and every key checked must be present in the map, or the
	 * equals call throws.
	 */
	public static PassingStyle resolveByValue(final String localizedValue) {
		for (PassingStyle pc : values()) {
			if (stringKeys.get(pc.localizationKey).equals(localizedValue)) {
				return pc;
			}
		}
		return null;
	}

	public String getFormValue() {
		return formValue;
	}

	public String getLocalizedString() {
		return stringKeys.get(localizationKey);
	}

	@Override
	public String toString() {
		return name();
	}
	
	static public void setStrings(final Map<String, String> strings) {
		stringKeys = strings;
	}
}
