/*
 * Drives CalendarActivity under Robolectric against the server StandInServer runs. Each test opens
 * the screen through MainActivity's drawer, picks months in its spinner and reads the list back as
 * "day notes" strings, binding every adapter position itself. Month loads are asynchronous, so
 * every check waits through TestApp.waitUntil until the list matches. The tests also stop the
 * server partway to cover both cases without it: a month fetched earlier still comes back, and
 * with nothing fetched an error toast shows over an empty list.
 */
package com.fa13.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fa13.android.R;
import com.fa13.android.TestApp;
import com.fa13.android.main.MainActivity;
import com.fa13.stubs.StandInServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    // The spinner offers this year's months; the stand-in's season calendar repeats every year.
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Started before each test rather than once per class, because both tests stop the server
     * themselves.
     */
    @Before
    public void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void monthsFromTheServerListTheirEventsOnTheirDays() {
        // One entry per day that has events, as the day number followed by its notes; two events
        // on the same day share one row, joined by a newline.
        List<String> events = Arrays.asList("5 Чемпионат, 30-й тур (последний)",
                "12 Кубок, 1/4 финала\nОтборочный матч чемпионата мира U21", "26 Открытие трансферного окна");
        CalendarActivity calendar = openCalendar();
        select(calendar, "Декабрь " + YEAR);
        // The unfiltered list holds every day of the month, so only the rows that carry notes are
        // compared here.
        TestApp.waitUntil(() -> eventRows(rows(calendar)).equals(events));
        // With empty days shown there is one row for each of December's 31 days.
        assertEquals(31, rows(calendar).size());

        ((CheckBox) calendar.findViewById(R.id.chb_cal_hide_empty)).setChecked(true);
        // Fewer than 31 rows tells that the hide-empty filter has run; after that only the three
        // event rows remain, in day order.
        TestApp.waitUntil(() -> rows(calendar).size() < 31);
        assertEquals(events, rows(calendar));

        select(calendar, "Ноябрь " + YEAR);
        List<String> other = Arrays.asList("7 Чемпионат, 29-й тур", "21 Товарищеский матч сборных");
        TestApp.waitUntil(() -> rows(calendar).equals(other));

        StandInServer.stop(); // a month read today comes back from its copy under the app dir
        select(calendar, "Декабрь " + YEAR);
        TestApp.waitUntil(() -> rows(calendar).equals(events));

        // Up is handled and leads to the main screen (Robolectric's host doesn't carry navigateUpTo out)
        assertTrue(shadowOf(calendar).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), calendar.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void unreachableServerWithNoCachedMonthShowsAnEmptyList() {
        // Stopped before the screen opens, so its first month load fails.
        StandInServer.stop();
        CalendarActivity calendar = openCalendar();
        // The failure is reported asynchronously, so the test waits for any toast before checking
        // its text.
        TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(calendar.getString(R.string.err_calendar_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(calendar).size());
    }

    /** The drawer's calendar item, then the screen it starts. */
    private static CalendarActivity openCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mi_calendar, 0);
        // Robolectric records the start without creating the activity, so the test builds
        // CalendarActivity itself from the intent MainActivity passed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
    }

    private static void select(CalendarActivity calendar, String month) {
        Spinner spinner = calendar.findViewById(R.id.s_cal_month);
        // Selects the item whose label equals month; if none matches, the selection stays and the
        // following wait runs out after TestApp.waitUntil's 30 seconds.
        for (int i = 0; i < spinner.getCount(); i++)
            if (month.equals(spinner.getItemAtPosition(i)))
                spinner.setSelection(i);
    }

    /** Each row of the list as "day notes", bound as the list binds it. */
    private static List<String> rows(CalendarActivity calendar) {
        RecyclerView list = calendar.findViewById(R.id.rv_calendar);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder for each position, always of view type 0, so rows that are not laid
            // out on screen are read as well.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            // Trimmed, so a day without notes reads as its number alone, e.g. "3 " becomes "3";
            // eventRows relies on this to drop that row.
            rows.add((text(holder, R.id.tv_item_cal_date) + " " + text(holder, R.id.tv_item_cal_notes)).trim());
        }
        return rows;
    }

    private static List<String> eventRows(List<String> rows) {
        // Removes from the given list in place and returns that same list.
        rows.removeIf(row -> !row.contains(" "));
        return rows;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
