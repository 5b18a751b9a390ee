package com.fa13.model;

import java.util.Map;

public enum PlayerAmplua {
	GK("ВР", "PlayerAmplua.GK", null),
	LD("ЛЗ", "PlayerAmplua.LEFT_MARK", "PlayerAmplua.DEFENDER_MARK"),
	CD("ЦЗ", "PlayerAmplua.CENTER_MARK", "PlayerAmplua.DEFENDER_MARK"),
	RD("ПЗ", "PlayerAmplua.RIGHT_MARK", "PlayerAmplua.DEFENDER_MARK"),
	LM("ЛП", "PlayerAmplua.LEFT_MARK", "PlayerAmplua.MIDFIELD_MARK"),
	CM("ЦП", "PlayerAmplua.CENTER_MARK", "PlayerAmplua.MIDFIELD_MARK"),
	RM("ПП", "PlayerAmplua.RIGHT_MARK", "PlayerAmplua.MIDFIELD_MARK"),
	LF("ЛФ", "PlayerAmplua.LEFT_MARK", "PlayerAmplua.FORWARD_MARK"),
	CF("ЦФ", "PlayerAmplua.CENTER_MARK", "PlayerAmplua.FORWARD_MARK"),
	RF("ПФ", "PlayerAmplua.RIGHT_MARK", "PlayerAmplua.FORWARD_MARK");

	private final String formValue;
	private final String sideKey;
	private final String lineKey;
	private static Map<String, String> stringKeys;

	private PlayerAmplua(final String formValue, final String sideKey, final String lineKey) {
		this.formValue = formValue;
		this.sideKey = sideKey;
		this.lineKey = lineKey;
	}

	/**
	 * Matches the raw form code ("ЛЗ", "ВР"...), not localized text. Unknown input returns null.
	 */
	public static PlayerAmplua resolveByFormValue(final String formValue) {
		for (PlayerAmplua amplua : values()) {
			if (amplua.formValue.equals(formValue)) {
				return amplua;
			}
		}
		return null;
	}

	public String getFormValue() {
		return formValue;
	}

	/**
	 * The localized side mark followed by the line mark, e.g. "Л" + "З"; the goalkeeper has one
	 * key of its own. setStrings must run first. Game and scheme files carry getFormValue instead.
	 */
	@Override
	public String toString() {
		return lineKey == null ? stringKeys.get(sideKey) : stringKeys.get(sideKey) + stringKeys.get(lineKey);
	}

	static public void setStrings(final Map<String, String> strings) {
		stringKeys = strings;
	}
}
