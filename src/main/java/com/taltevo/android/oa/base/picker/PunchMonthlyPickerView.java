/*
 * Offers a single wheel of year-month titles such as "2024年3月" that covers every month between two
 * limits. setTimeLimit builds the month range for each year, flattens the ranges into monthTitles
 * in year order, and then selects the current month. setSeletedTime moves the wheel to the title
 * for a given time. On confirm, the selected title is converted to a long through DateUtils and
 * passed to the listener before the view hides.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;
import com.taltevo.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PunchMonthlyPickerView {

    private Context context;
    private View rootView;
    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView dateWheel;
    private final WheelAdapter dateAdapter;

    private int minYear;
    private int minMonth;
    private int maxYear;
    private int maxMonth;
    /**
     * years is in ascending order, and monthsByYear maps each year to its zero-based months.
     * monthTitles is the flattened list the wheel shows, so a wheel position indexes it directly.
     */
    private List<Integer> years;
    private ArrayMap<Integer, List<Integer>> monthsByYear;
    private List<String> monthTitles;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    private OnPositiveClickListener positiveClickListener;

    public PunchMonthlyPickerView(Context context) {
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_monthly_picker_2, null);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        dateWheel = (WheelView) rootView.findViewById(R.id.picker_date);

        dateAdapter = new WheelAdapter();
        dateWheel.setAdapter(dateAdapter);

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
                    // The wheel position indexes monthTitles, the same list given to dateAdapter.
                    int monthIndex = dateWheel.getCurrentItem();
                    String monthString = monthTitles.get(monthIndex);
                    long times = DateUtils.getYearMonthByStr(monthString);
                    positiveClickListener.onClick(times);
                }
                hide();
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void hide() {
        if (isShow()) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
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
     * Requires setTimeLimit first, which creates the limit calendars and monthTitles. A
     * non-positive value means now, and a time outside the limits leaves the selection unchanged.
     * A month missing from the titles selects position 0.
     */
    public void setSeletedTime(long millis) {
        final Calendar calendar = Calendar.getInstance();
        if (millis > 0) {
            calendar.setTimeInMillis(millis);
        }

        // Compares full timestamps, so a time in the last allowed month that falls after
        // maxCalendar's instant is rejected.
        if (calendar.getTimeInMillis() < minCalendar.getTimeInMillis() || calendar.getTimeInMillis() > maxCalendar.getTimeInMillis()) {
            return;
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String title = formatMonth(year, month);
        int index = monthTitles.indexOf(title);

        dateAdapter.setTitleList(monthTitles);
        dateWheel.setCurrentItem(index > -1 ? index : 0);
    }

    public void setTimeLimit(long minTimeMillis, long maxTimeMillis) {
        // Non-positive limits default to this single instant, so both bounds and the later
        // selection share it.
        long now = System.currentTimeMillis();
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(now);
        maxCalendar.setTimeInMillis(now);
        if (minTimeMillis > 0) {
            minCalendar.setTimeInMillis(minTimeMillis);
        }
        if (maxTimeMillis > 0) {
            maxCalendar.setTimeInMillis(maxTimeMillis);
        }
        minYear = minCalendar.get(Calendar.YEAR);
        minMonth = minCalendar.get(Calendar.MONTH);
        maxYear = maxCalendar.get(Calendar.YEAR);
        maxMonth = maxCalendar.get(Calendar.MONTH);

        List<Integer> range;
        monthsByYear = new ArrayMap<>();
        years = new ArrayList<>();
        // Example: limits in November 2023 (minMonth 10) and February 2025 (maxMonth 1) give 2023
        // months 10 to 11, 2024 months 0 to 11 and 2025 months 0 to 1. The last branch covers a
        // range within a single year.
        for (int year = minYear; year <= maxYear; year++) {
            if (year < maxYear) {
                range = rangeOfMonths(year > minYear ? 0 : minMonth, 11);
            } else if (year > minYear) {
                range = rangeOfMonths(0, maxMonth);
            } else {
                range = rangeOfMonths(minMonth, maxMonth);
            }
            years.add(year);
            monthsByYear.put(year, range);
        }

        monthTitles = new ArrayList<>();
        for (Integer year : years) {
            List<Integer> rangeOfMonth = monthsByYear.get(year);
            for (Integer month : rangeOfMonth) {
                String title = formatMonth(year, month);
                monthTitles.add(title);
            }
        }

        // Shows the new titles at the first month, then selects the current month when now is
        // inside the limits.
        dateAdapter.setTitleList(monthTitles);
        dateWheel.setCurrentItem(0);
        setSeletedTime(now);
    }

    public void show() {
        if (!isShow()) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String toString() {
        // Returns the title at the wheel position, for example "2024年3月".
        int index = dateWheel.getCurrentItem();
        return monthTitles.get(index);
    }

    private List<Integer> rangeOfMonths(int start, int end) {
        List<Integer> months = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            months.add(i);
        }
        return months;
    }

    /**
     * Months are zero-based here, so (2024, 0) becomes "2024年1月".
     */
    private String formatMonth(int year, int month) {
        return year + "年" + (month + 1) + "月";
    }

    /**
     * Receives the value DateUtils.getYearMonthByStr returns for the selected title.
     */
    public interface OnPositiveClickListener {
        void onClick(long timeMillis);
    }
}
