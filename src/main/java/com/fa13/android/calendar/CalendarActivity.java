/*
 * Shows one month of calendar entries as a list with one row per day, plus a month picker and a
 * checkbox that hides days without notes. The activity forwards picker and checkbox changes to a
 * CalendarPresenter and draws what it hands back. The presenter loads a month and calls refreshUi,
 * and the adapter then pulls the processed list from the presenter. The spinner must be filled by
 * initMonthsEditor before any reload, because the presenter maps the selected spinner position
 * onto the month list it built there. Row colours compare each row's date with today's day and
 * month.
 */
package com.fa13.android.calendar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fa13.android.R;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.model.calendar.CalendarInfo;

import java.util.List;

public class CalendarActivity extends AppCompatActivity implements ICalendarView {

    public final static String TAG = CalendarActivity.class.getName();

    private LinearLayout llProgress;
    private Spinner sMonth;
    private CheckBox chbHideEmpty;
    private RecyclerView rvCalendar;
    private CalendarAdapter calendarAdapter;

    /**
     * Created in onCreate before any listener or row holder can run, since all of them call into
     * it.
     */
    private ICalendarPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        llProgress = findViewById(R.id.llCalendarProgress);
        sMonth = findViewById(R.id.s_cal_month);
        chbHideEmpty = findViewById(R.id.chb_cal_hide_empty);
        rvCalendar = findViewById(R.id.rv_calendar);

        calendarAdapter = new CalendarAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCalendar.setLayoutManager(layoutManager);
        rvCalendar.setAdapter(calendarAdapter);

        // Month names come from a string array resource, and the presenter reads them from index 0
        // when it builds the spinner labels.
        presenter = new CalendarPresenter(this, getResources().getStringArray(R.array.month_names));

        // Each selection asks the presenter to reload. The presenter reads the position back from
        // the spinner through getSelectedGodmesPosition instead of using the position argument.
        sMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "sMonth.setOnItemSelectedListener... position="+position);
                Log.i(TAG, "presenter.getCurrentMonthIndex()=" + presenter.getCurrentMonthIndex());
                presenter.onCalendarMonthChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The presenter re-filters the month it already loaded when it has one, and otherwise
        // loads it again.
        chbHideEmpty.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.onHideEmptyDaysChanged(isChecked);
        });
        // Order matters: initMonthsEditor builds the presenter's month list, and the reload in
        // updateUI indexes that list by spinner position.
        initMonthsEditor();
        updateUI();
        Log.d(TAG, "onCreate...done");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the month at the current spinner position each time the activity starts.
        presenter.bindView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unbindView();
    }

    @Override
    public void setCalendarEvents(List<CalendarInfo> calendarEvents) {

    }

    /**
     * Spinner positions 0 to 11 match the presenter's months in calendar order. The zero-based
     * current month index therefore selects today's month directly; for example, index 3 selects
     * the fourth entry.
     */
    private void initMonthsEditor() {
        final List<String> calendarMonthsStringList = presenter.createCalendarMonths();
        ArrayAdapter<String> gdAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_calendar_months, calendarMonthsStringList);

        sMonth.setAdapter(gdAdapter);
        sMonth.setSelection(presenter.getCurrentMonthIndex());
    }

    private void updateUI() {
        presenter.onCalendarMonthChanged();
    }

    /**
     * Renders whatever list was last set; a null list means zero rows.
     */
    private class CalendarAdapter extends RecyclerView.Adapter<CalendarViewHolder> {

        private List<CalendarInfo> list;

        /**
         * Replaces the whole list and redraws every row; refreshUi calls it on the UI thread.
         */
        private void setCalendarList(List<CalendarInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.item_calendar_event, parent, false);
            return new CalendarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final CalendarViewHolder holder, int position) {
            holder.fillUIfromModel(list == null ? null : list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        public final String TAG = CalendarViewHolder.class.getName();
        private LinearLayout itemContainer;
        private TextView tvDate, tvWeekDay, tvNotes;
        private CalendarInfo model;
        private int clrEvenRow, clrOddRow, clrToday, clrHoliday, clrPastDay, clrFutureDay;
        /**
         * Today's day of month and zero-based month, captured when the holder is created. Rows
         * drawn by this holder keep comparing against that day.
         */
        private int currentDay, currentMonth;

        public CalendarViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.calendar_item_container);
            tvDate = view.findViewById(R.id.tv_item_cal_date);
            tvWeekDay = view.findViewById(R.id.tv_item_cal_wday);
            tvNotes = view.findViewById(R.id.tv_item_cal_notes);
            clrEvenRow = view.getResources().getColor(R.color.table_even_row);
            clrOddRow = view.getResources().getColor(R.color.table_odd_row);
            clrToday = view.getResources().getColor(R.color.calendar_today);
            clrHoliday = view.getResources().getColor(R.color.calendar_holidays);
            clrPastDay = view.getResources().getColor(R.color.calendar_past);
            clrFutureDay = view.getResources().getColor(R.color.calendar_future);
            currentDay = presenter.getCurrentDayOfMonth();
            currentMonth = presenter.getCurrentMonth();
        }

        /**
         * Keeps the entry so colorizeDay can read its date after the texts are set.
         */
        public void fillUIfromModel(CalendarInfo m) {
            model = m;
            if (m != null) {
                tvDate.setText(String.valueOf(m.getDate().getDate()));
                tvWeekDay.setText(presenter.getDayOfWeek(m.getDate()));
                tvNotes.setText(m.getNotes());
            } else {
                clearUI();
            }
            colorizeDay();
        }

        private void colorizeDay() {
            int currentDayColor;
            int dayOfWeek = model.getDate().getDay();
            int month = model.getDate().getMonth();        // January is 0
            int date = model.getDate().getDate();
            // Background precedence: today comes first, then Sunday (0) and Saturday (6) as
            // reported by Date.getDay, then weekdays alternate by parity, with even weekday
            // numbers getting the odd-row colour. For example, a Wednesday (3) that is not today
            // gets the even-row colour.
            if (currentMonth == month && currentDay == date)
                currentDayColor = clrToday;
            else if (dayOfWeek == 0 || dayOfWeek == 6)
                currentDayColor = clrHoliday;
            else if (dayOfWeek % 2 == 0)
                currentDayColor = clrOddRow;
            else
                currentDayColor = clrEvenRow;
            itemContainer.setBackgroundColor(currentDayColor);

            // Packs month and day into one sortable number. The 4th of March (month 2) gives 204
            // and the 10th of April gives 310, so 204 < 310 and the row gets the past-day colour.
            // Today equals itself and gets the future colour.
            int requiredMonthAndDate = month*100 + date;
            int currentMonthAndDate = currentMonth*100 + currentDay;
            int textColor;
            if (requiredMonthAndDate < currentMonthAndDate)
                        textColor = clrPastDay;
            else
                textColor = clrFutureDay;
            tvNotes.setTextColor(textColor);
            tvDate.setTextColor(textColor);
            tvWeekDay.setTextColor(textColor);
        }

        private void clearUI() {
            tvDate.setText("");
            tvWeekDay.setText("");
            tvNotes.setText("");
        }

    }

    @Override
    public void showLoadingProgress() {
        // runOnUiThread lets the presenter's load callbacks call these methods from any thread.
        this.runOnUiThread(() -> {
            llProgress.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void hideLoadingProgress() {
        this.runOnUiThread(() -> {
            llProgress.setVisibility(View.GONE);
        });
        
    }

    @Override
    public int getSelectedGodmesPosition() {
        // The presenter uses this position to pick which of its months to load.
        return sMonth.getSelectedItemPosition();
    }

    @Override
    public void showLoadingFailedMessage() {
        this.runOnUiThread(() -> {
            Toast.makeText(this, R.string.err_calendar_loading, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void refreshUi() {
        this.runOnUiThread(() -> {
            // The processed list is null when the month had no entries, which the adapter shows as
            // zero rows.
            calendarAdapter.setCalendarList(presenter.getCalendarEvents());
        });
    }

    @Override
    public boolean isHideEmptyDays() {
        // The presenter reads this box directly when filtering, both after a load and on a toggle.
        return chbHideEmpty.isChecked();
    }

    @Override
    public IMvpPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public AppCompatActivity asActivity() {
        return this;
    }
}
