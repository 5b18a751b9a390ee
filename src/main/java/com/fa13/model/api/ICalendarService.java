/*
 * Declares reading the calendar entries for one year and month from a working data path, delivered
 * to a callback as a list.
 */
package com.fa13.model.api;

import com.fa13.model.calendar.CalendarInfo;

import java.util.List;

public interface ICalendarService {

	void readCalendarEvents(final int year, final int month, String workingDataPath, final ILongOperation<List<CalendarInfo>> callback);

}
