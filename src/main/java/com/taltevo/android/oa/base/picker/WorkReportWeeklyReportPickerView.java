/*
 * Shows a single wheel of week ranges and reports the chosen week as its Monday 00:00 start and
 * its Sunday 23:59:59.999 end. populateWeeks anchors 199 entries on the current time, 99 weeks
 * before it and 99 after. It preselects the week holding selectTimes, clamped to the list. The
 * confirm handler and both getters map a wheel position back to a time using the same anchor,
 * baseTimeMillis, and centerIndex. All date math runs through calendar4, one Calendar with Monday
 * as the first day of the week, and each step leaves its fields for the next step to use.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.oa.base.utils.OADateUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkReportWeeklyReportPickerView extends BaseTimePickerView {

    private TextView cancelView;
    private TextView confirmView;
    private WheelView weekWheel;
    private WheelAdapter weekAdapter;

    //data
    private Calendar calendar4 = Calendar.getInstance();
    private List<String> weekTitles = new ArrayList<>();
    /**
     * The moment the wheel was built. Positions are whole-week offsets from it, so it must stay
     * fixed until populateWeeks runs again.
     */
    private long baseTimeMillis;
    /**
     * The index of the current week on the wheel, with 99 entries on each side.
     */
    private int centerIndex;

    public WorkReportWeeklyReportPickerView(Context context) {
        super(context);
        // This must be set before weekStartOf is used. Setting DAY_OF_WEEK to MONDAY snaps back to
        // the earlier Monday only when weeks begin on Monday.
        calendar4.setFirstDayOfWeek(Calendar.MONDAY);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_workreport_weekly_report_picker;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        bindClickListeners();
        populateWeeks();
    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        weekWheel = (WheelView) findViewById(R.id.picker_week);
        weekAdapter = new WheelAdapter();
        weekWheel.setAdapter(weekAdapter);
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (listener != null) {
                    // Each getter recomputes from the wheel position and first resets calendar4 to
                    // a fresh time, so the order of the two calls does not change the result.
                    listener.onWorkReportTimeLimit(getStartTimes(), getEndTimes());
                }
                dismiss();
            }
        });
    }

    private void populateWeeks() {
        weekTitles.clear();
        // The anchor is refreshed on every rebuild, and the getters read it, so positions always
        // refer to the list currently shown.
        baseTimeMillis = System.currentTimeMillis();
        centerIndex = 99;

        long diffMs = weekStartOf(selectTimes) - weekStartOf(baseTimeMillis);
        // one week in milliseconds
        long dayPeriod = 604800000L;
        // Both ends are snapped to the Monday of their week, so the difference counts calendar
        // weeks. Rounding absorbs daylight saving shifts between the two Mondays.
        long weeks = Math.round((double) diffMs / dayPeriod);
        // Example: selectTimes three weeks back gives weeks = -3 and position 96. Anything more
        // than 99 weeks away is clamped to the first or last entry.
        long targetPosition = centerIndex + weeks;
        if (targetPosition < 0) {
            targetPosition = 0;
        } else if (targetPosition > 198) {
            targetPosition = 198;
        }

        // Entry i lies centerIndex - i weeks before the anchor. So i = 0 is 99 weeks back, i = 99
        // is the current week, and i = 198 is 99 weeks ahead.
        for (int i = 0; i < 199; i++) {
            long time = baseTimeMillis - (centerIndex - i) * dayPeriod;
            String weekDate = factoryWeekDate(time);
            weekTitles.add(weekDate);
        }

        weekAdapter.setTitleList(weekTitles);
        weekWheel.setCurrentItem((int) targetPosition);
    }

    /**
     * Builds the text "Monday～Sunday". weekStartOf leaves calendar4 on the Monday and adding six
     * days moves it to Sunday, so these two steps must stay in this order.
     */
    public String factoryWeekDate(long dateTime) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(OADateUtils.getDateStrByTimes(weekStartOf(dateTime)));
        buffer.append("～");
        calendar4.add(Calendar.DAY_OF_MONTH, 6);
        buffer.append(OADateUtils.getDateStr2ByTimes(calendar4.getTimeInMillis()));
        return buffer.toString();
    }

    /** The Monday 00:00 of the week that holds {@code dateTime}; calendar4 is left there. */
    private long weekStartOf(long dateTime) {
        calendar4.setTimeInMillis(dateTime);
        // Setting DAY_OF_WEEK moves within the calendar week defined by the locale's first day of
        // week. The first day is set to Monday, so a Sunday maps to the preceding Monday.
        calendar4.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar4.set(Calendar.HOUR_OF_DAY, 0);
        calendar4.set(Calendar.MINUTE, 0);
        calendar4.set(Calendar.SECOND, 0);
        calendar4.set(Calendar.MILLISECOND, 0);
        return calendar4.getTimeInMillis();
    }

    @Override
    public void onUpdateTimes() {
        if (weekWheel != null) {
            populateWeeks();
        }
    }

    /**
     * Position p maps to baseTimeMillis plus (p - 99) weeks, then snaps to that week's Monday. For
     * example, p = 101 gives the Monday two weeks after the current one.
     */
    public long getStartTimes() {
        long dayPeriod = 604800000L;
        int currentPosition = weekWheel.getCurrentItem();
        return weekStartOf(baseTimeMillis - (centerIndex - currentPosition) * dayPeriod);
    }

    /**
     * Uses the same position math as getStartTimes, then moves from Monday to Sunday and sets the
     * clock to that day's last millisecond.
     */
    public long getEndTimes() {
        long dayPeriod = 604800000L;
        int currentPosition = weekWheel.getCurrentItem();
        long time = baseTimeMillis - (centerIndex - currentPosition) * dayPeriod;
        calendar4.setTimeInMillis(time);
        calendar4.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar4.add(Calendar.DAY_OF_MONTH, 6);
        calendar4.set(Calendar.HOUR_OF_DAY, 23);
        calendar4.set(Calendar.MINUTE, 59);
        calendar4.set(Calendar.SECOND, 59);
        calendar4.set(Calendar.MILLISECOND, 999);
        return calendar4.getTimeInMillis();
    }

    /**
     * cancelView is assigned in onCreate, so call this only after that.
     */
    public void setCancelButtonVisibility(boolean visibility){
        if(visibility){
            cancelView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
        }
    }
}
