/*
 * Free-kick choices mapped to the fixed form codes "0" to "2"; they can be resolved from a code
 * and print as the constant name.
 */
package com.fa13.model.game;

public enum FreekickAction {
	FK_DEFAULT("0"),
	FK_YES("1"),
	FK_NO("2");

	private final String formValue;

	private FreekickAction(final String formValue) {
		this.formValue = formValue;
	}
	
	/**
	 * Returns null for an unknown code; a null argument also gives null, because the constant's
	 * own value is the receiver of equals.
	 */
	public static FreekickAction resolveByFormValue(final String formValue) {
		for (FreekickAction action : values()) {
			if (action.formValue.equals(formValue)) {
				return action;
			}
		}
		return null;
	}
	
	public String getFormValue() {
		return formValue;
	}

	@Override
	public String toString() {
		return name();
	}
}
