/*
 * Shows five wheels (year, month, day, hour, minute) for picking a moment between a lower bound
 * minCalendar and an upper bound maxCalendar. initCalendars runs as a thread-pool job from
 * loadData: it derives the bounds from startLimitTime and endLimitTime, trims seconds and
 * milliseconds, then fills the title lists from year down to minute. Each list is limited by the
 * bounds only when tempCalendar shares the coarser fields with a bound. A selection on any wheel
 * stores its index, rebuilds tempCalendar through applySelection, then refreshes every finer wheel
 * in order, calling applySelection again after each one, because the next refresh reads
 * tempCalendar. getPickedTime and getFormattedTime rebuild tempCalendar before reading it.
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

public class PanelYearMonthDayHourMinutePickerFragment extends BasePanelDatePickerFragment {

    // 年控件
    private WheelView yearWheel;
    // 月控件
    private WheelView monthWheel;
    // 日控件
    private WheelView dayWheel;
    // 小时控件
    private WheelView hourWheel;
    // 分钟控件
    private WheelView minuteWheel;

    // 年适配器
    private WheelAdapter yearAdapter;
    // 月适配器
    private WheelAdapter monthAdapter;
    // 日适配器
    private WheelAdapter dayAdapter;
    // 小时适配器
    private WheelAdapter hourAdapter;
    // 分钟适配器
    private WheelAdapter minuteAdapter;

    private View wheelLayout;

    // 存储年子项
    private List<String> yearTitles = new ArrayList<>();
    // 存储月子项
    private List<String> monthTitles = new ArrayList<>();
    // 存储日子项
    private List<String> dayTitles = new ArrayList<>();
    // 存储小时子项
    private List<String> hourTitles = new ArrayList<>();
    // 存储分钟子项
    private List<String> minuteTitles = new ArrayList<>();

    // 当前时间
    private Calendar nowCalendar;
    // 代表picker选择的最少时间
    private Calendar minCalendar;
    // 代表picker选择的最大时间
    private Calendar maxCalendar;
    // 代表WheelView最终显示的时间
    private Calendar selectedCalendar;
    // 临时Calendar使用,后续会将此时间传递出去
    private Calendar tempCalendar = Calendar.getInstance(Locale.CHINA);

    private SimpleDateFormat detailFormat = new SimpleDateFormat(PATTERN_DETAIL_TIME);

    // 年
    private int yearIndex;
    // 月
    private int monthIndex;
    // 日
    private int dayIndex;
    // 小时
    private int hourIndex;
    // 分钟
    private int minuteIndex;

    public static BasePanelHalfFragment.Builder newBuilder() {
        return new BasePanelHalfFragment.Builder()
                .setPanelClassName(PanelYearMonthDayHourMinutePickerFragment.class.getName());
    }

    /**
     * Synchronized so overlapping jobs cannot interleave their writes to the shared calendars,
     * lists and indices. A null or non-positive initialPickerTime leaves selectedCalendar at the
     * current time.
     */
    private synchronized void initCalendars() {
        nowCalendar = Calendar.getInstance(Locale.CHINA);
        selectedCalendar = Calendar.getInstance(Locale.CHINA);
        if (initialPickerTime != null && initialPickerTime>0) {
            selectedCalendar.setTimeInMillis(initialPickerTime);
        }
        minCalendar = Calendar.getInstance(Locale.CHINA);
        maxCalendar = Calendar.getInstance(Locale.CHINA);

        if (startLimitTime != 0 && endLimitTime != 0) {
            // A start later than the end is lowered to the end, so the range collapses to that
            // single moment.
            if (startLimitTime > endLimitTime) {
                startLimitTime = endLimitTime;
            }

            Date minDate = new Date(startLimitTime);
            Date maxDate = new Date(endLimitTime);

            minCalendar.setTime(minDate);
            maxCalendar.setTime(maxDate);
        } else if (startLimitTime != 0) {
            Date minDate = new Date(startLimitTime);
            minCalendar.setTime(minDate);

            // With only a start bound, the upper bound is 200 years past either the start or now,
            // whichever is later. Start at year Y+5 gives an upper year of Y+205.
            if (minCalendar.after(nowCalendar)) {
                maxCalendar.setTime(minDate);
                maxCalendar.add(Calendar.YEAR, 200);
            } else {
                maxCalendar.setTime(nowCalendar.getTime());
                maxCalendar.add(Calendar.YEAR, 200);
            }

            // Month and day are moved to the last day of December, as reported by getMaxDay with a
            // 1-based month; hour and minute still come from the source time.
            maxCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
            maxCalendar.set(Calendar.DAY_OF_MONTH, getMaxDay(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH) + 1));
        } else if (endLimitTime != 0) {
            Date maxDate = new Date(endLimitTime);
            maxCalendar.setTime(maxDate);

            // Mirrors the start-only case: the lower bound is 200 years before the end or before
            // now, whichever is earlier, and is then moved to 1 January.
            if (maxCalendar.before(nowCalendar)) {
                minCalendar.setTime(maxDate);
                minCalendar.add(Calendar.YEAR, -200);
            } else {
                minCalendar.setTime(nowCalendar.getTime());
                minCalendar.add(Calendar.YEAR, -200);
            }

            minCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            minCalendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            // Without limits, the range runs from 1 January, 200 years before now, to the last day
            // of December, 200 years after now; for a current year Y that is Y-200 to Y+200.
            minCalendar.setTime(nowCalendar.getTime());
            minCalendar.add(Calendar.YEAR, -200);
            maxCalendar.setTime(nowCalendar.getTime());
            maxCalendar.add(Calendar.YEAR, 200);
            minCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            minCalendar.set(Calendar.DAY_OF_MONTH, 1);
            maxCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
            maxCalendar.set(Calendar.DAY_OF_MONTH, getMaxDay(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH) + 1));
        }

        // 截掉秒和毫秒
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
        minCalendar.set(Calendar.SECOND, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        maxCalendar.set(Calendar.MILLISECOND, 0);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);

        // The order is required. refreshYearTitles clamps selectedCalendar and copies it into
        // tempCalendar, and each later refresh reads tempCalendar's coarser fields to choose its
        // range.
        refreshYearTitles();
        refreshMonthTitles();
        refreshDayTitles();
        refreshHourTitles();
        refreshMinuteTitles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_panel_picker_2;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadData() {
        // Stays hidden until the job has filled all five lists, so the wheels are never shown
        // empty.
        wheelLayout.setVisibility(View.INVISIBLE);

        ThreadPool threadPool = TaltevoApp.getThreadPool();
        threadPool.submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                initCalendars();
                return null;
            }
        }, new FutureListener<Void>() {
            @Override
            public void onFutureDone(Future<Void> future) {
                // Runs once initCalendars has finished: every adapter receives its list and every
                // wheel its index, and dataLoaded is set last.
                wheelLayout.setVisibility(View.VISIBLE);
                wheelLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
                yearAdapter.setTitleList(yearTitles);
                yearWheel.setCurrentItem(yearIndex);
                monthAdapter.setTitleList(monthTitles);
                monthWheel.setCurrentItem(monthIndex);
                dayAdapter.setTitleList(dayTitles);
                dayWheel.setCurrentItem(dayIndex);
                hourAdapter.setTitleList(hourTitles);
                hourWheel.setCurrentItem(hourIndex);
                minuteAdapter.setTitleList(minuteTitles);
                minuteWheel.setCurrentItem(minuteIndex);
                dataLoaded = true;
            }

        }, true);
    }

    @Override
    protected void setupWheels() {

        // 初始化年Wheel
        yearWheel = (WheelView) findViewById(R.id.picker_year);
        yearAdapter = new WheelAdapter();
        yearWheel.setOnItemSelectedListener(yearListener);
        yearWheel.setAdapter(yearAdapter);

        monthWheel = (WheelView) findViewById(R.id.picker_month);
        monthAdapter = new WheelAdapter();
        monthWheel.setOnItemSelectedListener(monthListener);
        monthWheel.setAdapter(monthAdapter);

        dayWheel = (WheelView) findViewById(R.id.picker_day);
        dayAdapter = new WheelAdapter();
        dayWheel.setOnItemSelectedListener(dayListener);
        dayWheel.setAdapter(dayAdapter);

        hourWheel = (WheelView) findViewById(R.id.picker_hour);
        hourAdapter = new WheelAdapter();
        hourWheel.setOnItemSelectedListener(hourListener);
        hourWheel.setAdapter(hourAdapter);

        minuteWheel = (WheelView) findViewById(R.id.picker_minute);
        minuteAdapter = new WheelAdapter();
        minuteWheel.setOnItemSelectedListener(minuteListener);
        minuteWheel.setAdapter(minuteAdapter);

        wheelLayout = findViewById(R.id.layout_wheel);

        loadData();
    }

    /**
     * Needs all five title lists to be filled. Hour and minute are written last, so the date
     * fields are settled before them.
     */
    private void applySelection() {
        // 先将日设为1,避免切换年月时日期溢出到下个月
        tempCalendar.setTime(selectedCalendar.getTime());
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);

        int selectedYear = parseInteger(yearTitles.get(yearIndex));
        tempCalendar.set(Calendar.YEAR, selectedYear);

        int selectedMonth = parseInteger(monthTitles.get(monthIndex)) - 1;
        int transientMaxMonthDay;
        tempCalendar.set(Calendar.MONTH, selectedMonth);
        transientMaxMonthDay = getMaxDay(selectedYear, selectedMonth + 1);

        // Caps a stale day at the length of the chosen month: day 31 with getMaxDay returning 30
        // gives 30.
        int selectedDay = Math.min(parseInteger(dayTitles.get(dayIndex)), transientMaxMonthDay);
        tempCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
        tempCalendar.set(Calendar.HOUR_OF_DAY, parseInteger(hourTitles.get(hourIndex)));
        tempCalendar.set(Calendar.MINUTE, parseInteger(minuteTitles.get(minuteIndex)));
    }

    /**
     * A year change can move the month, day, hour and minute ranges. Each finer list is rebuilt
     * against the new tempCalendar and pushed to its wheel, and applySelection runs again so the
     * next refresh sees the corrected value. With a lower bound of 10 March in year Y, picking
     * year Y while January was shown turns the month list into 03..12 and selects 03.
     */
    private WheelView.OnItemSelectedListener yearListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int curIndex) {
            yearIndex = curIndex;
            applySelection();

            refreshMonthTitles();
            monthAdapter.setTitleList(monthTitles);
            monthWheel.setCurrentItem(monthIndex);
            applySelection();
            refreshDayTitles();
            dayAdapter.setTitleList(dayTitles);
            dayWheel.setCurrentItem(dayIndex);
            applySelection();
            refreshHourTitles();
            hourAdapter.setTitleList(hourTitles);
            hourWheel.setCurrentItem(hourIndex);
            applySelection();
            refreshMinuteTitles();
            minuteAdapter.setTitleList(minuteTitles);
            minuteWheel.setCurrentItem(minuteIndex);
            applySelection();
        }
    };

    /**
     * Same cascade as the year listener, starting at the day wheel.
     */
    private WheelView.OnItemSelectedListener monthListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int curIndex) {
            monthIndex = curIndex;
            applySelection();

            refreshDayTitles();
            dayAdapter.setTitleList(dayTitles);
            dayWheel.setCurrentItem(dayIndex);
            applySelection();
            refreshHourTitles();
            hourAdapter.setTitleList(hourTitles);
            hourWheel.setCurrentItem(hourIndex);
            applySelection();
            refreshMinuteTitles();
            minuteAdapter.setTitleList(minuteTitles);
            minuteWheel.setCurrentItem(minuteIndex);
            applySelection();
        }
    };

    /**
     * Only the hour and minute ranges depend on the day, so only those two are refreshed.
     */
    private WheelView.OnItemSelectedListener dayListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int curIndex) {
            dayIndex = curIndex;
            applySelection();

            refreshHourTitles();
            hourAdapter.setTitleList(hourTitles);
            hourWheel.setCurrentItem(hourIndex);
            applySelection();
            refreshMinuteTitles();
            minuteAdapter.setTitleList(minuteTitles);
            minuteWheel.setCurrentItem(minuteIndex);
            applySelection();
        }
    };

    /**
     * The minute range depends on the hour only when tempCalendar is on a boundary day, but it is
     * refreshed on every hour change.
     */
    private WheelView.OnItemSelectedListener hourListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int curIndex) {
            hourIndex = curIndex;
            applySelection();

            refreshMinuteTitles();
            minuteAdapter.setTitleList(minuteTitles);
            minuteWheel.setCurrentItem(minuteIndex);
            applySelection();
        }
    };

    private WheelView.OnItemSelectedListener minuteListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int curIndex) {
            minuteIndex = curIndex;
            applySelection();
        }
    };

    /**
     * 刷新日子项
     */
    private void refreshDayTitles() {
        // Keeps the day the user sees, matched by its title text, while the index is valid;
        // otherwise, as on the first load, takes it from tempCalendar.
        String selectedDay;

        if (dayTitles.size() > 0 && dayIndex < dayTitles.size()) {
            selectedDay = dayTitles.get(dayIndex);
        } else {
            selectedDay = getString(R.string.date_format_day, FormatUtils.getFormatNum2(tempCalendar.get(Calendar.DAY_OF_MONTH)));
        }

        dayTitles.clear();

        int min, max;

        // 黑名单,因为如果为普通情况,针对最大日直接即为:getMaxDay(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH)+1);
        if (isSameMonth(tempCalendar, minCalendar)) {
            // In the lower bound's month, the days run from the bound's day to the end of that
            // month, or only to the upper bound's day when both bounds fall in one month. A day no
            // longer listed snaps to the first entry, the earliest allowed day.
            min = minCalendar.get(Calendar.DAY_OF_MONTH);
            max = getMaxDay(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH)+1);

            if (isSameMonth(minCalendar, maxCalendar)) {
                max = maxCalendar.get(Calendar.DAY_OF_MONTH);
            }

            for (int i=min;i<=max;i++) {
                dayTitles.add(getString(R.string.date_format_day, FormatUtils.getFormatNum2(i)));
            }

            int index = dayTitles.indexOf(selectedDay);
            dayIndex = index < 0 ? 0 : index;
        } else if (isSameMonth(tempCalendar, maxCalendar)) {
            // In the upper bound's month, the days run from 1 to the bound's day. A day no longer
            // listed snaps to the last entry, the latest allowed day.
            min = 1;
            max = maxCalendar.get(Calendar.DAY_OF_MONTH);

            for (int i=min;i<=max;i++) {
                dayTitles.add(getString(R.string.date_format_day, FormatUtils.getFormatNum2(i)));
            }

            int index = dayTitles.indexOf(selectedDay);
            dayIndex = index < 0 ? dayTitles.size() - 1 : index;
        } else {
            // In any other month, the full month is listed. A missing day such as 31 in a 30-day
            // month snaps to the last entry.
            int maxDay = getMaxDay(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH)+1);
            for (int i=1;i<=maxDay;i++) {
                dayTitles.add(getString(R.string.date_format_day, FormatUtils.getFormatNum2(i)));
            }

            int index = dayTitles.indexOf(selectedDay);
            dayIndex = index < 0 ? dayTitles.size() - 1 : index;
        }
    }

    /**
     * 刷新小时子项
     */
    private void refreshHourTitles() {
        String selectedHour;

        if (hourTitles.size() > 0 && hourIndex < hourTitles.size()) {
            selectedHour = hourTitles.get(hourIndex);
        } else {
            // Falls back to tempCalendar's hour when the list is empty or the index is stale.
            selectedHour = FormatUtils.getFormatNum2(tempCalendar.get(Calendar.HOUR_OF_DAY));
        }

        hourTitles.clear();

        int min, max;

        // 黑名单,同上
        if (isSameDay(tempCalendar, minCalendar)) {
            // On the lower bound's day, the hours run from the bound's hour to 23, or only to the
            // upper bound's hour on a shared day. A missing hour snaps to the earliest allowed
            // one.
            min = minCalendar.get(Calendar.HOUR_OF_DAY);
            max = 23;

            if (isSameDay(minCalendar, maxCalendar)) {
                max = maxCalendar.get(Calendar.HOUR_OF_DAY);
            }

            for (int i=min;i<=max;i++) {
                hourTitles.add(FormatUtils.getFormatNum2(i));
            }

            int index = hourTitles.indexOf(selectedHour);
            hourIndex = index < 0 ? 0 : index;
        } else if (isSameDay(tempCalendar, maxCalendar)) {
            // On the upper bound's day, the hours run from 0 to the bound's hour. A missing hour
            // snaps to the latest allowed one.
            min = 0;
            max = maxCalendar.get(Calendar.HOUR_OF_DAY);

            for (int i=min;i<=max;i++) {
                hourTitles.add(FormatUtils.getFormatNum2(i));
            }

            int index = hourTitles.indexOf(selectedHour);
            hourIndex = index < 0 ? hourTitles.size() - 1 : index;
        } else {
            for (int i=0;i<=23;i++) {
                hourTitles.add(FormatUtils.getFormatNum2(i));
            }

            int index = hourTitles.indexOf(selectedHour);
            hourIndex = index < 0 ? 0 : index;
        }
    }

    /**
     * 刷新分钟子项
     */
    private void refreshMinuteTitles() {
        String selectedMinute;

        if (minuteTitles.size() > 0 && minuteIndex < minuteTitles.size()) {
            selectedMinute = minuteTitles.get(minuteIndex);
        } else {
            selectedMinute = FormatUtils.getFormatNum2(tempCalendar.get(Calendar.MINUTE));
        }

        minuteTitles.clear();

        int min, max;
        // The minutes are bounded only when both the day and the hour match a bound. Day and hour
        // are compared separately, through isSameDay and then an equality test on the hour.
        int tempHour = tempCalendar.get(Calendar.HOUR_OF_DAY);

        // 黑名单,同上
        if (isSameDay(tempCalendar, minCalendar) && tempHour == minCalendar.get(Calendar.HOUR_OF_DAY)) {
            // Lower bound at 08:30: at hour 08 the list is 30..59. If the upper bound shares the
            // same day and hour, say 08:45, the list ends at 45.
            min = minCalendar.get(Calendar.MINUTE);
            max = 59;

            // 当开始结束分别为min,max,并且日,小时相同时
            if (isSameDay(minCalendar, maxCalendar) && minCalendar.get(Calendar.HOUR_OF_DAY) == maxCalendar.get(Calendar.HOUR_OF_DAY)) {
                max = maxCalendar.get(Calendar.MINUTE);
            }

            for (int i=min;i<=max;i++) {
                minuteTitles.add(FormatUtils.getFormatNum2(i));
            }

            int index = minuteTitles.indexOf(selectedMinute);
            minuteIndex = index < 0 ? 0 : index;
        } else if (isSameDay(tempCalendar, maxCalendar) && tempHour == maxCalendar.get(Calendar.HOUR_OF_DAY)) {
            // Upper bound at 17:20: at hour 17 the list is 00..20. A stale minute such as 50 snaps
            // to 20.
            min = 0;
            max = maxCalendar.get(Calendar.MINUTE);

            for (int i=min;i<=max;i++) {
                minuteTitles.add(FormatUtils.getFormatNum2(i));
            }

            int index = minuteTitles.indexOf(selectedMinute);
            minuteIndex = index < 0 ? minuteTitles.size() - 1 : index;
        } else {
            for (int i=0;i<=59;i++) {
                minuteTitles.add(FormatUtils.getFormatNum2(i));
            }

            int index = minuteTitles.indexOf(selectedMinute);
            minuteIndex = index < 0 ? 0 : index;
        }
    }

    /**
     * 刷新月子项
     */
    private void refreshMonthTitles() {
        String selectedMonth;

        if (monthTitles.size() > 0 && monthIndex < monthTitles.size()) {
            selectedMonth = monthTitles.get(monthIndex);
        } else {
            // Calendar months are 0-based, so 1 is added before the month is formatted as a title.
            selectedMonth = getString(R.string.date_format_month, FormatUtils.getFormatNum2(tempCalendar.get(Calendar.MONTH) + 1));
        }

        monthTitles.clear();

        int min, max;

        // 黑名单,因为如果为普通情况,针对最大月应为12月,而不是Calendar.MONTH(12~1)
        if (isSameYear(tempCalendar, minCalendar)) {
            // Lower bound in March: the list runs 03..12, or ends at the upper bound's month when
            // both bounds share a year. A month no longer listed snaps to the first entry.
            min = minCalendar.get(Calendar.MONTH) + 1;
            max = 12;

            if (isSameYear(minCalendar, maxCalendar)) {
                max = maxCalendar.get(Calendar.MONTH) + 1;
            }

            for (int i=min;i<=max;i++) {
                monthTitles.add(getString(R.string.date_format_month, FormatUtils.getFormatNum2(i)));
            }

            int index = monthTitles.indexOf(selectedMonth);
            monthIndex = index < 0 ? 0 : index;
        } else if (isSameYear(tempCalendar, maxCalendar)) {
            // In the upper bound's year, the list runs from 01 to the bound's month. A missing
            // month snaps to the last entry.
            min = 1;
            max = maxCalendar.get(Calendar.MONTH) + 1;

            for (int i=min;i<=max;i++) {
                monthTitles.add(getString(R.string.date_format_month, FormatUtils.getFormatNum2(i)));
            }

            int index = monthTitles.indexOf(selectedMonth);
            monthIndex = index < 0 ? monthTitles.size() - 1 : index;
        } else {
            for (int i=1;i<=12;i++) {
                monthTitles.add(getString(R.string.date_format_month, FormatUtils.getFormatNum2(i)));
            }

            int index = monthTitles.indexOf(selectedMonth);
            monthIndex = index < 0 ? 0 : index;
        }
    }

    private void refreshYearTitles() {
        // Clamps an out-of-range selection to now when now is in range, otherwise to the bound
        // that was crossed.
        if (selectedCalendar.before(minCalendar)) {
            if (isInRange(nowCalendar, minCalendar, maxCalendar)) {
                selectedCalendar.setTime(nowCalendar.getTime());
            } else {
                selectedCalendar.setTime(minCalendar.getTime());
            }
        } else if (selectedCalendar.after(maxCalendar)) {
            if (isInRange(nowCalendar, minCalendar, maxCalendar)) {
                selectedCalendar.setTime(nowCalendar.getTime());
            } else {
                selectedCalendar.setTime(maxCalendar.getTime());
            }
        }

        int minCal = minCalendar.get(Calendar.YEAR);
        int maxCal = maxCalendar.get(Calendar.YEAR);

        // The year list is inclusive of both ends, so the default 400-year span gives 401 entries.
        int maxCountYear = maxCal - minCal;

        yearTitles.clear();

        int firstVisit = minCal;
        for (int idx=0;idx<=maxCountYear;idx++) {
            int year = firstVisit + idx;
            yearTitles.add(year + getString(R.string.year));
            // yearIndex changes only when a listed year matches the selected year; otherwise it
            // keeps its previous value.
            if (year == selectedCalendar.get(Calendar.YEAR)) {
                yearIndex = idx;
            }
        }

        // Copies the clamped selection into tempCalendar, so the month, day, hour and minute
        // refreshes start from it.
        tempCalendar.setTime(selectedCalendar.getTime());
    }

    @Override
    protected long getPickedTime() {
        // Rebuilding first makes the result match the wheels even if no selection event has fired;
        // seconds and milliseconds stay zero because every source calendar was trimmed.
        applySelection();
        return tempCalendar.getTimeInMillis();
    }

    @Override
    protected String getFormattedTime() {
        applySelection();
        // detailFormat uses PATTERN_DETAIL_TIME, which is defined outside this class.
        return detailFormat.format(tempCalendar.getTimeInMillis());
    }
}
