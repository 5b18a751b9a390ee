/*
 * Play styles identified only by a localization key; both parsing and printing go through the
 * static map set by setStrings.
 */
package com.fa13.model.game;

import java.util.Map;

public enum Style {
	WING_PLAY("Style.wingPlay"),
	COMBINATION("Style.combination"),
	CENTER("Style.center"),
	ENGLAND("Style.england"),
	LONG_BALL("Style.longBall"),
	UNIVERSAL("Style.universal");

	
	private final String localizationKey;
	/**
	 * Shared by all constants and null until setStrings runs.
	 */
	private static Map<String, String> stringKeys;

	private Style(final String localizationKey) {
		this.localizationKey = localizationKey;
	}

	/**
	 * Returns the first style whose translated text equals formValue, or null; before setStrings
	 * the lookup throws.
	 */
	public static Style resolveByFormValue(final String formValue) {
		for (Style style : values()) {
			if (stringKeys.get(style.localizationKey).equals(formValue)) {
				return style;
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
