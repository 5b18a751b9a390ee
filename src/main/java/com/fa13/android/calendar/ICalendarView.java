/*
 * Calls the presenter makes on the calendar screen: toggling loading progress, reporting failures,
 * refreshing the list, and reading the selected month position and the hide-empty-days setting.
 */
package com.fa13.android.calendar;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.api.IMvpView;
import com.fa13.model.calendar.CalendarInfo;

import java.util.List;

public interface ICalendarView extends IMvpView<IMvpPresenter> {
    void showLoadingProgress();

    void hideLoadingProgress();

    int getSelectedGodmesPosition();

    void showLoadingFailedMessage();

    void refreshUi();

    void setCalendarEvents(List<CalendarInfo> calendarEvents);

    boolean isHideEmptyDays();

    AppCompatActivity asActivity();
}
