/*
 * Drives a three-wheel year/month/day picker inside an inflated layout, limiting the choices to
 * the range set by setTimeLimit. setTimeLimit must run before setSeletedTime, which clamps a time
 * into that range, stores it and rebuilds the year, month and day lists in that order with peek
 * true, so wheel positions come from the stored values. After that, each wheel change updates its
 * index field and rebuilds only the lists below it with peek false, which keeps the current index.
 * The getters read the wheels back by parsing their titles, and getTimeMillis and
 * getLastTimeMillis turn the selection into the first or last millisecond of that day.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OADate1PickerView {

    private Context context;
    /**
     * Reused by getTimeMillis and getLastTimeMillis; each call sets every field it reads, so no
     * value carries over from one call to the next.
     */
    private Calendar calendar;
    private View rootView;
    private TextView cancelButton;
    private TextView confirmButton;
    private final TextView titleView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private Calendar minCalendar;
    private Calendar maxCalendar;

    /**
     * The selected and limit values below hold Calendar months (0 to 11), and days as zero-based
     * indexes, one less than the day of the month.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private int minYear;
    private int minMonth;
    private int minDay;

    private int maxYear;
    private int maxMonth;
    private int maxDay;

    private final WheelAdapter yearAdapter;
    private final WheelAdapter monthAdapter;
    private final WheelAdapter dayAdapter;
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();

    /**
     * Positions in the wheels, not calendar values: month index 0 is minMonth in the first year
     * but January in any other year.
     */
    private int selectedYearIndex;
    private int selectedMonthIndex;
    private int selectedDayIndex;

    private OnPositiveClickListener positiveClickListener;

    public OADate1PickerView(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        // Inflated with no parent, so nothing shows until the caller attaches getView() to a
        // container.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_oa_date1_picker, null);

        cancelButton = rootView.findViewById(R.id.tv_cancel);
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        titleView = rootView.findViewById(R.id.tv_title);
        yearWheel = rootView.findViewById(R.id.picker_year);
        monthWheel = rootView.findViewById(R.id.picker_month);
        dayWheel = rootView.findViewById(R.id.picker_day);

        yearAdapter = new WheelAdapter();
        yearWheel.setAdapter(yearAdapter);
        monthAdapter = new WheelAdapter();
        monthWheel.setAdapter(monthAdapter);
        dayAdapter = new WheelAdapter();
        dayWheel.setAdapter(dayAdapter);

        cancelButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                hide();
            }
        });
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick("","","");
                }
                hide();
            }
        });
        // A year change can change the month range, so months are rebuilt before days; refreshDays
        // then reads the new month list size and the capped month index.
        yearWheel.setOnItemSelectedListener(position -> {
            selectedYearIndex = position;
            refreshMonths(false);
            refreshDays(false);
        });
        monthWheel.setOnItemSelectedListener(position -> {
            selectedMonthIndex = position;
            refreshDays(false);
        });
        dayWheel.setOnItemSelectedListener(position -> {
            selectedDayIndex = position;
        });
    }

    public int getDay() {
        // Drops the last character of the title (the 日 suffix) and parses the rest, for example
        // "15日" gives 15.
        String strDay = dayList.get(dayWheel.getCurrentItem());
        return Integer.valueOf(strDay.substring(0, strDay.length() -1));
    }

    /**
     * Same date as getTimeMillis but at 23:59:59.999, so the result is the last millisecond of the
     * selected day in the default time zone.
     */
    public long getLastTimeMillis() {
        calendar.set(Calendar.YEAR, getYear());
        // Month titles are 1-based while Calendar.MONTH is 0-based, hence the minus one.
        calendar.set(Calendar.MONTH, getMonth() -1);
        calendar.set(Calendar.DAY_OF_MONTH, getDay());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public int getMonth() {
        String strMonth = monthList.get(monthWheel.getCurrentItem());
        return Integer.valueOf(strMonth.substring(0, strMonth.length() -1));
    }

    public long getTimeMillis() {
        calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.MONTH, getMonth() -1);
        calendar.set(Calendar.DAY_OF_MONTH, getDay());
        // Zeroing the time fields gives midnight at the start of the selected day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public View getView() {
        return rootView;
    }

    public int getYear() {
        String strYear = yearList.get(yearWheel.getCurrentItem());
        return Integer.valueOf(strYear.substring(0, strYear.length() -1));
    }

    public void hide() {
        if (isShow()) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
        return rootView.getVisibility() == View.VISIBLE ? true : false;
    }

    public void setCancelButtonVisibility(boolean visibility) {
        if (visibility) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.positiveClickListener = listener;
    }

    public void setPositiveText(String text) {
        if (text == null ) {
            text = "";
        }
        confirmButton.setText(text);
    }

    public void setPositiveTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setPositiveTextSize(float size) {
        confirmButton.setTextSize(size);
    }

    /**
     * Requires setTimeLimit first because it reads minCalendar and maxCalendar. A non-positive
     * value selects the current time, and a time outside the limits is moved to the nearest limit;
     * for example, a time before minCalendar becomes minCalendar itself.
     */
    public void setSeletedTime(long times) {
        final Calendar temp = Calendar.getInstance();
        long min = minCalendar.getTimeInMillis();
        long max = maxCalendar.getTimeInMillis();
        if (times > 0) {
            temp.setTimeInMillis(times);
        }
        long daddy12x = temp.getTimeInMillis();
        if (daddy12x < min) {
            temp.setTimeInMillis(min);
        } else if (daddy12x > max) {
        	temp.setTimeInMillis(max);
    	}
        selectedYear = temp.get(Calendar.YEAR);
        selectedMonth = temp.get(Calendar.MONTH);
        // For the 5th of a month this stores 4, the index of "5日" in a list that starts at day 1.
        selectedDay = temp.get(Calendar.DATE) - 1;//day will used for index
        // Order matters: refreshMonths reads the year index and year list size set by
        // refreshYears, and refreshDays reads both of them and the month list.
        refreshYears(true);
        refreshMonths(true);
        refreshDays(true);
    }

    /**
     * Non-positive limits fall back to the current time from Calendar.getInstance(). The full
     * calendars are kept for clamping in setSeletedTime, and the year, month and day fields bound
     * the wheel lists.
     */
    public void setTimeLimit(long minTimes, long maxTimes) {
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        if (minTimes > 0) {
            minCalendar.setTimeInMillis(minTimes);
        }
        if (maxTimes > 0) {
            maxCalendar.setTimeInMillis(maxTimes);
        }
        minYear = minCalendar.get(Calendar.YEAR);
        minMonth = minCalendar.get(Calendar.MONTH);
        minDay = minCalendar.get(Calendar.DATE) - 1;//day will used for index
        maxYear = maxCalendar.get(Calendar.YEAR);
        maxMonth = maxCalendar.get(Calendar.MONTH);
        maxDay = maxCalendar.get(Calendar.DATE) - 1;//day will used for index
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void show() {
        if (!isShow()) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String toString() {
        // Concatenates the three titles, for example "2024年3月5日".
        String year = yearList.get(yearWheel.getCurrentItem());
        String month = monthList.get(monthWheel.getCurrentItem());
        String day = dayList.get(dayWheel.getCurrentItem());
        return year + month + day;
    }

    /**
     * Lists every year from minYear to maxYear inclusive. With peek, the index comes from the
     * stored year, so minYear 2020 and selectedYear 2022 give index 2; otherwise the index set by
     * the year wheel is kept.
     */
    private void refreshYears(boolean peek) {
        yearList.clear();
        for (int i = minYear; i <= maxYear; i++) {
            yearList.add(i+"年");
        }
        selectedYearIndex = peek ? (selectedYear - minYear) : selectedYearIndex;
        yearAdapter.setTitleList(yearList);
        yearWheel.setCurrentItem(selectedYearIndex);
    }

    /**
     * The first year starts at minMonth and the last year ends at maxMonth. Other years show all
     * twelve months, and a single-year range uses both bounds.
     */
    private void refreshMonths(boolean peek) {
        int realStartIndex = 0;
        int realEndIndex = 0;
        if (selectedYearIndex == 0) {
            realStartIndex = minMonth;
        } else {
            realStartIndex = 0;
        }

        if (selectedYearIndex == yearList.size() -1) {
            realEndIndex = maxMonth;
        } else {
            realEndIndex = 12 - 1;
        }

        monthList.clear();
        for (int i = realStartIndex; i <= realEndIndex; i++) {
            monthList.add((i+1)+"月");
        }
        // With peek, minMonth 3 and selectedMonth 5 in the first year give index 2, the title
        // "6月". The cap below keeps the index valid when a year change shortens the list, such as
        // moving from index 10 into a last year that ends at maxMonth 4.
        selectedMonthIndex = peek ? (selectedMonth - realStartIndex) : selectedMonthIndex;
        if (selectedMonthIndex > monthList.size() - 1) {
            selectedMonthIndex = monthList.size() - 1;
        }
        monthAdapter.setTitleList(monthList);
        monthWheel.setCurrentItem(selectedMonthIndex);
    }

    /**
     * Turns the year and month indexes back into calendar values. The minMonth offset applies only
     * to the first year because only that year's month list starts at minMonth.
     */
    private void refreshDays(boolean peek) {
        Calendar calendar = Calendar.getInstance();
        // start from the first day so that changing the month cannot roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, selectedYearIndex + minYear);
        if (selectedYearIndex == 0) {
            calendar.set(Calendar.MONTH, selectedMonthIndex + minMonth);
        } else {
            calendar.set(Calendar.MONTH, selectedMonthIndex);
        }
        // Last valid day index of that month; for example, February 2024 has 29 days, which gives
        // 28.
        int realEndDayIndex = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) -1;

        int realStartDayIndex = 0;
        int realEndDay = 0;
        // The first month of the first year starts at minDay, and the last month of the last year
        // stops at maxDay instead of the end of the month.
        if (selectedYearIndex == 0 && selectedMonthIndex == 0) {
            realStartDayIndex = minDay;
        }

        if (selectedYearIndex == yearList.size() -1 && selectedMonthIndex == monthList.size() -1) {
            realEndDay = maxDay;
        } else {
            realEndDay = realEndDayIndex;
        }

        dayList.clear();
        for (int i = realStartDayIndex; i <= realEndDay; i++) {
            dayList.add((i+1)+"日");
        }

        // With peek, minDay 9 and selectedDay 14 in that first month give index 5, the title
        // "15日".
        selectedDayIndex = peek ? (selectedDay - realStartDayIndex) : selectedDayIndex;
        dayAdapter.setTitleList(dayList);
        dayWheel.setCurrentItem(selectedDayIndex);
    }

    /**
     * Callback for the confirm button, which receives three strings.
     */
    public interface OnPositiveClickListener {
        void onClick(String text, String endTime, String endTime2);
    }
}
