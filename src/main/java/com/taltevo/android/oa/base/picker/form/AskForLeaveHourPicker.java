/*
 * Half-screen panel for choosing the start of a leave as a day, an hour from 00 to 23, and a
 * minute of 00 or 30. setUp reads the preselected time and the title from the arguments, binds the
 * views, wires the buttons and fills a day wheel from January 1 of last year to December 31 of
 * next year. calendar stays fixed at the moment setUp ran. The initial selection is the later of
 * now and the preselected time, moved forward to a :30 or :00 slot. On confirm, calendar's time is
 * shifted by the chosen day's distance from today and sent with the hour and minute wheel indexes.
 */
package com.taltevo.android.oa.base.picker.form;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AskForLeaveHourPicker extends BasePanelHalfFragment {
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelAdapter dayAdapter;
    private WheelAdapter hourAdapter;
    private WheelAdapter minuteAdapter;

    //data
    private Calendar calendar;
    private List<String> dayTitles = new ArrayList<>();
    private List<String> hourTitles = new ArrayList<>();
    /**
     * Minute wheel index 0 means 00 and index 1 means 30. Confirm passes the index, not the minute
     * value.
     */
    private List<String> minuteTitles = Arrays.asList("00", "30");
    /**
     * Today's position on the day wheel. Confirm subtracts it from the chosen position to get a
     * day offset.
     */
    private int todayIndex;
    private long firstDateMillis;

    private PickerDialog.OnCallBackListener positiveListener;
    private long selectTimeMillis;
    private String displayName;

    private void setUp() {
        calendar = Calendar.getInstance();
        parseArgument();
        bindViews();
        bindClickListeners();
        populateWheels();
    }

    private void parseArgument() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectTimeMillis = arguments.getLong("SELECT_TIME", 0);
            displayName = arguments.getString("displayName", "");
        }
    }

    private void bindViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        titleView = (TextView) findViewById(R.id.tv_title);
        dayWheel = (WheelView) findViewById(R.id.picker_date);
        hourWheel = (WheelView) findViewById(R.id.picker_time);
        minuteWheel = (WheelView) findViewById(R.id.picker_minute);

        dayAdapter = new WheelAdapter();
        dayWheel.setAdapter(dayAdapter);
        hourAdapter = new WheelAdapter();
        hourWheel.setAdapter(hourAdapter);
        minuteAdapter = new WheelAdapter();
        minuteWheel.setAdapter(minuteAdapter);
        titleView.setText(displayName);
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                closeDialog();
            }
        });
        confirmView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (null != positiveListener) {
                    int dateIndex = dayWheel.getCurrentItem();
                    //1 获取日期的时间戳
                    long minDateTimes = calendar.getTimeInMillis();
                    // Example: a dayIndex five past todayIndex adds 5 * 86400000 ms to calendar's
                    // time and keeps its clock time. Hour and minute are passed only as wheel
                    // indexes.
                    long dateOffset = (dateIndex - todayIndex) * 86400000L;
                    long miMillis = minDateTimes + dateOffset;
                    positiveListener.onClick(miMillis, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                }
                closeDialog();
            }
        });
    }

    private void populateWheels() {
        int year = calendar.get(Calendar.YEAR);
        long nowTime = calendar.getTimeInMillis();
        Calendar minDate = (Calendar) calendar.clone();
        Calendar maxDate = (Calendar) calendar.clone();
        // Only the date fields change, so both ends keep the current clock time and the span
        // between them divides into whole days.
        minDate.set(year - 1, Calendar.JANUARY, 1);
        maxDate.set(year + 1, Calendar.DECEMBER, 31);
        long minDateTimes = minDate.getTimeInMillis();
        long maxDateTimes = maxDate.getTimeInMillis();
        firstDateMillis = minDateTimes;

        //计算此刻所在的日期在dateWheel的位置
        todayIndex = (int) Math.round((nowTime - minDateTimes) / 86400000d);

        //计算最小日期到最大日期有多少天
        long dateNum = (maxDateTimes - minDateTimes) / 86400000L;
        // The loop includes both ends, so it makes dateNum + 1 entries, one per day.
        for (long i = 0; i <= dateNum; i++) {
            long targetDate = minDateTimes + i * 86400000L;
            String formatDate = DateUtils.getMonthDayWeekDay(ModuleApplication.getContext(), targetDate);
            dayTitles.add(formatDate);
        }

        // Starts from now. A preselected time replaces it only when it is later, so a past or
        // missing selection shows the current moment.
        Calendar selectCalendar = (Calendar) calendar.clone();
        if (selectTimeMillis > selectCalendar.getTimeInMillis()) {
            selectCalendar.setTimeInMillis(selectTimeMillis);
        }

        int currentHourPosition = selectCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinutePosition = selectCalendar.get(Calendar.MINUTE);
        long nowPosition = selectCalendar.getTimeInMillis();
        long dayMinTimes = DateUtils.getDayMinTimes(minDateTimes);
        // Whole days from dayMinTimes, with the remainder dropped.
        int nowDatePosition = (int) ((nowPosition - dayMinTimes) / 86400000L);
        // Minutes 0 to 30 map to index 1 (30) in the same hour, and minutes 31 to 59 map to index
        // 0 (00) in the next hour. For example, 14:00 and 14:20 give 14:30, 14:30 stays as it is,
        // and 14:45 gives 15:00.
        if (currentMinutePosition <= 30) {
            currentMinutePosition = 1;
        } else {
            currentMinutePosition = 0;
        }
        // past the half hour: round up to the next full hour
        if (currentMinutePosition <= 0) {
            currentHourPosition++;
        }
        // Rounding 23:45 gives hour 24, so the day moves one entry ahead and the hour wraps to 0.
        // The wheel then shows the next day at 00:00.
        nowDatePosition += currentHourPosition >= 24 ? 1 : 0;
        if (currentHourPosition >= 24) {
            currentHourPosition = 0;
        }
        dayAdapter.setTitleList(dayTitles);
        dayWheel.setCurrentItem(nowDatePosition);

        // One title per hour from 0 to 23, so each wheel index equals its hour.
        for (int i = 0; i < 24; i++) {
            hourTitles.add(FormatUtils.getFormatNum2(i));
        }
        hourAdapter.setTitleList(hourTitles);
        hourWheel.setCurrentItem(currentHourPosition);

        minuteAdapter.setTitleList(minuteTitles);
        minuteWheel.setCurrentItem(currentMinutePosition);
    }

    /**
     * Adds whole days to firstDateMillis for the selected position, the same step that built the
     * titles.
     */
    private Calendar getSelectedDay() {
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTimeInMillis(firstDateMillis + dayWheel.getCurrentItem() * 86400000L);
        return selectCalendar;
    }

    public int getYear() {
        return getSelectedDay().get(Calendar.YEAR);
    }

    public int getMonth() {
        return getSelectedDay().get(Calendar.MONTH) + 1;
    }

    /**
     * Returns midnight on the first day of the selected day's month. It overwrites calendar, the
     * base time the confirm handler reads.
     */
    public long getTimeMillis() {
        calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.MONTH, getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void setOnPositiveClickListener(PickerDialog.OnCallBackListener listener) {
        positiveListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picker_ask_for_leave_hour;
    }

    @Override
    protected void onPanelCreated() {
        setUp();
    }

    @Override
    protected PanelTitleView createTitleView() {
        return null;
    }

    @Override
    protected void onPanelShown() {

    }

    @Override
    protected void onPanelHidden() {

    }

    /**
     * The keys must match the ones parseArgument reads back.
     */
    public static Builder newBuilder(long selectTimeMillis, String displayName){
        Bundle bundle = new Bundle();
        bundle.putLong("SELECT_TIME", selectTimeMillis);
        bundle.putString("displayName", displayName);

        return new Builder()
                .setPanelArguments(bundle)
                .setPanelClassName(AskForLeaveHourPicker.class.getName());
    }
}
