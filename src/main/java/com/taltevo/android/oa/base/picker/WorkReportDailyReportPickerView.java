/*
 * Shows a year/month/day picker as a popup view and reports the chosen day as a start and end
 * time. On creation it finds the wheels, attaches listeners and fills them: years span the years
 * of minLimit and maxLimit, there are always twelve months, and days start at thirty-one, with
 * initial positions taken from the base class. Changing the year or month rebuilds the day titles
 * to the length of the selected month. Confirm passes the first and last millisecond of the
 * selected day to listener.onWorkReportTimeLimit and then dismisses.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.oa.base.OAMildClickListener;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>工作汇报-时间选择器 - 日报</p>
 */

public class WorkReportDailyReportPickerView extends BaseTimePickerView {

    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private WheelAdapter yearAdapter;
    private WheelAdapter monthAdapter;
    private WheelAdapter dayAdapter;
    private List<String> yearTitles = new ArrayList<>();
    private List<String> monthTitles = new ArrayList<>();
    private List<String> dayTitles = new ArrayList<>();

    /**
     * Wheel positions. monthIndex is also the zero-based calendar month because the month titles
     * always run from 1 to 12.
     */
    private int yearIndex;
    private int monthIndex;

    private OAMildClickListener clickListener = new OAMildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                if (listener != null) {
                    listener.onWorkReportTimeLimit(getStartTimes(), getEndTimes());
                }
                dismiss();
            }

        }
    };
    private WheelView.OnItemSelectedListener yearSelectListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int position) {
            yearIndex = position;
            // Re-running the month logic lets a year change update the day count; for example,
            // February goes from 28 to 29 days when the year moves to a leap year.
            monthSelectListener.onItemSelected(monthIndex);
        }
    };
    private WheelView.OnItemSelectedListener monthSelectListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int position) {
            monthIndex = position;

            Calendar calendar = Calendar.getInstance();
            String strYear = yearTitles.get(yearIndex);
            // The year comes from the title with its suffix dropped. monthIndex is used directly
            // as Calendar's zero-based month, and the day is set to 1 so the date is valid in any
            // month.
            calendar.set(Integer.parseInt(strYear.substring(0, strYear.length() -1)), monthIndex, 1);
            int lastDate = calendar.getActualMaximum(Calendar.DATE);

            // Rebuilds only when the count changes: moving from January (31) to April (30)
            // rebuilds the list with 30 titles, while moving from January to March leaves it as it
            // is.
            if (lastDate != dayTitles.size()) {
                dayTitles.clear();
                for (int i = 1; i <= lastDate; i++) {
                    dayTitles.add(getContext().getString(R.string.day_num_format_1, i));
                }
                dayAdapter.setTitleList(dayTitles);
            }

        }
    };

    /**
     * Shared by refreshPickers, getStartTimes and getEndTimes; each sets the fields it reads
     * before using them.
     */
    private Calendar scratchCalendar = Calendar.getInstance();

    public WorkReportDailyReportPickerView(Context context) {
        super(context);
    }

    /**
     * Last millisecond, 23:59:59.999, of the selected day in the default time zone.
     */
    private long getEndTimes() {
        scratchCalendar.set(Calendar.YEAR, getYear());
        // Month titles are 1-based while Calendar.MONTH is 0-based.
        scratchCalendar.set(Calendar.MONTH, getMonth() -1);
        scratchCalendar.set(Calendar.DAY_OF_MONTH, getDay());
        scratchCalendar.set(Calendar.HOUR_OF_DAY, 23);
        scratchCalendar.set(Calendar.MINUTE, 59);
        scratchCalendar.set(Calendar.SECOND, 59);
        scratchCalendar.set(Calendar.MILLISECOND, 999);
        return scratchCalendar.getTimeInMillis();
    }

    /**
     * Zeroing the time fields gives midnight at the start of the selected day.
     */
    private long getStartTimes() {
        scratchCalendar.set(Calendar.YEAR, getYear());
        scratchCalendar.set(Calendar.MONTH, getMonth() -1);
        scratchCalendar.set(Calendar.DAY_OF_MONTH, getDay());
        scratchCalendar.set(Calendar.HOUR_OF_DAY, 0);
        scratchCalendar.set(Calendar.MINUTE, 0);
        scratchCalendar.set(Calendar.SECOND, 0);
        scratchCalendar.set(Calendar.MILLISECOND, 0);
        return scratchCalendar.getTimeInMillis();
    }

    public int getDay() {
        // Drops the last character of the title and parses the rest, so each title must have
        // exactly one character after the number.
        String strDay = dayTitles.get(dayWheel.getCurrentItem());
        return Integer.parseInt(strDay.substring(0, strDay.length() -1));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_workreport_daily_report_picker;
    }

    public int getMonth() {
        String strMonth = monthTitles.get(monthWheel.getCurrentItem());
        return Integer.parseInt(strMonth.substring(0, strMonth.length() -1));
    }

    public int getYear() {
        String strYear = yearTitles.get(yearWheel.getCurrentItem());
        return Integer.parseInt(strYear.substring(0, strYear.length() -1));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
        bindListeners();
        refreshPickers();
    }

    @Override
    public void onUpdateTimes() {
        // yearWheel is null until onCreate binds the views; before that, onCreate itself does the
        // refresh.
        if (yearWheel != null) {
            refreshPickers();
        }
    }

    public void setCancelButtonVisibility(boolean visibility) {
        if (visibility) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        yearWheel = (WheelView) findViewById(R.id.picker_year);
        monthWheel = (WheelView) findViewById(R.id.picker_month);
        dayWheel = (WheelView) findViewById(R.id.picker_day);

        yearAdapter = new WheelAdapter();
        monthAdapter = new WheelAdapter();
        dayAdapter = new WheelAdapter();
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);
    }

    /**
     * Rebuilds all three lists from scratch. The day list starts with 31 entries whatever the
     * month, and only the month listener shortens it.
     */
    private void refreshPickers() {
        yearTitles.clear();
        monthTitles.clear();
        dayTitles.clear();
        scratchCalendar.setTimeInMillis(minLimit);
        int startYear = scratchCalendar.get(Calendar.YEAR);

        scratchCalendar.setTimeInMillis(maxLimit);
        int endYear = scratchCalendar.get(Calendar.YEAR);

        for (int i = startYear; i <= endYear; i++) {
            yearTitles.add(getContext().getString(R.string.year_num_format, i));
        }
        yearAdapter.setTitleList(yearTitles);

        for (int i = 1; i <= 12; i++) {
            monthTitles.add(getContext().getString(R.string.month_num_format, i));
        }
        monthAdapter.setTitleList(monthTitles);

        for (int i = 1; i <= 31; i++) {
            dayTitles.add(getContext().getString(R.string.day_num_format_1, i));
        }
        dayAdapter.setTitleList(dayTitles);

        yearWheel.setCurrentItem(getYearSelectPosition());
        monthWheel.setCurrentItem(getMonthSelectPosition());
        dayWheel.setCurrentItem(getDaySelectPosition());
    }

    private void bindListeners() {
        yearWheel.setOnItemSelectedListener(yearSelectListener);
        monthWheel.setOnItemSelectedListener(monthSelectListener);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }
}
