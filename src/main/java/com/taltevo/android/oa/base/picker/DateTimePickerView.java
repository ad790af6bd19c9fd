/*
 * A wheel picker for a date and time, built around the moment of construction. The date wheel
 * covers every day from January 1 of last year to December 31 of next year, and the hour (00–23)
 * and minute (00–59) wheels sit beside it. populate records the construction moment as the anchor,
 * together with the anchor's index in the date list. The year, month and selected-day getters turn
 * the date wheel's position back into a calendar day by its distance from that index. Confirming
 * hands the listener the shifted time plus the raw hour and minute positions, then hides the view.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerView {

    private Context context;
    private View rootView;
    private TextView cancelView;
    private TextView confirmView;
    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView titleView;

    private WheelAdapter dateAdapter;
    private WheelAdapter hourAdapter;
    private WheelAdapter minuteAdapter;

    private List<String> dateList = new ArrayList<String>();
    private List<String> hourList = new ArrayList<String>();
    private List<String> minuteList = new ArrayList<String>();
    private OnPositiveClickListener positiveListener;
    /**
     * Set at construction and used as the anchor source in populate. getTimeMillis and
     * getLastTimeMillis also use it as scratch and overwrite its fields.
     */
    private Calendar calendar;
    /**
     * Index in dateList of the anchor day; the wheel position minus this value is the day
     * difference from the anchor.
     */
    private int dayOffset;
    private long anchorTimeMillis;

    public DateTimePickerView(Context context){
        this.context = context;
        calendar = Calendar.getInstance();
        init();
    }

    /**
     * Returns the last millisecond of the selected day's month; e.g. a selection in February 2024
     * gives February 29, 23:59:59.999 local time.
     */
    public long getLastTimeMillis() {
        calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.MONTH, getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public int getMonth() {
        return getSelectedDay().get(Calendar.MONTH) + 1;
    }

    /**
     * Returns midnight on the first day of the selected day's month, the lower bound that pairs
     * with getLastTimeMillis.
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

    public View getView(){
        return rootView;
    }

    /**
     * Adding days through Calendar keeps the wall-clock time across daylight-saving changes; e.g.
     * with dayOffset 400 and wheel item 402, the result is the anchor plus two days.
     */
    private Calendar getSelectedDay() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(anchorTimeMillis);
        c.add(Calendar.DAY_OF_MONTH, dateWheel.getCurrentItem() - dayOffset);
        return c;
    }

    public int getYear() {
        return getSelectedDay().get(Calendar.YEAR);
    }

    public void hide(){
        if(isShow()){
			rootView.setVisibility(View.GONE);
		}
    }

    public boolean isShow(){

        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setCancelButtonVisibility(boolean show){
        if(show){
            cancelView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener){
        this.positiveListener = listener;
    }

    public void setPositiveText(String text){
        if(text == null){
            text = "";
        }
        confirmView.setText(text);
    }

    public void setPositiveTextColor(int color){
        confirmView.setTextColor(color);
    }

    public void setPositiveTextSize(float size){
        confirmView.setTextSize(size);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void show(){
        if(!isShow()){
			rootView.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Joins the selected date and hour labels with no separator; the minute is not included.
     */
    @Override
    public String toString() {
        String s = "";
        s += dateList.get(dateWheel.getCurrentItem());
        s += hourList.get(hourWheel.getCurrentItem());
        return s;
    }

    /**
     * 核心代码，初始化
     */
    private void populate() {
        int year = calendar.get(Calendar.YEAR);
        long selectedTimeMillis = calendar.getTimeInMillis();
        anchorTimeMillis = selectedTimeMillis;

        Calendar calendarStart = (Calendar)calendar.clone();
        Calendar calendarEnd = (Calendar)calendar.clone();

        // The month argument is zero-based, so 0 is January and 11 is December. Only the date
        // fields change, so both ends keep the anchor's time of day.
        calendarStart.set(year - 1, 0, 1);
        calendarEnd.set(year + 1, 11, 31);

        long startTimeMillis = calendarStart.getTimeInMillis();
        long endTimeMillis = calendarEnd.getTimeInMillis();

        // The difference is rounded to whole days, absorbing a daylight-saving hour. The result is
        // the index of the anchor day in dateList.
        dayOffset = (int)Math.round((selectedTimeMillis - startTimeMillis) / 86400000.0);
        // Example: for an anchor in 2024 the span runs from 2023-01-01 to 2025-12-31, which is
        // 1095 days, so the loop adds 1096 labels.
        long dayCount = (endTimeMillis - startTimeMillis) / 86400000;
        for(int i = 0; i <= dayCount; i += 1){
            // Items step in fixed 24-hour spans from the start rather than by calendar days.
            long itemTimeMillis = startTimeMillis + ((long)i * 86400000L);
            String item = DateUtils.getMonthDayWeekDay(ModuleApplication.getContext(), itemTimeMillis);
            dateList.add(item);
        }

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        int minuteCurrentItem = 0;
        if(calendar.get(Calendar.MINUTE) >= 30){
            minuteCurrentItem = 0;
        }else{
            minuteCurrentItem = 1;
        }
        if(minuteCurrentItem <= 0){
            hourOfDay += 1;
        }
        // An hour pushed to 24 rolls over to hour 0 of the next date item. For example, at 23:40
        // the minute is 30 or more, so the hour becomes 24, the date item becomes dayOffset + 1
        // and the hour item becomes 0.
        int dateCurrentItem = dayOffset + (hourOfDay < 24 ? 0 : 1);
        int hourCurrentItem = hourOfDay < 24 ? hourOfDay : 0;

        dateAdapter.setTitleList(dateList);
        dateWheel.setCurrentItem(dateCurrentItem);

        for(int i = 0; i < 24; i+= 1){
            hourList.add(FormatUtils.getFormatNum2(i));
        }
        hourAdapter.setTitleList(hourList);
        hourWheel.setCurrentItem(hourCurrentItem);

        for(int i = 0; i < 60; i+= 1){
            minuteList.add(FormatUtils.getFormatNum2(i));
        }
        minuteAdapter.setTitleList(minuteList);
        minuteWheel.setCurrentItem(minuteCurrentItem);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                hide();
            }
        });
        confirmView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                OnPositiveClickListener _listener = positiveListener;
                if(_listener != null){
                    // The calendar's current time is moved by the date wheel's distance from
                    // dayOffset in fixed 24-hour steps. Hour and minute are passed separately and
                    // are not folded into timeMillis.
                    long timeMillis = calendar.getTimeInMillis();
                    timeMillis += ((long)(dateWheel.getCurrentItem() - dayOffset)) * 86400000L;
                    _listener.onClick(timeMillis, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                }
                hide();
            }
        });
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_date_time_picker_1, null);
        cancelView = (TextView)rootView.findViewById(R.id.tv_cancel);
        confirmView = (TextView)rootView.findViewById(R.id.tv_confirm);
        titleView = (TextView)rootView.findViewById(R.id.tv_title);
        dateWheel = (WheelView)rootView.findViewById(R.id.picker_date);
        hourWheel = (WheelView)rootView.findViewById(R.id.picker_time);
        minuteWheel = (WheelView)rootView.findViewById(R.id.picker_minute);

        dateAdapter = new WheelAdapter();
        dateWheel.setAdapter(dateAdapter);

        hourAdapter = new WheelAdapter();
        hourWheel.setAdapter(hourAdapter);

        minuteAdapter = new WheelAdapter();
        minuteWheel.setAdapter(minuteAdapter);
    }

    private void init() {
        initViews();
        bindListeners();
        // populate must run after initViews because it fills the adapters and wheels created
        // there.
        populate();
    }

    public interface OnPositiveClickListener{
        void onClick(long timeMillis, int selectedHour, int selectedMinute);
    }

}
