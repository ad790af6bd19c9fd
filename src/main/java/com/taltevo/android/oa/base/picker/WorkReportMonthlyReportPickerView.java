/*
 * Shows a picker with a year wheel and a month wheel, and reports the chosen calendar month as a
 * pair of start and end timestamps. onCreate builds the views, wires the two buttons and fills the
 * wheels. onUpdateTimes refills the wheels, but only once the views exist. The year wheel covers
 * every year from the year of minLimit to the year of maxLimit, and the month wheel always lists
 * twelve entries. On confirm, both wheels are read back by parsing their titles, and the month's
 * first and last millisecond go to the listener before the picker dismisses.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkReportMonthlyReportPickerView extends BaseTimePickerView {

    private TextView cancelView;
    private TextView confirmView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelAdapter yearAdapter;
    private WheelAdapter monthAdapter;

    //data
    private List<String> yearTitles = new ArrayList<>();
    private List<String> monthTitles = new ArrayList<>();
    /**
     * scratchCalendar is shared by getStartTimes and getEndTimes, so any field one of them leaves
     * set carries over into the other.
     */
    private Calendar scratchCalendar = Calendar.getInstance();

    public WorkReportMonthlyReportPickerView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_workreport_monthly_report_picker;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setUp();
    }

    private void setUp() {
        initViews();
        bindClickListeners();
        populateWheels();
    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        yearWheel = (WheelView) findViewById(R.id.picker_year);
        monthWheel = (WheelView) findViewById(R.id.picker_month);
        yearAdapter = new WheelAdapter();
        yearWheel.setAdapter(yearAdapter);
        monthAdapter = new WheelAdapter();
        monthWheel.setAdapter(monthAdapter);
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
                // The listener is optional. Without one, confirm closes the picker just as cancel
                // does.
                if (listener != null) {
                    // getStartTimes runs first and leaves the day of month at 1. When getEndTimes
                    // then sets the month on the shared scratchCalendar, no leftover day such as
                    // 31 can spill into the next month before getActualMaximum reads the month's
                    // length.
                    listener.onWorkReportTimeLimit(getStartTimes(), getEndTimes());
                }
                dismiss();
            }
        });
    }

    private void populateWheels() {
        // Clearing first lets onUpdateTimes rerun this method without duplicating titles.
        yearTitles.clear();
        monthTitles.clear();

        // A local calendar is used here, so scratchCalendar's fields stay as the getters left
        // them.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minLimit);
        int minYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(maxLimit);
        int maxYear = calendar.get(Calendar.YEAR);

        // The range includes both ends. Limits in 2022 and 2024 give three titles, and if minYear
        // exceeds maxYear the list stays empty.
        for (int y = minYear; y <= maxYear; y++) {
            yearTitles.add(getContext().getString(R.string.year_num_format, y));
        }
        yearAdapter.setTitleList(yearTitles);

        // The twelve months are listed the same way whatever the limits are.
        for (int m = 1; m <= 12; m++) {
            monthTitles.add(getContext().getString(R.string.month_num_format, m));
        }
        monthAdapter.setTitleList(monthTitles);

        // Selections are applied only after both adapters have received their title lists.
        yearWheel.setCurrentItem(getYearSelectPosition());
        monthWheel.setCurrentItem(getMonthSelectPosition());
    }

    @Override
    public void onUpdateTimes() {
        // yearWheel stays null until onCreate runs initViews. An update that arrives before then
        // is picked up when onCreate calls populateWheels.
        if (yearWheel != null) {
            populateWheels();
        }
    }

    /**
     * Returns local midnight on the first day of the selected month. For example, year 2024 and
     * month 3 set MONTH to 2, because Calendar months count from 0.
     */
    public long getStartTimes() {
        scratchCalendar.set(Calendar.YEAR, getYear());
        scratchCalendar.set(Calendar.MONTH, getMonth() - 1);
        scratchCalendar.set(Calendar.DAY_OF_MONTH, 1);
        scratchCalendar.set(Calendar.HOUR_OF_DAY, 0);
        scratchCalendar.set(Calendar.MINUTE, 0);
        scratchCalendar.set(Calendar.SECOND, 0);
        scratchCalendar.set(Calendar.MILLISECOND, 0);
        return scratchCalendar.getTimeInMillis();
    }

    /**
     * Returns the last millisecond of the selected month. The day comes from getActualMaximum
     * after year and month are set, so February 2024 ends on the 29th at 23:59:59.999.
     */
    public long getEndTimes() {
        scratchCalendar.set(Calendar.YEAR, getYear());
        scratchCalendar.set(Calendar.MONTH, getMonth() - 1);
        scratchCalendar.set(Calendar.DAY_OF_MONTH, scratchCalendar.getActualMaximum(Calendar.DATE));
        scratchCalendar.set(Calendar.HOUR_OF_DAY, 23);
        scratchCalendar.set(Calendar.MINUTE, 59);
        scratchCalendar.set(Calendar.SECOND, 59);
        scratchCalendar.set(Calendar.MILLISECOND, 999);
        return scratchCalendar.getTimeInMillis();
    }

    /**
     * Drops the title's final character and parses the rest. This relies on year_num_format
     * producing the number followed by exactly one character; any other shape parses wrongly or
     * throws NumberFormatException.
     */
    public int getYear() {
        String yearTitle = yearTitles.get(yearWheel.getCurrentItem());
        return Integer.parseInt(yearTitle.substring(0, yearTitle.length() - 1));
    }

    /**
     * Parses month_num_format titles the same way getYear parses year titles, so the result runs
     * from 1 to 12.
     */
    public int getMonth() {
        String monthTitle = monthTitles.get(monthWheel.getCurrentItem());
        return Integer.parseInt(monthTitle.substring(0, monthTitle.length() - 1));
    }
}
