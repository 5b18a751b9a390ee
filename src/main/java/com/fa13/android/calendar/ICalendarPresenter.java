/*
 * Calls the calendar screen makes on its presenter: formatting dates and weekday names, building
 * the month list, loading and filtering a month's per-day entries, and reporting today's day and
 * month.
 */
package com.fa13.android.calendar;

import com.fa13.android.api.Godmes;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.model.calendar.CalendarInfo;

import java.util.Date;
import java.util.List;

public interface ICalendarPresenter extends IMvpPresenter<ICalendarView> {
    String formatDate(Date date);

    String getDayOfWeek(Date date);

    void reloadCalendarEvents(Godmes selectedMonth);

    List<String> createCalendarMonths();

    List<CalendarInfo> getCalendarEvents();

    void onCalendarMonthChanged();

    void onHideEmptyDaysChanged(boolean isChecked);

    int getCurrentDayOfMonth();

    int getCurrentMonth();

    int getCurrentMonthIndex();

    int getGodmesByName(String name);
}
