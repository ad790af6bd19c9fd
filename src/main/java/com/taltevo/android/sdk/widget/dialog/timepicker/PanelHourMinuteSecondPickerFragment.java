/*
 * Shows three wheels for hour (00–23), minute and second (00–59) and turns the selection into a
 * time on the date held by a base calendar. setupWheels binds each wheel to its adapter and
 * listener, then loadPickerData hides the wheels and builds the label lists and start indices on
 * the thread pool through initTimeData. Its completion listener hands the lists to the adapters,
 * moves each wheel to its index, fades the wheels in and sets dataLoaded. Each wheel listener
 * stores its index and calls syncCalendar, and getPickedTime and getFormattedTime re-sync before
 * reading calendar.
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

public class PanelHourMinuteSecondPickerFragment extends BasePanelDatePickerFragment {

    private WheelAdapter hourAdapter, minuteAdapter, secondAdapter;

    private WheelView hourWheel, minuteWheel, secondWheel;

    /**
     * Working copy that syncCalendar rebuilds from baseCalendar on every change; before that, its
     * hour, minute and second seed each wheel's first index.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    private View wheelLayout;

    /**
     * Starting moment with milliseconds cleared; its date and zone carry into every picked time,
     * with hour, minute and second replaced.
     */
    private Calendar baseCalendar;

    /**设置可选择的获取时、分、秒
     * */
    private List<String> hourList = new ArrayList<>(), minuteList = new ArrayList<>(),
            secondList = new ArrayList<>();

    /**
     * Positions of the current selection in the three lists; the fill methods fall back to 0 when
     * a label is not found.
     */
    private int hourIndex, minuteIndex, secondIndex;

    /**
     * 24-hour pattern, so a picked 14:05:09 formats as 14:05:09.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public static BasePanelHalfFragment.Builder newBuilder() {
        BasePanelHalfFragment.Builder b = new BasePanelHalfFragment.Builder();
        b.setPanelClassName(PanelHourMinuteSecondPickerFragment.class.getName());
        return b;
    }

    @Override
    protected int getLayoutId() {
        return com.taltevo.android.R.layout.fragment_layout_panel_picker_4;
    }


    @Override
    protected void setupWheels() {
        hourWheel = (WheelView) findViewById(com.taltevo.android.R.id.picker_hour);
        hourAdapter = new WheelAdapter();
        hourWheel.setOnItemSelectedListener(hourListener);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel = (WheelView) findViewById(com.taltevo.android.R.id.picker_minute);
        minuteAdapter = new WheelAdapter();
        minuteWheel.setOnItemSelectedListener(minuteListener);
        minuteWheel.setAdapter(minuteAdapter);
        secondWheel = (WheelView) findViewById(com.taltevo.android.R.id.picker_second);
        secondAdapter = new WheelAdapter();
        secondWheel.setOnItemSelectedListener(secondListener);
        secondWheel.setAdapter(secondAdapter);
        wheelLayout = findViewById(com.taltevo.android.R.id.layout_wheel);
        loadPickerData();
    }

    @Override
    protected long getPickedTime() {
        // Re-syncing first makes the result follow the current indices even if no listener fired
        // since loading.
        syncCalendar();
        return calendar.getTimeInMillis();
    }

    @Override
    protected String getFormattedTime() {
        syncCalendar();
        return timeFormat.format(calendar.getTimeInMillis());
    }

    /**
     * Each listener records its wheel's index and re-syncs, so calendar matches all three wheels
     * after any change.
     */
    private WheelView.OnItemSelectedListener hourListener =
            new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            hourIndex = index;
            syncCalendar();
        }
    };

    private WheelView.OnItemSelectedListener minuteListener =
            new WheelView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            minuteIndex = index;
            syncCalendar();
        }
    };

    private WheelView.OnItemSelectedListener secondListener =
            new WheelView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(int index) {
            secondIndex = index;
            syncCalendar();
        }
    };


    /**
     * Runs on a pool thread from loadPickerData and rewrites the lists and indices. A null, zero
     * or negative initialPickerTime leaves the base at the current moment.
     */
    private synchronized void initTimeData() {
        baseCalendar = Calendar.getInstance(Locale.CHINA);
        if(initialPickerTime != null && initialPickerTime > 0) {
            baseCalendar.setTimeInMillis(initialPickerTime);
        }
        // Clearing milliseconds makes every picked time a whole second, matching the wheels'
        // resolution.
        baseCalendar.set(Calendar.MILLISECOND, 0);
        // calendar must hold the base fields before the fill methods read its hour, minute and
        // second.
        calendar.setTime(baseCalendar.getTime());
        fillHours();
        fillMinutes();
        fillSeconds();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadPickerData() {
        // Hidden while the lists are built, then shown with a fade-in once the adapters hold them.
        wheelLayout.setVisibility(View.INVISIBLE);
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                initTimeData();
                return null;
            }
        }, new FutureListener<Void>() {
            @Override
            public void onFutureDone(Future<Void> future) {
                wheelLayout.setVisibility(View.VISIBLE);
                wheelLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                        .fade_in));
                hourAdapter.setTitleList(hourList);
                hourWheel.setCurrentItem(hourIndex);
                minuteAdapter.setTitleList(minuteList);
                minuteWheel.setCurrentItem(minuteIndex);
                secondAdapter.setTitleList(secondList);
                secondWheel.setCurrentItem(secondIndex);

                dataLoaded = true;
            }
        }, true);
    }


    /**
     * Needs the three lists filled; on an empty list get throws IndexOutOfBoundsException.
     * Example: base 09:30:00 with labels 14, 05 and 09 chosen gives 14:05:09 on the base day,
     * milliseconds staying 0.
     */
    private void syncCalendar() {
        calendar.setTime(baseCalendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, parseInteger(hourList.get(hourIndex)));
        calendar.set(Calendar.MINUTE, parseInteger(minuteList.get(minuteIndex)));
        calendar.set(Calendar.SECOND, parseInteger(secondList.get(secondIndex)));
    }

    /**
     * Keeps the previous label when its index is in range, else uses calendar's hour; the label
     * comes from the same formatter as the entries, so indexOf can match it. Example: first load
     * at 14:05:09 finds the label for 14 at position 14, since entry i is added at position i; a
     * missing label gives -1 and index 0.
     */
    private void fillHours() {
        String string;
        if(hourList.size() > 0 && hourIndex < hourList.size()) {
            string = hourList.get(hourIndex);
        } else {
            string = FormatUtils.getFormatNum2(calendar.get(Calendar.HOUR_OF_DAY));
        }
        hourList.clear();
        for(int i = 0; i <= 23; i++) {
            hourList.add(FormatUtils.getFormatNum2(i));
        }
        int index = hourList.indexOf(string);
        hourIndex = index < 0 ? 0 : index;
    }

    /**
     * Same steps as fillHours over 60 entries, 0 to 59, seeded from calendar's minute.
     */
    private void fillMinutes() {
        String string;
        if(minuteList.size() > 0 && minuteIndex < minuteList.size()) {
            string = minuteList.get(minuteIndex);
        } else {
            string = FormatUtils.getFormatNum2(calendar.get(Calendar.MINUTE));
        }
        minuteList.clear();
        for(int i = 0; i <= 59; i++) {
            minuteList.add(FormatUtils.getFormatNum2(i));
        }
        int index = minuteList.indexOf(string);
        minuteIndex = index < 0 ? 0 : index;
    }

    /**
     * Same steps as fillMinutes, seeded from calendar's second.
     */
    private void fillSeconds() {
        String string;
        if(secondList.size() > 0 && secondIndex < secondList.size()) {
            string = secondList.get(secondIndex);
        } else {
            string = FormatUtils.getFormatNum2(calendar.get(Calendar.SECOND));
        }
        secondList.clear();
        for(int i = 0; i <= 59; i++) {
            secondList.add(FormatUtils.getFormatNum2(i));
        }
        int index = secondList.indexOf(string);
        secondIndex = index < 0 ? 0 : index;
    }

}
