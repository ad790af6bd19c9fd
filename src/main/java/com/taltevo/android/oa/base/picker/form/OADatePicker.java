/*
 * Shows year, month and day wheels limited to a start and end time, and on confirm passes midnight
 * of the chosen day to a PickerDialog.OnCallBackListener. setup reads the Bundle written by
 * newBuilder and binds views and handlers. It then calls setTimeLimit and setSelectedTime, which
 * fill the wheels in the order years, months, days. The lists depend on each other through
 * yearIndex and monthIndex: the first and last years limit the month list, and the first and last
 * month rows limit the day list. Scrolling a wheel rebuilds every wheel to its right.
 */
package com.taltevo.android.oa.base.picker.form;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OADatePicker extends BasePanelHalfFragment {
    private TextView titleView;//标题
    private TextView cancelButton; //取消
    private TextView confirmButton; //确定
    private WheelView yearWheel; //年的滚轮
    private WheelView monthWheel; //月的滚轮
    private WheelView dayWheel; //日的滚轮

    private Calendar calendar;//日历

    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();

    private PickerDialog.OnCallBackListener callbackListener;

    private WheelAdapter yearAdapter;
    private WheelAdapter monthAdapter;
    private WheelAdapter dayAdapter;

    private String displayName;
    private long startTime;
    private long endTime;
    private long selectTime;

    /**
     * Months are zero-based like Calendar.MONTH and days are the day of month minus one, so both
     * line up with wheel row numbers.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Row positions that the update methods read. They are set from the selection on first fill
     * and from the wheel listeners afterwards.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;

    /**
     * 创建选天的Builder
     *
     * @param startTime   起始日期时间
     * @param endTime     截止日期时间
     * @param selectedTimeValue 默认选中的时间
     * @param displayName 标题
     * @return Builder
     */
    public static BasePanelHalfFragment.Builder newBuilder(long startTime, long endTime, long selectedTimeValue, String displayName){
        // Keys must match those read in parseArgument. A time of 0 or less is replaced with a
        // default in setup.
        Bundle mBundle = new Bundle();
        mBundle.putLong("START_TIME", startTime);
        mBundle.putLong("END_TIME", endTime);
        mBundle.putLong("SELECT_TIME", selectedTimeValue);
        mBundle.putString("displayName", displayName);
        return new BasePanelHalfFragment.Builder()
                .setPanelArguments(mBundle)
                .setPanelClassName(OADatePicker.class.getName());
    }

    private void setup(){
        // Captured before the range check so that the default range starts at the moment the panel
        // is created.
        calendar = Calendar.getInstance();

        parseArgument();

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        titleView = (TextView) findViewById(R.id.tv_title);
        yearWheel = (WheelView) findViewById(R.id.picker_year);
        monthWheel = (WheelView) findViewById(R.id.picker_month);
        dayWheel = (WheelView) findViewById(R.id.picker_day);

        titleView.setText(displayName);

        yearAdapter = new WheelAdapter();
        yearWheel.setAdapter(yearAdapter);
        monthAdapter = new WheelAdapter();
        monthWheel.setAdapter(monthAdapter);
        dayAdapter = new WheelAdapter();
        dayWheel.setAdapter(dayAdapter);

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
                    // getTimeMillis gives the chosen day at 00:00:00.000 in the default time zone.
                    long time = getTimeMillis();

                    callbackListener.onClick(time);
                }
                closeDialog();
            }
        });
        // A new year can trim the month list at either end, so months are rebuilt before days.
        // monthIndex keeps its value where the new list allows and may now point at a different month.
        yearWheel.setOnItemSelectedListener(index -> {
            yearIndex = index;
            updateMonths(false);
            updateDays(false);
        });

        // A month change keeps the year, so only the day list needs rebuilding.
        monthWheel.setOnItemSelectedListener(index -> {
            monthIndex = index;
            updateDays(false);
        });

        // Only recorded here; getDay reads the wheel's current item directly.
        dayWheel.setOnItemSelectedListener(index -> {
            dayIndex = index;
        });

        // 未给出完整的起止时间时，默认从当前时间起50年
        if (startTime <= 0 || endTime <= 0){
            startTime = calendar.getTimeInMillis();
            endTime = calendar.getTimeInMillis() + 86_400_000L * 365 * 50;
        }

        // Clamps into the range, so a missing selection of 0 becomes startTime. Example: start 100
        // and end 200 turn a selection of 0 into 100 and a selection of 300 into 200.
        selectTime = Math.min(Math.max(startTime, selectTime), endTime);
        // The limits must be set first, since setSelectedTime compares against startCalendar and
        // endCalendar.
        setTimeLimit(startTime, endTime);
        setSelectedTime(selectTime);
    }

    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectTime = bundle.getLong("SELECT_TIME", 0);
            displayName = bundle.getString("displayName", "");
            startTime = bundle.getLong("START_TIME", 0);
            endTime = bundle.getLong("END_TIME", 0);
        }
    }


    @Override
    protected PanelTitleView createTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picker_oa_date;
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

    /**
     *  获得选中时间的时间戳
     */
    public long getTimeMillis(){
        calendar.set(Calendar.YEAR, getYear());
        //calendar 对月的偏移处理
        calendar.set(Calendar.MONTH, getMonth() - 1);
        // getDay is the day number taken from the label, so it is 1-based and needs no shift,
        // unlike the month.
        calendar.set(Calendar.DAY_OF_MONTH, getDay());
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
        calendar.set(Calendar.DAY_OF_MONTH, getDay());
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
        String dateText = yearList.get(yearWheel.getCurrentItem());
        // Drops the one-character unit suffix that updateYears appends, then parses the number.
        // getMonth and getDay do the same with their suffixes.
        return Integer.valueOf(dateText.substring(0, dateText.length() - 1));
    }

    /**
     * 获得选中月
     */
    public int getMonth(){
        String hourText = monthList.get(monthWheel.getCurrentItem());
        return Integer.valueOf(hourText.substring(0, hourText.length() - 1));
    }

    /**
     * 获得选中日
     */
    public int getDay(){
        String monthText = dayList.get(dayWheel.getCurrentItem());
        return Integer.valueOf(monthText.substring(0, monthText.length() - 1));
    }

    /**
     * 设置取消按钮是否显示
     */
    public void setCancelButtonVisibility(boolean isVisibility){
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

    /**
     * 设置选择的时间限制
     * @param startTimeMillis 起始日期时间,不大于0时为当前时间
     * @param endTimeMillis 截止日期时间,不大于0时为当前时间
     */
    public void setTimeLimit(long startTimeMillis, long endTimeMillis){
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // A bound of 0 or less leaves that calendar at the current time.
        if(startTimeMillis > 0){
            startCalendar.setTimeInMillis(startTimeMillis);
        }
        if(endTimeMillis > 0){
            endCalendar.setTimeInMillis(endTimeMillis);
        }

        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);
        // Stored zero-based so it equals the day wheel row when the list starts at the 1st.
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH) - 1;

        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH);
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /**
     * 设置默认选中的时间
     * @param selectedTimeMills 默认选中的时间
     */
    public void setSelectedTime(long selectedTimeMills){
        Calendar selectedCalendar = Calendar.getInstance();

        //将选中时间限制在起止范围内
        long startTimeMills = startCalendar.getTimeInMillis();
        long endTimeMills = endCalendar.getTimeInMillis();
        // A selection of 0 or less starts from the current time before clamping.
        if(selectedTimeMills > 0){
            selectedCalendar.setTimeInMillis(selectedTimeMills);
        }
        long currentTimeMills = selectedCalendar.getTimeInMillis();

        if(currentTimeMills < startTimeMills){
            selectedCalendar.setTimeInMillis(startTimeMills);
        }else if(currentTimeMills > endTimeMills){
            selectedCalendar.setTimeInMillis(endTimeMills);
        }

        selectedYear = selectedCalendar.get(Calendar.YEAR);
        selectedMonth = selectedCalendar.get(Calendar.MONTH);
        selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        // Order matters: updateMonths reads yearIndex and the year list size, and updateDays reads
        // monthIndex and the month list size.
        updateYears(true);
        updateMonths(true);
        updateDays(true);
    }

    private void updateYears(boolean isSelected) {
        yearList.clear();
        for(int i = startYear; i <= endYear; i++){
            yearList.add(i + "年");
        }
        // On first fill the row is the year's distance from startYear; otherwise the row the user
        // chose is kept.
        yearIndex = isSelected ? selectedYear - startYear : yearIndex;

        yearAdapter.setTitleList(yearList);
        yearWheel.setCurrentItem(yearIndex);

    }
    private void updateMonths(boolean isSelected) {
        // Only the first year starts at startMonth, and only the last year stops at endMonth.
        // Example: startMonth 3 gives labels 4月 through 12月 in the first year, and a selectedMonth
        // of 5 then sits at row 2.
        int min = yearIndex == 0 ? startMonth : 0;
        int max = yearIndex == (yearList.size() - 1) ? endMonth : 11;
        monthList.clear();
        for (int i = min; i <= max; i++) {
            monthList.add((i + 1) + "月");
        }
        // After a year change the old row is kept if it still fits; otherwise the last row is
        // used.
        monthIndex = !isSelected ? Math.min(monthIndex, monthList.size() - 1) : selectedMonth - min;

        monthAdapter.setTitleList(monthList);
        monthWheel.setCurrentItem(monthIndex);



    }
    private void updateDays(boolean isSelected) {
        // A local calendar, so the shared calendar field used by getTimeMillis is not touched.
        Calendar calendar = Calendar.getInstance();
        // Pinning the day to 1 keeps a current day such as 31 from pushing into the next month
        // when the chosen month is shorter, which would give the wrong month length below.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearIndex + startYear);
        // In the first year the month list starts at startMonth, so the row is shifted by it to
        // get the Calendar month.
        if (yearIndex == 0 )
            calendar.set(Calendar.MONTH, monthIndex + startMonth);
        else
            calendar.set(Calendar.MONTH, monthIndex);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        int min = 0;
        // The first selectable day applies only to the first month row of the first year;
        // elsewhere days start at the 1st.
        if (yearIndex == 0 && monthIndex == 0)
            min = startDay;
        // When the range lies within one year and one month, both limits apply to the same list.
        if (yearIndex == (yearList.size() - 1) && monthIndex == (monthList.size() - 1))
            max = endDay;
        dayList.clear();
        for (int i = min; i <= max; i++) {
            dayList.add((i + 1) + "日");
        }
        // On first fill the row is the selected day minus the first listed day. Example: startDay
        // 9 (the 10th) and selectedDay 14 (the 15th) give row 5.
        dayIndex = !isSelected ? dayIndex : selectedDay - min;

        dayAdapter.setTitleList(dayList);
        dayWheel.setCurrentItem(dayIndex);
    }
}
