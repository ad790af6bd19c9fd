/*
 * Shows a half-height panel with a day wheel spanning last year through next year, plus hour and
 * minute wheels, and reports the choice through a PickerDialog.OnCallBackListener. onPanelCreated
 * runs setup, which reads the Bundle written by newBuilder, binds the views and click handlers,
 * then fills the wheels from the preset time or the current time, whichever is later. The calendar
 * field is captured once in setup and is the shared base: a day row's offset from it is the row
 * minus dayOffset. getTimeMillis and getLastTimeMillis overwrite that calendar, and the confirm
 * handler reads it afterwards.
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
import java.util.Calendar;
import java.util.List;

public class DateTimePicker extends BasePanelHalfFragment {
    private TextView titleView;//标题
    private TextView cancelButton; //取消
    private TextView confirmButton; //确定
    private WheelView dateWheel; //日期的滚轮
    private WheelView hourWheel; //时的滚轮
    private WheelView minuteWheel; //分的滚轮

    private Calendar calendar;//日历

    private List<String> dateList = new ArrayList<>();
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();

    private PickerDialog.OnCallBackListener callbackListener;

    private WheelAdapter dateAdapter;
    private WheelAdapter hourAdapter;
    private WheelAdapter minuteAdapter;

    private long selectTime;
    private String displayName;
    /**
     * Row of today in the day wheel, so a row's distance in days from the base day is the row
     * minus dayOffset.
     */
    private int dayOffset;
    private long baseTimeMillis;

    private void populateWheels(){
        int currentYear = calendar.get(Calendar.YEAR);
        long currentTimeStamp = calendar.getTimeInMillis();

        // The clones keep the current clock time because set(year, month, day) changes only those
        // fields. The range therefore runs from the first day of last year to the last day of next
        // year, at this time of day.
        Calendar startCalendar = (Calendar) calendar.clone();
        Calendar endCalendar = (Calendar) calendar.clone();

        startCalendar.set(currentYear - 1, Calendar.JANUARY, 1);
        endCalendar.set(currentYear + 1, Calendar.DECEMBER, 31);

        long startTimeMillis = startCalendar.getTimeInMillis();
        long endTimeMillis = endCalendar.getTimeInMillis();

        // Rounding absorbs a daylight-saving hour inside the span. Example: with a 365-day
        // previous year and today as zero-based day 60 of this year, dayOffset is 365 + 60 = 425.
        dayOffset = (int) Math.round((currentTimeStamp - startTimeMillis) / 86400_000d);
        baseTimeMillis = currentTimeStamp;

        // Row i labels the day that is i days after the range start, up to the range end
        // inclusive.
        for(long i = 0; i <= ((endTimeMillis - startTimeMillis) / 86400_000); i++){
            String monthDayWeekDay = DateUtils.getMonthDayWeekDay(ModuleApplication.getContext(), startTimeMillis + i * 86400_000);
            dateList.add(monthDayWeekDay);
        }

        int hour;
        int minute;
        int seconds;

        Calendar instanceCalendar = (Calendar) calendar.clone();

        // A preset time earlier than now is ignored, so the wheels never start in the past.
        if(selectTime > instanceCalendar.getTimeInMillis()){
            instanceCalendar.setTimeInMillis(selectTime);
        }

        hour = instanceCalendar.get(Calendar.HOUR_OF_DAY);
        minute = instanceCalendar.get(Calendar.MINUTE);
        seconds = instanceCalendar.get(Calendar.SECOND);

        int position = (int)((instanceCalendar.getTimeInMillis() - DateUtils.getDayMinTimes(startTimeMillis)) / 86400_000);
        // Any leftover seconds round the minute up. Example: 23:59:30 gives minute 60, then hour
        // 24 below, which moves the day row forward one and resets the hour to 0, so the wheels
        // show the next day at 00:00.
        minute += seconds > 0 ? 1 : 0;

        // Only a minute that reaches 60 moves the hour on by one, so an exact 10:00:00 stays at
        // 10:00.
        hour = minute >= 60 ? hour + 1 : hour;
        minute = minute >= 60 ? 0 : minute;
        position += hour < 24 ? 0 : 1;
        hour = hour >= 24 ? 0 :hour;

        dateAdapter.setTitleList(dateList);
        dateWheel.setCurrentItem(position);

        for(int i = 0; i < 24; i++){
            hourList.add(FormatUtils.getFormatNum2(i));
        }

        hourAdapter.setTitleList(hourList);
        hourWheel.setCurrentItem(hour);

        for(int i = 0; i < 60; i++){
            minuteList.add(FormatUtils.getFormatNum2(i));
        }
        minuteAdapter.setTitleList(minuteList);
        minuteWheel.setCurrentItem(minute);
    }

    private void bindClickListeners(){
        cancelButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                closeDialog();
            }
        });
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(callbackListener != null){
                    // The base is the calendar's instant from setup, unless getTimeMillis or
                    // getLastTimeMillis has changed it since. Adding the row minus dayOffset in
                    // days keeps its clock time, and the wheel hour and minute go to the listener
                    // separately. Example: two rows past dayOffset adds 172,800,000 ms.
                    long time = calendar.getTimeInMillis();
                    long year = (dateWheel.getCurrentItem() - dayOffset) * 86400_000L;
                    time = time + year;

                    callbackListener.onClick(
                            time,
                            hourWheel.getCurrentItem(),
                            minuteWheel.getCurrentItem());
                }
                closeDialog();
            }
        });
    }

    /**
     * Writes the arguments under the same keys that parseArgument reads back, and names this class
     * as the panel to build.
     */
    public static BasePanelHalfFragment.Builder newBuilder(long selectTime, String displayName){

        Bundle bundle = new Bundle();
        bundle.putLong("SELECT_TIME", selectTime);
        bundle.putString("displayName", displayName);
        return new BasePanelHalfFragment.Builder()
                .setPanelArguments(bundle)
                .setPanelClassName(DateTimePicker.class.getName());
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        titleView = (TextView) findViewById(R.id.tv_title);
        dateWheel = (WheelView) findViewById(R.id.picker_date);
        hourWheel = (WheelView) findViewById(R.id.picker_time);
        minuteWheel = (WheelView) findViewById(R.id.picker_minute);

        dateAdapter = new WheelAdapter();
        dateWheel.setAdapter(dateAdapter);
        hourAdapter = new WheelAdapter();
        hourWheel.setAdapter(hourAdapter);
        minuteAdapter = new WheelAdapter();
        minuteWheel.setAdapter(minuteAdapter);

        // displayName must already be parsed here, which is why setup runs parseArgument before
        // bindViews.
        titleView.setText(displayName);
    }

    private void setup(){
        calendar = Calendar.getInstance();
        parseArgument();
        bindViews();
        bindClickListeners();
        // Wheel filling comes last because it needs the adapters and wheels created in bindViews.
        populateWheels();
    }

    private void parseArgument(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // Missing arguments leave selectTime at 0 and displayName empty, so the wheels start
            // at the current time.
            selectTime = bundle.getLong("SELECT_TIME", 0);
            displayName = bundle.getString("displayName", "");
        }
    }

    /**
     *  获得选中时间的时间戳
     */
    public long getTimeMillis(){
        // Returns midnight on the first day of the month of the selected day row. getYear and
        // getMonth each read a fresh Calendar, so the sets here do not feed back into them.
        calendar.set(Calendar.YEAR, getYear());
        //calendar 对月的偏移处理
        calendar.set(Calendar.MONTH, getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     *  获得选中时间的时间戳
     */
    public long getLastTimeMillis(){
        calendar.set(Calendar.YEAR, getYear());
        //calendar 对月的偏移处理
        calendar.set(Calendar.MONTH, getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * 获得选中年
     */
    public int getYear(){
        return getSelectedDate().get(Calendar.YEAR);
    }

    /**
     * 获得选中月
     */
    public int getMonth(){
        return getSelectedDate().get(Calendar.MONTH) + 1;
    }

    private Calendar getSelectedDate(){
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(baseTimeMillis);
        // Calendar.add rolls across month and year ends, so the row offset may span the whole
        // three-year range.
        selected.add(Calendar.DAY_OF_MONTH, dateWheel.getCurrentItem() - dayOffset);
        return selected;
    }

    /**
     * 设置取消按钮是否显示
     */
    public void setCancelButtonVisibility(boolean isVisibility){
        // cancelButton is assigned only when onPanelCreated runs bindViews, so this and the title
        // and confirm-button setters below need the panel to be created first.
        if(isVisibility){
            cancelButton.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setOnPositiveClickListener(PickerDialog.OnCallBackListener listener){
        callbackListener = listener;
    }

    @Override
    protected PanelTitleView createTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picker_ask_for_leave_hour;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onPanelCreated() {
        setup();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPositiveText(String text) {
        if (text == null) {
            text = "";
        }
        confirmButton.setText(text);
    }

    public void setPositiveTextColor(int textColor) {
        confirmButton.setTextColor(textColor);
    }

    public void setPositiveTextSize(float textSize) {
        confirmButton.setTextSize(textSize);
    }
}
