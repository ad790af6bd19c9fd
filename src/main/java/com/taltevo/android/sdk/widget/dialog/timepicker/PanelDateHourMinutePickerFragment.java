/*
 * Date, hour and minute wheel picker limited to a window between a minimum and a maximum moment.
 * setupWheels binds three wheels and calls loadData. loadData hides the wheels, runs initCalendars
 * as a thread-pool job to compute the limits and the three title lists, then fills the adapters,
 * restores the selected positions and sets dataLoaded. The wheels cascade: picking a date rebuilds
 * hours and minutes, and picking an hour rebuilds minutes, because the first and last day and hour
 * of the window allow a narrower range. updatePicked rebuilds pickedCalendar from selectedCalendar
 * plus the three wheel indexes, including whenever a result is read.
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

public class PanelDateHourMinutePickerFragment extends BasePanelDatePickerFragment {

    //Calendar.MONTH 从0开始
    private Calendar nowCalendar;
    /**
     * Window bounds; initCalendars sets them and buildDateList keeps selectedCalendar inside them.
     */
    private Calendar minCalendar;
    private Calendar maxCalendar;
    /**
     * Start date that the date wheel is built around; its day sits at baseDayIndex in dateTitles.
     */
    private Calendar selectedCalendar;
    /**
     * Result being built: selectedCalendar shifted by the date-wheel offset, with the hour and
     * minute taken from the wheels.
     */
    private Calendar pickedCalendar = Calendar.getInstance(Locale.CHINA);

    private WheelView dateWheel;
    private WheelAdapter dateAdapter;
    private WheelView hourWheel;
    private WheelAdapter hourAdapter;
    private WheelView minuteWheel;
    private WheelAdapter minuteAdapter;

    private View wheelLayout;

    /**
     * Current wheel positions, used as indexes into the matching title lists.
     */
    private int dateIndex;
    private int hourIndex;
    private int minuteIndex;
    /**
     * Index of selectedCalendar's day in dateTitles; updatePicked measures the day offset from it.
     */
    private int baseDayIndex;

    private List<String> dateTitles = new ArrayList<>();
    private List<String> hourTitles = new ArrayList<>();
    private List<String> minuteTitles = new ArrayList<>();

    /**
     * Formats both the date wheel titles and the text passed to confirm.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN_MONTH_DAY_DAYOFWEEK);

    /**
     * The builder records this class name so the panel framework can create this fragment.
     */
    public static BasePanelHalfFragment.Builder newBuilder() {
        return new BasePanelHalfFragment.Builder().setPanelClassName(PanelDateHourMinutePickerFragment.class.getName());
    }

    @SuppressLint("StaticFieldLeak")
    private void loadData() {

        // The wheels stay hidden until the lists are ready and then fade in.
        wheelLayout.setVisibility(View.INVISIBLE);

        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {

                // Computes the limits and all three title lists inside the pool job.
                initCalendars();

                return null;
            }
        }, new FutureListener<Void>() {
            @Override
            public void onFutureDone(Future<Void> future) {

                wheelLayout.setVisibility(View.VISIBLE);
                wheelLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
                dateAdapter.setTitleList(dateTitles);
                dateWheel.setCurrentItem(dateIndex);
                hourAdapter.setTitleList(hourTitles);
                hourWheel.setCurrentItem(hourIndex);
                minuteAdapter.setTitleList(minuteTitles);
                minuteWheel.setCurrentItem(minuteIndex);

                // Confirm reports values only after this is set.
                dataLoaded = true;
            }
        }, true);
    }

    /**
     * Rebuilds pickedCalendar from selectedCalendar each time, so repeated calls don't pile up
     * offsets. For example, with baseDayIndex 730 and dateIndex 732 the day moves two days past
     * selectedCalendar, and the hour and minute are parsed from the chosen titles.
     */
    private void updatePicked(){
        pickedCalendar.setTime(selectedCalendar.getTime());
        pickedCalendar.add(Calendar.DAY_OF_YEAR, dateIndex - baseDayIndex);
        pickedCalendar.set(Calendar.HOUR_OF_DAY, parseInteger(hourTitles.get(hourIndex)));
        pickedCalendar.set(Calendar.MINUTE, parseInteger(minuteTitles.get(minuteIndex)));
    }

    /**
     * Fills dateTitles with one entry for each day from minCalendar to maxCalendar, both included,
     * and records the selected day's index.
     */
    private void buildDateList(){
        Date minDate = minCalendar.getTime();
        int dayCount = daysBetween(minCalendar, maxCalendar);

        //确保已选中项一定在数据可选范围以内
        if (selectedCalendar.before(minCalendar)){
            // Now is used when it lies inside the window; otherwise the bound that was crossed is
            // used.
            if (isInRange(nowCalendar, minCalendar, maxCalendar)){  //优先选中的是当前时间
                selectedCalendar.setTime(nowCalendar.getTime());
            }else {
                selectedCalendar.setTime(minCalendar.getTime());
            }
        }
        else if (selectedCalendar.after(maxCalendar)){
            if (isInRange(nowCalendar, minCalendar, maxCalendar)){
                selectedCalendar.setTime(nowCalendar.getTime());
            }else {
                selectedCalendar.setTime(maxCalendar.getTime());
            }
        }

        dateTitles.clear();
        Calendar tempCalendar = Calendar.getInstance(Locale.CHINA);
        tempCalendar.setTime(minDate);

        for (int i = 0 ; i <= dayCount; i++){
            // Adds i days to minDate. tempCalendar is reset to minDate at the end of each pass, so
            // offsets don't build on each other: i = 3 lands three days after minDate, not six.
            tempCalendar.add(Calendar.DAY_OF_YEAR, i);
            // The current day shows R.string.date_utils_today instead of a formatted date.
            if (isSameDay(tempCalendar, nowCalendar)){
                dateTitles.add(getString(R.string.date_utils_today));
            }else {
                dateTitles.add(dateFormat.format(tempCalendar.getTimeInMillis()));
            }

            if (isSameDay(tempCalendar, selectedCalendar)){
                baseDayIndex = i;
            }

            tempCalendar.setTime(minDate);
        }

        // The date wheel starts on the selected day, so dateIndex equals baseDayIndex and the day
        // offset in updatePicked starts at 0.
        pickedCalendar.setTime(selectedCalendar.getTime());
        dateIndex = baseDayIndex;
    }

    /**
     * updatePicked runs before each rebuild because the hour and minute builders read
     * pickedCalendar's day and hour; the final call picks up any minute change.
     */
    private WheelView.OnItemSelectedListener dateSelectedListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            dateIndex = index;

            updatePicked();
            buildHourList();
            hourAdapter.setTitleList(hourTitles);
            hourWheel.setCurrentItem(hourIndex);

            updatePicked();
            buildMinuteList();
            minuteAdapter.setTitleList(minuteTitles);
            minuteWheel.setCurrentItem(minuteIndex);

            updatePicked();
        }
    };

    private void buildHourList(){
        String selected = null;
        // Keeps the hour text shown before so the wheel stays on it if the new list still has it.
        // On the first build the list is empty, so pickedCalendar's hour, formatted the same way
        // as the titles, is used.
        if (hourTitles.size() <= 0 || hourIndex >= hourTitles.size()){
            selected = FormatUtils.getFormatNum2(pickedCalendar.get(Calendar.HOUR_OF_DAY));
        }else {
            selected = hourTitles.get(hourIndex);
        }

        hourTitles.clear();

        int start = 0,
                end = 23;

        // On the window's first day hours start at minCalendar's hour, and they also end at
        // maxCalendar's hour when the window is a single day.
        if (isSameDay(pickedCalendar, minCalendar)){    //和最小值同一天
            start = minCalendar.get(Calendar.HOUR_OF_DAY);

            //开始结束同一天
            if (isSameDay(minCalendar, maxCalendar)){
                end = maxCalendar.get(Calendar.HOUR_OF_DAY);
            }

            for (int i = start; i <= end; i++){
                hourTitles.add(FormatUtils.getFormatNum2(i));
            }

            int pickedIndex = hourTitles.indexOf(selected);
            // A lost selection falls back to the earliest hour: with min 14:30 and a previous 09,
            // the wheel selects 14.
            hourIndex = pickedIndex < 0 ? 0 : pickedIndex;
        }else if (isSameDay(pickedCalendar, maxCalendar)){  //和最大值同一天
            end = maxCalendar.get(Calendar.HOUR_OF_DAY);
            for (int i = start; i <= end; i++){
                hourTitles.add(FormatUtils.getFormatNum2(i));
            }

            int pickedIndex = hourTitles.indexOf(selected);
            // On the last day a lost selection falls back to the latest allowed hour.
            hourIndex = pickedIndex < 0 ? hourTitles.size() - 1 : pickedIndex;
        }else {
            for (int i = start; i <= end; i++){
                hourTitles.add(FormatUtils.getFormatNum2(i));
            }

            int pickedIndex = hourTitles.indexOf(selected);
            hourIndex = pickedIndex < 0 ? 0 : pickedIndex;
        }
    }



    private WheelView.OnItemSelectedListener hourSelectedListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            hourIndex = index;

            updatePicked();
            buildMinuteList();
            minuteAdapter.setTitleList(minuteTitles);
            minuteWheel.setCurrentItem(minuteIndex);

            updatePicked();
        }
    };

    /**
     * Same scheme as buildHourList, but the narrow range applies only within the first or last
     * hour of the window, matched by both day and hour.
     */
    private void buildMinuteList(){
        String selected = null;
        if (minuteTitles.size() <= 0 || minuteIndex >= minuteTitles.size()){
            selected = FormatUtils.getFormatNum2(pickedCalendar.get(Calendar.MINUTE));
        }else {
            selected = minuteTitles.get(minuteIndex);
        }

        minuteTitles.clear();

        int start = 0,
                end = 59;
        int currentPickedHour = pickedCalendar.get(Calendar.HOUR_OF_DAY);

        if (isSameDay(pickedCalendar, minCalendar)
                && currentPickedHour == minCalendar.get(Calendar.HOUR_OF_DAY)){
            start = minCalendar.get(Calendar.MINUTE);

            //开始结束同一天且同一个小时
            if (isSameDay(minCalendar, maxCalendar)
                    && minCalendar.get(Calendar.HOUR_OF_DAY) == maxCalendar.get(Calendar.HOUR_OF_DAY)){
                end = maxCalendar.get(Calendar.MINUTE);
            }

            for (int i = start; i <= end; i++){
                minuteTitles.add(FormatUtils.getFormatNum2(i));
            }

            int pickedIndex = minuteTitles.indexOf(selected);
            minuteIndex = pickedIndex < 0 ? 0 : pickedIndex;
        }else if (isSameDay(pickedCalendar, maxCalendar)
                && currentPickedHour == maxCalendar.get(Calendar.HOUR_OF_DAY)){
            end = maxCalendar.get(Calendar.MINUTE);

            for (int i = start; i <= end; i++){
                minuteTitles.add(FormatUtils.getFormatNum2(i));
            }

            int pickedIndex = minuteTitles.indexOf(selected);
            // Falls back to the last allowed minute: with max 18:20 and a previous 45, the wheel
            // selects 20.
            minuteIndex = pickedIndex < 0 ? minuteTitles.size() - 1 : pickedIndex;
        }
        else {
            for (int i = start; i <= end; i++){
                minuteTitles.add(FormatUtils.getFormatNum2(i));
            }

            int pickedIndex = minuteTitles.indexOf(selected);
            minuteIndex = pickedIndex < 0 ? 0 : pickedIndex;
        }
    }

    private WheelView.OnItemSelectedListener minuteSelectedListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            minuteIndex = index;

            // A minute change narrows no other wheel, so only the result is updated.
            updatePicked();
        }
    };

    /**
     * Runs as the pool job from loadData; the fields it writes are read by onFutureDone and the
     * wheel listeners.
     */
    private synchronized void initCalendars() {

        nowCalendar = Calendar.getInstance(Locale.CHINA);
        selectedCalendar = Calendar.getInstance(Locale.CHINA);
        // A null or non-positive initial time leaves the selection at now.
        if (initialPickerTime != null && initialPickerTime > 0){  //有外部传入参数
            selectedCalendar.setTimeInMillis(initialPickerTime);
        }

        minCalendar = Calendar.getInstance(Locale.CHINA);
        maxCalendar = Calendar.getInstance(Locale.CHINA);

        // A limit of 0 means unset. When both are set, a start after the end is moved to the end,
        // and that clamped value stays in startLimitTime.
        if (startLimitTime != 0 && endLimitTime != 0){  //都传进来了，需要判断大小
            //如果设置的最小值大于最大值，则使最小值等于最大值
            if (startLimitTime > endLimitTime){
                startLimitTime = endLimitTime;
            }

            Date minDate = new Date(startLimitTime);
            Date maxDate = new Date(endLimitTime);
            minCalendar.setTime(minDate);
            maxCalendar.setTime(maxDate);
        }
        else if (startLimitTime != 0){ //只有最小值，需要确保最大值 >= 最小值
            Date minDate = new Date(startLimitTime);
            minCalendar.setTime(minDate);

            // With only a start, the end is 730 days after the later of the start and now, at
            // 23:59.
            if (minCalendar.after(nowCalendar)){    //最小值大于Today
                //确保最大值 >= 最小值
                maxCalendar.setTime(minDate);
                maxCalendar.add(Calendar.DAY_OF_YEAR, 365 * 2);
            }else {
                maxCalendar.setTime(nowCalendar.getTime());
                maxCalendar.add(Calendar.DAY_OF_YEAR, 365 * 2);
            }
            //时分修改到最大值
            maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
            maxCalendar.set(Calendar.MINUTE, 59);
        }
        else if (endLimitTime != 0){ //只有最大值，需要确保最小值<= 最大值
            Date maxDate = new Date(endLimitTime);
            maxCalendar.setTime(maxDate);

            // With only an end, the start is 730 days before the earlier of the end and now, at
            // 00:00.
            if (maxCalendar.before(nowCalendar)){
                minCalendar.setTime(maxDate);
                minCalendar.add(Calendar.DAY_OF_YEAR, -365 * 2);
            }else {
                minCalendar.setTime(nowCalendar.getTime());
                minCalendar.add(Calendar.DAY_OF_YEAR, -365 * 2);
            }
            //时分修改到最小值
            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
        }else {   //都没传进来，最大值 = now + 2年；最小值 = now - 2年
            // With no limits, the window runs from now minus 730 days at 00:00 to now plus 730
            // days at 23:59.
            minCalendar.setTime(nowCalendar.getTime());
            minCalendar.add(Calendar.DAY_OF_YEAR, -365 * 2);
            maxCalendar.setTime(nowCalendar.getTime());
            maxCalendar.add(Calendar.DAY_OF_YEAR, 365 * 2);

            //时分修改到最小值
            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
            //时分修改到最大值
            maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
            maxCalendar.set(Calendar.MINUTE, 59);
        }

        //清除秒以及毫秒数值
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
        minCalendar.set(Calendar.SECOND, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        maxCalendar.set(Calendar.MILLISECOND, 0);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);

        // Order matters: buildDateList clamps selectedCalendar and copies it into pickedCalendar,
        // which the hour and minute builders then read.
        buildDateList();
        buildHourList();
        buildMinuteList();
    }

    @Override
    protected long getPickedTime() {
        // updatePicked runs first so the result reflects the current wheel positions.
        updatePicked();
        return pickedCalendar.getTimeInMillis();
    }

    @Override
    protected String getFormattedTime() {
        updatePicked();
        return dateFormat.format(pickedCalendar.getTimeInMillis());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_panel_picker_0;
    }

    /**
     * Listeners are attached before the adapters, and loadData runs last because it uses
     * wheelLayout and all three adapters.
     */
    @Override
    protected void setupWheels() {
        dateWheel = (WheelView) findViewById(R.id.picker_date);
        dateAdapter = new WheelAdapter();
        dateWheel.setOnItemSelectedListener(dateSelectedListener);
        dateWheel.setAdapter(dateAdapter);

        hourWheel = (WheelView) findViewById(R.id.picker_hour);
        hourAdapter = new WheelAdapter();
        hourWheel.setOnItemSelectedListener(hourSelectedListener);
        hourWheel.setAdapter(hourAdapter);

        minuteWheel = (WheelView) findViewById(R.id.picker_minute);
        minuteAdapter = new WheelAdapter();
        minuteWheel.setOnItemSelectedListener(minuteSelectedListener);
        minuteWheel.setAdapter(minuteAdapter);

        wheelLayout = findViewById(R.id.layout_wheel);

        loadData();
    }

}
