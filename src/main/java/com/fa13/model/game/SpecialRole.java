package com.fa13.model.game;

import java.util.Map;

public enum SpecialRole {
	CAPTAIN(32, "specialRole.captain.short"),
	PENALTY(16, "specialRole.penalty.short"),
	FREEKICK(8, "specialRole.freeKick.short"),
	INDIRECT_FREEKICK(4, "specialRole.indirectFreeKick.short"),
	LEFT_CORNER(2, "specialRole.leftCorner.short"),
	RIGHT_CORNER(1, "specialRole.rightCorner.short");

	private final int code;
	private final String formValue;
	private static Map<String, String> stringKeys;
	
	private SpecialRole(final int code, final String formValue) {
		this.code = code;
		this.formValue = formValue;
	}

	/**
	 * formValue holds a localization key, and the match is made against its localized text.
	 */
	public static SpecialRole resolveByFormValue(final String formValue) {
		for (SpecialRole role : values()) {
			if (stringKeys.get(role.formValue).equals(formValue)) {
				return role;
			}
		}
		return null;
	}

	/*
	 * role codes are bit flags, so several roles can be combined
	 * into one integer; the assistant code of a role is its code << 6
	 */
	public int getCode() {
		return code;
	}

	/**
	 * For example, CAPTAIN 32 gives 2048 and RIGHT_CORNER 1 gives 64, so assistant bits never
	 * overlap role bits.
	 */
	public int getAssistantCode() {
		return code << 6;
	}

	public String getFormValue() {
		return formValue;
	}

	/**
	 * Shows the raw key, not the localized text.
	 */
	@Override
	public String toString() {
		return formValue;
	}
	static public void setStrings(final Map<String, String> strings) {
		stringKeys = strings;
	}
	
}
