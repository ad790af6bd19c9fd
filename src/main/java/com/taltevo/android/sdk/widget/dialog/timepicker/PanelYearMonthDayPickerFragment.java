/*
 * Runs a three-wheel year/month/day date picker in a half-height panel. The day, month and year
 * lists are bounded by optional start and end limits, which default to 200 years either side of
 * today. setupWheels binds the wheels and calls loadDataAsync, which builds every list on a worker
 * thread and fills the wheels once it finishes. Each wheel listener recomputes resultCalendar and
 * rebuilds the lists below it, because the months on offer depend on the year and the days depend
 * on both. getPickedTime and getFormattedTime read resultCalendar after refreshing it.
 */
package com.taltevo.android.sdk.widget.dialog.timepicker;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;
import com.taltevo.android.utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PanelYearMonthDayPickerFragment extends BasePanelDatePickerFragment {

    /**
     * Starting date, taken from initialPickerTime or the current time. initCalendars zeroes its
     * time of day and updateYearList clamps it into minDate..maxDate. Its year, month and day pick
     * the first wheel positions.
     */
    private Calendar selectedCalendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Positions in yearTitles, monthTitles and dayTitles. Each list rebuild resets its own index
     * so that it stays inside the new list.
     */
    private int yearIndex, monthIndex, dayIndex;
    private Calendar minDate, maxDate;
    private Calendar today;
    /**
     * The date formed from the current wheel positions. updateMonthList and updateDayList compare
     * its year and month with the bounds to decide how far their lists run.
     */
    private Calendar resultCalendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Records this class's name in the builder as the panel to show.
     */
    public static BasePanelHalfFragment.Builder newBuilder() {
        return new BasePanelHalfFragment.Builder()
                .setPanelClassName(PanelYearMonthDayPickerFragment.class.getName());
    }

    private List<String> yearTitles = new ArrayList<>();
    private List<String> monthTitles = new ArrayList<>();
    private List<String> dayTitles = new ArrayList<>();
    private WheelView yearWheel, monthWheel, dayWheel;
    private WheelAdapter yearAdapter, monthAdapter, dayAdapter;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN_DATE);
    private View wheelLayout;

    /**
     * The order matters. The result is first updated with the new year, because updateMonthList
     * checks that year against the bounds. It is updated again before updateDayList so the day
     * range uses the newly chosen month. The last update picks up the new day index.
     */
    private WheelView.OnItemSelectedListener yearSelectedListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            yearIndex = index;

            updateResultDate();

            updateMonthList();
            monthAdapter.setTitleList(monthTitles);
            monthWheel.setCurrentItem(monthIndex);

            updateResultDate();

            updateDayList();
            dayAdapter.setTitleList(dayTitles);
            dayWheel.setCurrentItem(dayIndex);

            updateResultDate();
        }
    };
    /**
     * Recomputes the result with the new month before rebuilding the day list, because the day
     * range depends on that month. It then recomputes again for the possibly moved day index.
     */
    private WheelView.OnItemSelectedListener monthSelectedListener = new WheelView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(int index) {
            monthIndex = index;

            updateResultDate();

            updateDayList();
            dayAdapter.setTitleList(dayTitles);
            dayWheel.setCurrentItem(dayIndex);

            updateResultDate();
        }
    };
    /**
     * A day change affects no other list, so only the result is refreshed.
     */
    private WheelView.OnItemSelectedListener daySelectedListener = new WheelView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(int index) {
            dayIndex = index;

            updateResultDate();
        }
    };


    @SuppressLint("StaticFieldLeak")
    private void loadDataAsync() {
        // Kept invisible until the lists exist, so the empty wheels are never shown.
        wheelLayout.setVisibility(View.INVISIBLE);

        // Build the year/month/day lists off the main thread, then fill the wheels
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {

                // Runs on a pool thread. It only fills fields and lists, and the adapters are
                // touched later in onFutureDone.
                initCalendars();

                return null;
            }
        }, new FutureListener<Void>() {
            @Override
            public void onFutureDone(Future<Void> future) {
                wheelLayout.setVisibility(View.VISIBLE);
                wheelLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));

                // Each adapter receives its list before setCurrentItem, so the index points into
                // the new titles.
                yearAdapter.setTitleList(yearTitles);
                yearWheel.setCurrentItem(yearIndex);

                monthAdapter.setTitleList(monthTitles);
                monthWheel.setCurrentItem(monthIndex);

                dayAdapter.setTitleList(dayTitles);
                dayWheel.setCurrentItem(dayIndex);

                // Marks the wheels as filled with data.
                dataLoaded = true;
            }
        }, true);

    }

    /**
     * Rebuilds today, the bounds and the starting date, then builds all three title lists. It is
     * called from loadDataAsync's worker job.
     */
    private synchronized void initCalendars() {
        today = Calendar.getInstance(Locale.CHINA);
        selectedCalendar = Calendar.getInstance(Locale.CHINA);
        if (null != initialPickerTime && initialPickerTime > 0) {
            selectedCalendar.setTimeInMillis(initialPickerTime);
        }

        minDate = Calendar.getInstance(Locale.CHINA);
        maxDate = Calendar.getInstance(Locale.CHINA);
        if (0 != startLimitTime && 0 != endLimitTime) {
            // A start later than the end is pulled back to the end, which leaves a single-day
            // range.
            if (startLimitTime > endLimitTime) {
                startLimitTime = endLimitTime;
            }
            minDate.setTime(new Date(startLimitTime));
            maxDate.setTime(new Date(endLimitTime));

        } else if (0 != startLimitTime) {

            minDate.setTime(new Date(startLimitTime));

            // With only a start limit, the end is 200 years after whichever is later, the start or
            // today, and is then moved to December's last day of that year.
            if (minDate.after(today)) {
                maxDate.setTime(new Date(startLimitTime));
                maxDate.add(Calendar.YEAR, 200);
            } else {
                maxDate.setTime(today.getTime());
                maxDate.add(Calendar.YEAR, 200);
            }

            maxDate.set(Calendar.MONTH, Calendar.DECEMBER);
            maxDate.set(Calendar.DAY_OF_MONTH, getMaxDay(maxDate.get(Calendar.YEAR), 1 + maxDate.get(Calendar.MONTH)));

        } else if (0 != endLimitTime) {
            // With only an end limit, the start is 200 years before whichever is earlier, the end
            // or today, and is then moved to January 1 of that year.
            maxDate.setTime(new Date(endLimitTime));
            if (maxDate.before(today)) {
                minDate.setTime(new Date(endLimitTime));
                minDate.add(Calendar.YEAR, -200);
            } else {
                minDate.setTime(today.getTime());
                minDate.add(Calendar.YEAR, -200);
            }

            minDate.set(Calendar.MONTH, Calendar.JANUARY);
            minDate.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            // With no limits, if today is in year Y the range runs from January 1 of Y-200 to the
            // last day of December in Y+200, which gives 401 year titles.
            minDate.setTime(today.getTime());
            minDate.add(Calendar.YEAR, -200);

            maxDate.setTime(today.getTime());
            maxDate.add(Calendar.YEAR, 200);

            minDate.set(Calendar.MONTH, Calendar.JANUARY);
            minDate.set(Calendar.DAY_OF_MONTH, 1);

            maxDate.set(Calendar.MONTH, Calendar.DECEMBER);
            maxDate.set(Calendar.DAY_OF_MONTH, getMaxDay(maxDate.get(Calendar.YEAR), 1 + maxDate.get(Calendar.MONTH)));

        }

        // Zeroing the time of day makes before, after and the bound checks compare by date alone.
        // For example, a starting date on the same day as minDate is not treated as before it.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);

        maxDate.set(Calendar.HOUR_OF_DAY, 0);
        maxDate.set(Calendar.MINUTE, 0);
        maxDate.set(Calendar.SECOND, 0);
        maxDate.set(Calendar.MILLISECOND, 0);

        selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
        selectedCalendar.set(Calendar.MINUTE, 0);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);


        // updateYearList must come first: it clamps selectedCalendar and copies it into
        // resultCalendar, which the month and day builders read.
        updateYearList();

        updateMonthList();

        updateDayList();

    }

    @Override
    protected long getPickedTime() {

        // Refreshed first so the value reflects the latest wheel positions even if no listener has
        // fired.
        updateResultDate();

        return resultCalendar.getTimeInMillis();
    }

    @Override
    protected String getFormattedTime() {
        updateResultDate();

        // Uses the same refreshed result, formatted with PATTERN_DATE.
        return dateFormat.format(resultCalendar.getTimeInMillis());
    }

    private void updateResultDate() {

        if (selectedCalendar == null) {
            return;
        }

        // Copying selectedCalendar carries over its zeroed time of day, and the year, month and
        // day then come from the titles.
        resultCalendar.setTime(selectedCalendar.getTime());
        resultCalendar.set(Calendar.DAY_OF_MONTH, 1);

        int year = parseInteger(yearTitles.get(yearIndex));
        resultCalendar.set(Calendar.YEAR, year);

        // Month titles are 1-based, while Calendar.MONTH is 0-based.
        int month = parseInteger(monthTitles.get(monthIndex)) - 1;
        resultCalendar.set(Calendar.MONTH, month);

        int day = parseInteger(dayTitles.get(dayIndex));
        int maxDay = getMaxDay(year, month + 1);
        // Guards against a day beyond the month's length. For example, day 31 with month 4 becomes
        // 30, whereas a lenient Calendar would otherwise roll it over into the next month.
        day = Math.min(day, maxDay);
        resultCalendar.set(Calendar.DAY_OF_MONTH, day);
    }

    private void updateDayList() {

        String selectedDayTitle;
        // Remembers the current title so the same day can be reselected in the rebuilt list. When
        // the list is empty, as on first load, it uses resultCalendar's day instead.
        if (dayTitles.size() > 0 && dayIndex < dayTitles.size()) {
            selectedDayTitle = dayTitles.get(dayIndex);
        } else {
            selectedDayTitle = getString(R.string.date_format_day,
                    FormatUtils.getFormatNum2(resultCalendar.get(Calendar.DAY_OF_MONTH)));
        }

        dayTitles.clear();

        // This branch also handles the case where minDate and maxDate share a month, because the
        // end is then cut to maxDate's day.
        if (isSameMonth(resultCalendar, minDate)) {
            int start = minDate.get(Calendar.DAY_OF_MONTH);
            int end = getMaxDay(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH) + 1);

            if (isSameMonth(minDate, maxDate)) {
                end = maxDate.get(Calendar.DAY_OF_MONTH);
            }

            for (int i = start; i <= end; i++) {
                dayTitles.add(getString(R.string.date_format_day, FormatUtils.getFormatNum2(i)));
            }

            int pos = dayTitles.indexOf(selectedDayTitle);
            // If the kept day falls before minDate's day, the wheel moves to the first allowed
            // day. For example, a kept day of 05 with a minimum day of 10 selects 10.
            if (pos < 0) {
                pos = 0;
            }
            dayIndex = pos;

        } else if (isSameMonth(resultCalendar, maxDate)) {
            int end = maxDate.get(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= end; i++) {
                dayTitles.add(getString(R.string.date_format_day, FormatUtils.getFormatNum2(i)));
            }

            int pos = dayTitles.indexOf(selectedDayTitle);
            if (pos < 0) {
                // If the kept day is past maxDate's day, the wheel moves to the last allowed day.
                pos = dayTitles.size() - 1;
            }

            dayIndex = pos;
        } else {
            int maxDay = getMaxDay(resultCalendar.get(Calendar.YEAR), resultCalendar.get(Calendar.MONTH) + 1);

            for (int i = 1; i <= maxDay; i++) {
                dayTitles.add(getString(R.string.date_format_day, FormatUtils.getFormatNum2(i)));
            }

            int pos = dayTitles.indexOf(selectedDayTitle);
            if (pos < 0) {
                // A kept day that this month lacks selects the month's last day. For example,
                // moving from 31 into a 30-day month gives 30.
                pos = dayTitles.size() - 1;
            }
            dayIndex = pos;

        }
    }

    private void updateMonthList() {

        String selectedMonthTitle;
        // Same reselection by title as in updateDayList, with resultCalendar's month as the
        // fallback.
        if (monthTitles.size() > 0 && monthIndex < monthTitles.size()) {
            selectedMonthTitle = monthTitles.get(monthIndex);
        } else {
            selectedMonthTitle = getString(R.string.date_format_month, FormatUtils.getFormatNum2(resultCalendar.get(Calendar.MONTH) + 1));
        }

        monthTitles.clear();

        // If minDate and maxDate share a year, this branch runs from minDate's month to maxDate's
        // month.
        if (isSameYear(resultCalendar, minDate)) {
            int start = minDate.get(Calendar.MONTH) + 1;
            int end = 12;

            if (isSameYear(minDate, maxDate)) {
                end = maxDate.get(Calendar.MONTH) + 1;
            }

            for (int i = start; i <= end; i++) {
                monthTitles.add(getString(R.string.date_format_month, FormatUtils.getFormatNum2(i)));
            }

            int pos = monthTitles.indexOf(selectedMonthTitle);
            if (pos < 0) {
                // An earlier month than the minimum falls back to the first allowed month.
                pos = 0;
            }

            monthIndex = pos;
        } else if (isSameYear(resultCalendar, maxDate)) {
            int start = 1;
            int end = maxDate.get(Calendar.MONTH) + 1;

            for (int i = start; i <= end; i++) {
                monthTitles.add(getString(R.string.date_format_month, FormatUtils.getFormatNum2(i)));
            }

            int pos = monthTitles.indexOf(selectedMonthTitle);
            if (pos < 0) {
                // A month past maxDate's month falls back to the last allowed month.
                pos = monthTitles.size() - 1;
            }

            monthIndex = pos;
        } else {

            for (int i = 1; i <= 12; i++) {
                monthTitles.add(getString(R.string.date_format_month, FormatUtils.getFormatNum2(i)));
            }

            int pos = monthTitles.indexOf(selectedMonthTitle);
            if (pos < 0) {
                pos = 0;
            }

            monthIndex = pos;
        }

    }

    private void updateYearList() {

        // A starting date outside the range is replaced by today if today lies inside the range,
        // otherwise by the nearer bound.
        if (selectedCalendar.before(minDate)) {
            if (isInRange(today, minDate, maxDate)) {
                selectedCalendar.setTime(today.getTime());
            } else {
                selectedCalendar.setTime(minDate.getTime());
            }

        } else if (selectedCalendar.after(maxDate)) {
            if (isInRange(today, minDate, maxDate)) {
                selectedCalendar.setTime(today.getTime());
            } else {
                selectedCalendar.setTime(maxDate.getTime());
            }
        }

        // The count of years after the first, so the loop below adds range + 1 titles with both
        // end years included.
        int range = maxDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR);

        yearTitles.clear();

        int startYear = minDate.get(Calendar.YEAR);

        for (int i = 0; i <= range; i++) {
            int year = startYear + i;
            yearTitles.add(year + getString(R.string.year));

            // Points the year wheel at the year of the clamped starting date.
            if (year == selectedCalendar.get(Calendar.YEAR)) {
                yearIndex = i;
            }
        }

        // Seeds resultCalendar with the starting date so the month and day builders start from it.
        resultCalendar.setTime(selectedCalendar.getTime());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_panel_picker_1;
    }

    @Override
    protected void setupWheels() {
        yearWheel = (WheelView) findViewById(R.id.picker_year);
        yearAdapter = new WheelAdapter();
        yearWheel.setOnItemSelectedListener(yearSelectedListener);
        yearWheel.setAdapter(yearAdapter);

        monthWheel = (WheelView) findViewById(R.id.picker_month);
        monthAdapter = new WheelAdapter();
        monthWheel.setOnItemSelectedListener(monthSelectedListener);
        monthWheel.setAdapter(monthAdapter);

        dayWheel = (WheelView) findViewById(R.id.picker_day);
        dayAdapter = new WheelAdapter();
        dayWheel.setOnItemSelectedListener(daySelectedListener);
        dayWheel.setAdapter(dayAdapter);

        wheelLayout = findViewById(R.id.layout_wheel);

        // The lists are built only after all wheels and wheelLayout are bound, because
        // onFutureDone uses every one of them.
        loadDataAsync();
    }
}
