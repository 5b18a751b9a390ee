/*
 * Loads one month of calendar entries through a CalendarService and turns them into one entry per
 * day for the calendar view. createCalendarMonths builds the twelve months of the current year
 * once. Later reloads look up the month at the view's spinner position in that list, so
 * createCalendarMonths must run first. Each load reports start, failure or success back to the
 * view. On success the raw list is kept so the hide-empty-days toggle can re-filter it without
 * loading again.
 */
package com.fa13.android.calendar;

import com.fa13.android.Fa13App;
import com.fa13.android.api.Godmes;
import com.fa13.data.web.calendar.CalendarService;
import com.fa13.model.api.ICalendarService;
import com.fa13.model.api.ILongOperation;
import com.fa13.model.calendar.CalendarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPresenter  implements ICalendarPresenter {

    private ICalendarService calendarService = new CalendarService();
    ICalendarView view;
    private static SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
    /**
     * Stays -1 until createCalendarMonths runs, then holds today's zero-based month, e.g. 0 for
     * January.
     */
    private int currentMonthIndex = -1;     // current system date's month

    /**
     * The processed per-day list the view shows, while the next field keeps the raw service result
     * for re-filtering.
     */
    private List<CalendarInfo> calendarEventsList;
    private List<CalendarInfo> originalCalendarEventsList;
    private List<Godmes> calendarMonthsList;
    private List<String> calendarMonthsStringList;
    private String[] monthNames;

    public CalendarPresenter(ICalendarView view, String[] monthNames) {
        this.view = view;
        this.monthNames = monthNames;
    }

    @Override
    public ICalendarView getView() {
        return this.view;
    }

    @Override
    public void bindView() {
        int selectedGodmesPosition = view.getSelectedGodmesPosition();
        // Requires createCalendarMonths to have run already, since calendarMonthsList is null
        // before that.
        reloadCalendarEvents(calendarMonthsList.get(selectedGodmesPosition));
    }

    @Override
    public void unbindView() {

    }

    @Override
    public String formatDate(Date date) {
        return sdf.format(date);
    }

    @Override
    public String getDayOfWeek(Date date) {
        return sdf2.format(date);
    }

    @Override
    public void reloadCalendarEvents(Godmes selectedMonth) {
        // Passes the year, the month and the app's calendar directory to the service; the result
        // comes back through the callback below.
        calendarService.readCalendarEvents(selectedMonth.getYear(),
                selectedMonth.getMonth(),
                Fa13App.get().getAppDir("calendar"),
                new ILongOperation<List<CalendarInfo>>() {
            @Override
            public void onStart() {
                view.showLoadingProgress();
            }

            @Override
            public void onProgressChanged(int progress) {
                // skipped
            }

            @Override
            public void onFailure(String errorMessage) {
                view.hideLoadingProgress();
                view.showLoadingFailedMessage();
            }

            @Override
            public void onSuccess(List<CalendarInfo> list) {
                originalCalendarEventsList = list;
                // Filters by the view's checkbox as it stands when the load finishes, then
                // refreshes before hiding the progress.
                calendarEventsList = processCalendarEvents(list, !view.isHideEmptyDays());
                view.refreshUi();
                view.hideLoadingProgress();
            }
        });
    }

    /**
     * Returns null for a null or empty source. The first entry's date fixes the year, the month
     * and its number of days. Each day from 1 to maxDays gets one entry whose notes join those of
     * every source entry falling on that day of month, separated by newlines; notes A and B on the
     * 3rd become A\nB. Days with no notes are kept only when addEmptyEvents is true.
     */
    public List<CalendarInfo> processCalendarEvents(List<CalendarInfo> sourceEvents, boolean addEmptyEvents) {
        if (sourceEvents == null || sourceEvents.isEmpty())
            return null;
        List<CalendarInfo> resultEvents = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sourceEvents.get(0).getDate());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        for (int i = 1; i <= maxDays; i++) {
            String notes = "";
            for (CalendarInfo event : sourceEvents) {
                calendar.setTime(event.getDate());
                if (calendar.get(Calendar.DAY_OF_MONTH) == i)
                    notes += "\n" + event.getNotes();
            }
            // remove the first "\n"
            if (!notes.isEmpty())
                notes = notes.substring(1);

            // Rebuilds the date for day i in the first entry's year and month; set leaves the time
            // of day from the last setTime call.
            calendar.set(year, month, i);
            CalendarInfo resultEvent = new CalendarInfo(i, calendar.getTime(), notes);
            if (addEmptyEvents || !notes.isEmpty())
                resultEvents.add(resultEvent);
        }
        return resultEvents;
    }

    @Override
    public List<String> createCalendarMonths() {
        // Built once and cached, so later calls return the same label list.
        if (calendarMonthsList == null) {
            calendarMonthsList = new ArrayList<>();
            calendarMonthsStringList = new ArrayList<>();

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int year = cal.get(Calendar.YEAR);
            currentMonthIndex = cal.get(Calendar.MONTH);
            // Each month code is the year times 100 plus the one-based month, so March of year Y
            // gets Y*100+3. Labels join the month name and the year.
            int yearBase = year*100;
            for(int i=1; i<13; i++) {
                String name = monthNames[i-1] + " " + year;
                Godmes god = new Godmes(yearBase+i, name);
                calendarMonthsList.add(god);
                calendarMonthsStringList.add(god.getText());
            }
        }
        return calendarMonthsStringList;
    }

    @Override
    public List<CalendarInfo> getCalendarEvents() {
        return calendarEventsList;
    }

    @Override
    public void onCalendarMonthChanged() {
        int selectedGodmesPosition = view.getSelectedGodmesPosition();
        reloadCalendarEvents(calendarMonthsList.get(selectedGodmesPosition));
    }

    @Override
    public void onHideEmptyDaysChanged(boolean isChecked) {
        // With no processed list, either because nothing has loaded yet or because the month had
        // no entries, the month is loaded again. Otherwise the stored raw list is re-filtered
        // using the checkbox state read from the view.
        if (calendarEventsList == null) {
            int selectedGodmesPosition = view.getSelectedGodmesPosition();
            reloadCalendarEvents(calendarMonthsList.get(selectedGodmesPosition));
        } else {
            calendarEventsList = processCalendarEvents(originalCalendarEventsList, !view.isHideEmptyDays());
            view.refreshUi();
            view.hideLoadingProgress();
        }
    }

    @Override
    public int getCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    @Override
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    @Override
    public int getCurrentMonthIndex() {
        return currentMonthIndex;
    }

    @Override
    public int getGodmesByName(String name) {
        return 0;
    }

}
