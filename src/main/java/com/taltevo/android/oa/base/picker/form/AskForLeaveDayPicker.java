/*
 * Half-screen panel for choosing a leave day and whether it is the first or second half of that
 * day. setUp runs when the panel is created: it reads the preselected time and the title from the
 * arguments, binds views and buttons, and fills a date wheel with one entry per day from January 1
 * of last year to December 31 of next year. calendar holds the moment setUp ran and is the base
 * both for laying out the wheel and for the confirm result. On confirm, that moment is shifted by
 * the number of days between the chosen entry and today, and sent together with the half-day
 * index. newBuilder stores the arguments under the keys parseArgument reads.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AskForLeaveDayPicker extends BasePanelHalfFragment {
    private TextView cancelView;
    private TextView confirmView;
    private WheelView dateWheel;
    private WheelView timeWheel;
    private WheelAdapter dateAdapter;
    private WheelAdapter timeAdapter;
    private TextView titleView;

    //data
    private Calendar calendar;
    private List<String> dateTitles = new ArrayList<>();
    /**
     * On the time wheel, index 0 is the first half of the day and index 1 is the second half. The
     * confirm handler passes this index, not a clock time.
     */
    private List<String> timeTitles = Arrays.asList("上半天", "下半天");
    /**
     * Today's position on the date wheel. populateWheels sets it, and confirm subtracts it from
     * the chosen position to get a day offset.
     */
    private int todayIndex = 0;
    /**
     * The time of the first wheel entry. getSelectedDay adds whole days to it.
     */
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

    /**
     * Without arguments, selectTimeMillis stays 0 and displayName stays null, so the title shows
     * no text.
     */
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
        dateWheel = (WheelView) findViewById(R.id.picker_date);
        timeWheel = (WheelView) findViewById(R.id.picker_time);

        dateAdapter = new WheelAdapter();
        dateWheel.setAdapter(dateAdapter);
        timeAdapter = new WheelAdapter();
        timeWheel.setAdapter(timeAdapter);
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
                    int dateIndex = dateWheel.getCurrentItem();

                    //1 获取日期的时间戳
                    long minDateTimes = calendar.getTimeInMillis();
                    // Counts whole days from today's entry. Example: todayIndex 428 and dateIndex
                    // 430 give 172800000 ms, so the result is two days after calendar's time at
                    // the same clock time.
                    long dateOffset = (dateIndex - todayIndex) * 86400000L;
                    long miMillis = minDateTimes + dateOffset;
                    // The second argument is the half-day index, 0 or 1.
                    positiveListener.onClick(miMillis, timeWheel.getCurrentItem());
                }
                closeDialog();
            }
        });
    }

    private void populateWheels() {
        int year = calendar.get(Calendar.YEAR);
        long nowTime = calendar.getTimeInMillis();
        // Working on clones keeps calendar itself at the current moment.
        Calendar minDate = (Calendar) calendar.clone();
        Calendar maxDate = (Calendar) calendar.clone();
        // Only the date fields change, so both bounds keep the current clock time, and the day
        // counts below divide whole day spans, give or take a daylight-saving hour that todayIndex
        // rounds away. Example: on March 5 of a non-leap year after a non-leap year, todayIndex is
        // 365 + 63 = 428.
        minDate.set(year - 1, Calendar.JANUARY, 1);
        maxDate.set(year + 1, Calendar.DECEMBER, 31);
        long minDateTimes = minDate.getTimeInMillis();
        long maxDateTimes = maxDate.getTimeInMillis();
        firstDateMillis = minDateTimes;

        //计算此刻所在的日期在dateWheel的位置
        todayIndex = (int) Math.round((nowTime - minDateTimes) / 86400000d);

        //计算最小日期到最大日期有多少天
        long dateNum = (maxDateTimes - minDateTimes) / 86400000L;
        // The loop includes both ends, so it makes dateNum + 1 titles. With no leap years in the
        // span and the same UTC offset at both ends, the ends are 3 * 365 - 1 = 1094 days apart,
        // giving 1095 entries.
        for (long i = 0; i <= dateNum; i++) {
            long targetDate = minDateTimes + i * 86400000L;
            String formatDate = DateUtils.getMonthDayWeekDay(ModuleApplication.getContext(), targetDate);
            dateTitles.add(formatDate);
        }
        dateAdapter.setTitleList(dateTitles);

        // 计算此刻属于上半天还是下半天
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // From 11:00 on counts as the second half of the day, while 10:59 is still the first half.
        int halfPosition = currentHour >= 11 ? 1 : 0;

        timeAdapter.setTitleList(timeTitles);

        long dayMinTimes = DateUtils.getDayMinTimes(minDateTimes);
        // A selection earlier than dayMinTimes falls back to today and the current half of the
        // day.
        if (selectTimeMillis < dayMinTimes) {
            dateWheel.setCurrentItem(todayIndex);
            timeWheel.setCurrentItem(halfPosition);
        } else {
            // 计算已经选择了的时间 计算出日期的position
            int datePosition = (int) ((selectTimeMillis - dayMinTimes) / 86400000L);
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTimeInMillis(selectTimeMillis);
            // Applies the same 11:00 split as halfPosition, but to the selection's own hour.
            int selectedHalfPosition = selectCalendar.get(Calendar.HOUR_OF_DAY) >= 11 ? 1 : 0;
            dateWheel.setCurrentItem(datePosition);
            timeWheel.setCurrentItem(selectedHalfPosition);
        }
    }

    /**
     * Maps the date wheel position back to a time by adding whole days to firstDateMillis, the
     * same step that built the titles.
     */
    private Calendar getSelectedDay() {
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTimeInMillis(firstDateMillis + dateWheel.getCurrentItem() * 86400000L);
        return selectCalendar;
    }

    public int getYear() {
        return getSelectedDay().get(Calendar.YEAR);
    }

    public int getMonth() {
        return getSelectedDay().get(Calendar.MONTH) + 1;
    }

    /**
     * Returns local midnight on the first day of the selected day's month, not the day itself. It
     * overwrites calendar, which the confirm handler also reads as its base time.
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
    public void setTitle(String title) {
        // titleView is bound in setUp, so call this only after the panel is created.
        titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picker_ask_for_leave_day;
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
                .setPanelClassName(AskForLeaveDayPicker.class.getName());
    }
}
