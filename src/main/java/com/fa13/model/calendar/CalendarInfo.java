package com.fa13.model.calendar;

import java.util.Date;

/**
 * One calendar day: the game's virtual day number, the real date and the notes of that day.
 */
public class CalendarInfo {
	private final int virtualDay;
	private final Date date;
	private final String notes;

	public CalendarInfo(int virtualDay, Date date, String notes) {
		this.virtualDay = virtualDay;
		this.date = date;
		this.notes = notes;
	}

	public Date getDate() {
		return date;
	}

	public String getNotes() {
		return notes;
	}
}
