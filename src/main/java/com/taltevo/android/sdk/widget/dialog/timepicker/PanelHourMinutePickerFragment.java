/*
 * Shows an hour wheel and a minute wheel for picking a time of day on the date of the starting
 * time. loadData hides the wheels and runs initCalendars as a thread-pool job. That job sets
 * selectedCalendar from initialPickerTime (or from now), trims seconds and milliseconds, copies
 * the result into tempCalendar, and builds the 24 hour titles and 60 minute titles along with the
 * index of the matching entry in each. When the job finishes, the titles and indices go to the
 * adapters and wheels. Each wheel listener stores its index and calls applySelection, which
 * rebuilds tempCalendar; getPickedTime and getFormattedTime read tempCalendar only after doing the
 * same.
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
import java.util.List;
import java.util.Locale;

public class PanelHourMinutePickerFragment extends BasePanelDatePickerFragment {

    // 小时控件
    private WheelView hourWheel;
    // 分钟控件
    private WheelView minuteWheel;

    // 小时适配器
    private WheelAdapter hourAdapter;
    // 分钟适配器
    private WheelAdapter minuteAdapter;

    private View wheelLayout;

    // 存储小时子项
    private List<String> hourTitles = new ArrayList<>();
    // 存储分钟子项
    private List<String> minuteTitles = new ArrayList<>();

    // 代表WheelView最终显示的时间
    private Calendar selectedCalendar;
    // 临时Calendar使用,后续会将此时间传递出去
    private Calendar tempCalendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Produces two-digit 24-hour output, e.g. a quarter past nine in the evening becomes 21:15;
     * the pattern has no seconds, which matches the trimmed calendars.
     */
    private SimpleDateFormat detailFormat = new SimpleDateFormat("HH:mm");

    // 小时
    private int hourIndex;
    // 分钟
    private int minuteIndex;

    /**
     * Gives a base-panel builder already set to this class's name; any other settings come from
     * further calls on the builder.
     */
    public static BasePanelHalfFragment.Builder newBuilder() {
        return new BasePanelHalfFragment.Builder()
                .setPanelClassName(PanelHourMinutePickerFragment.class.getName());
    }

    /**
     * Runs inside the thread-pool job. Because the method is synchronized, two overlapping calls
     * cannot interleave their writes to the calendars, lists and indices. A null or non-positive
     * initialPickerTime leaves selectedCalendar at the current time.
     */
    private synchronized void initCalendars() {
        selectedCalendar = Calendar.getInstance(Locale.CHINA);
        if (initialPickerTime != null && initialPickerTime >0) {
            selectedCalendar.setTimeInMillis(initialPickerTime);
        }

        // 截掉秒和毫秒
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);

        // tempCalendar has to hold the start time before the refreshes run, because on the first
        // load the title lists are empty and the refreshes read hour and minute from it; a start
        // of 14:37 gives hourIndex 14 and minuteIndex 37.
        tempCalendar.setTime(selectedCalendar.getTime());

        refreshHourTitles();
        refreshMinuteTitles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_panel_picker_3;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadData() {
        // Stays hidden until the job has filled the title lists, so the wheels never appear empty;
        // INVISIBLE keeps the layout's space reserved.
        wheelLayout.setVisibility(View.INVISIBLE);

        ThreadPool threadPool = TaltevoApp.getThreadPool();
        threadPool.submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                initCalendars();
                return null;
            }
        }, new FutureListener<Void>() {
            @Override
            public void onFutureDone(Future<Void> future) {
                // Runs after initCalendars has finished. The computed lists and indices are handed
                // to the adapters and wheels first, and dataLoaded is set last.
                wheelLayout.setVisibility(View.VISIBLE);
                wheelLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
                hourAdapter.setTitleList(hourTitles);
                hourWheel.setCurrentItem(hourIndex);
                minuteAdapter.setTitleList(minuteTitles);
                minuteWheel.setCurrentItem(minuteIndex);
                dataLoaded = true;
            }

        }, true);
    }

    @Override
    protected void setupWheels() {

        hourWheel = (WheelView) findViewById(R.id.picker_hour);
        hourAdapter = new WheelAdapter();
        hourWheel.setOnItemSelectedListener(hourListener);
        hourWheel.setAdapter(hourAdapter);

        minuteWheel = (WheelView) findViewById(R.id.picker_minute);
        minuteAdapter = new WheelAdapter();
        minuteWheel.setOnItemSelectedListener(minuteListener);
        minuteWheel.setAdapter(minuteAdapter);

        wheelLayout = findViewById(R.id.layout_wheel);

        loadData();
    }

    /**
     * Starts from selectedCalendar so its date and trimmed seconds are kept, then overrides hour
     * and minute with the parsed titles; titles "08" and "45" give 08:45 on that date. The title
     * lists must already be filled by initCalendars.
     */
    private void applySelection() {
        tempCalendar.setTime(selectedCalendar.getTime());
        tempCalendar.set(Calendar.HOUR_OF_DAY, parseInteger(hourTitles.get(hourIndex)));
        tempCalendar.set(Calendar.MINUTE, parseInteger(minuteTitles.get(minuteIndex)));
    }

    private WheelView.OnItemSelectedListener hourListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int curIndex) {
            hourIndex = curIndex;
            applySelection();
        }
    };

    private WheelView.OnItemSelectedListener minuteListener = new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int curIndex) {
            minuteIndex = curIndex;
            applySelection();
        }
    };

    private void refreshHourTitles() {
        String selectedHour;

        // Keeps the hour the user sees, matched by its text, while the index is valid; otherwise,
        // as on the first load, takes the hour from tempCalendar.
        if (hourTitles.size() > 0 && hourIndex < hourTitles.size()) {
            selectedHour = hourTitles.get(hourIndex);
        } else {
            selectedHour = FormatUtils.getFormatNum2(tempCalendar.get(Calendar.HOUR_OF_DAY));
        }

        hourTitles.clear();

        for (int i=0;i<=23;i++) {
            hourTitles.add(FormatUtils.getFormatNum2(i));
        }

        // The list always holds the values 0 to 23, so the lookup normally succeeds; a miss falls
        // back to the first entry.
        int index = hourTitles.indexOf(selectedHour);
        hourIndex = index < 0 ? 0 : index;
    }

    /**
     * Uses the same scheme as refreshHourTitles for the values 0 to 59.
     */
    private void refreshMinuteTitles() {
        String selectedMinute;

        if (minuteTitles.size() > 0 && minuteIndex < minuteTitles.size()) {
            selectedMinute = minuteTitles.get(minuteIndex);
        } else {
            selectedMinute = FormatUtils.getFormatNum2(tempCalendar.get(Calendar.MINUTE));
        }

        minuteTitles.clear();

        for (int i=0;i<=59;i++) {
            minuteTitles.add(FormatUtils.getFormatNum2(i));
        }

        int index = minuteTitles.indexOf(selectedMinute);
        minuteIndex = index < 0 ? 0 : index;
    }

    @Override
    protected long getPickedTime() {
        // Rebuilding first makes the result match the current indices even if no selection event
        // has fired.
        applySelection();
        return tempCalendar.getTimeInMillis();
    }

    @Override
    protected String getFormattedTime() {
        applySelection();
        return detailFormat.format(tempCalendar.getTimeInMillis());
    }
}
