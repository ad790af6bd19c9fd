/*
 * Lets the user pick the period a work report covers, either the current or the previous day, week
 * or month, and shows that period as text. Two buttons act as a two-way toggle. Every change to
 * the toggle, the report type or the base time goes through updateTimeText, whose buildTimeText
 * both formats the text and recomputes selectedTime. getStatus and setStatus expose the toggle as
 * 0 for the current period and 1 for the previous one. setSelectedTime fixes the base time for
 * display and hides the buttons.
 */
package com.taltevo.android.oa.workreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.officeauto.rest.workReport.WorkReportType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WorkReportWriteReportDateView extends FrameLayout {

    /**
     * Patterns are read from string resources once, when the class is loaded, so the
     * ModuleApplication context must already be available then. Both formatters are shared by all
     * instances.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.oa_report_date_format_1));
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.oa_report_date_format_2));

    private TextView timeView;
    private TextView preButton;
    private TextView nowButton;
    private Byte reportType;
    /**
     * Reference instant that every period is computed from. It defaults to the construction time
     * and is replaced only by setSelectedTime.
     */
    private long baseTime = System.currentTimeMillis();

    /**
     * Derived value, rewritten by each buildTimeText call. It is not the argument passed to
     * setSelectedTime.
     */
    private long selectedTime = System.currentTimeMillis();

    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = { ModuleApplication.getContext().getString(R.string.Sunday),
                ModuleApplication.getContext().getString(R.string.Monday),
                ModuleApplication.getContext().getString(R.string.Tuesday),
                ModuleApplication.getContext().getString(R.string.Wednesday),
                ModuleApplication.getContext().getString(R.string.Thursday),
                ModuleApplication.getContext().getString(R.string.Friday),
                ModuleApplication.getContext().getString(R.string.Saturday)};

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers days from SUNDAY equal to 1 through SATURDAY equal to 7, so subtracting
        // 1 gives an index 0 to 6 into the Sunday-first array. For example, a Monday yields 2 - 1
        // = 1.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(dayOfWeek<0){
            dayOfWeek = 0;
        }
        return weekDaysName[dayOfWeek];
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    /**
     * Only the previous-period button counts as 1, and every other state returns 0, matching the
     * two cases of setStatus.
     */
    public byte getStatus() {
        if (preButton.isSelected()) {
            return 1;
        }

        return 0;
    }

    public void setEditable(boolean editable) {
        // Only hides or shows the toggle. The current selection and selectedTime stay as they
        // were.
        if (editable) {
            preButton.setVisibility(VISIBLE);
            nowButton.setVisibility(VISIBLE);
        } else {
            preButton.setVisibility(GONE);
            nowButton.setVisibility(GONE);
        }
    }

    public void setReportType(Byte reportType) {
        this.reportType = reportType;

        // A code that maps to no type is treated as DAY, the same fallback that buildTimeText
        // uses.
        WorkReportType type = WorkReportType.fromCode(this.reportType);
        if (type == null) {
            type = WorkReportType.DAY;
        }

        switch (type) {
            case DAY:
                preButton.setText(R.string.view_workreport_write_report_date_text_0);
                nowButton.setText(R.string.view_workreport_write_report_date_text_1);
                break;
            case WEEK:
                preButton.setText(R.string.oa_report_last_week);
                nowButton.setText(R.string.oa_report_this_week);
                break;
            case MONTH:
                preButton.setText(R.string.oa_report_last_month);
                nowButton.setText(R.string.oa_report_this_month);
                break;
        }

        // Recomputes the text and selectedTime for the new type with the current toggle state.
        updateTimeText();
    }

    public void setSelectedTime(long millis) {
        // After this call, selectedTime is derived from millis rather than equal to it: for WEEK
        // it becomes that week's Monday at 00:00, and for DAY and MONTH it keeps millis. The
        // toggle is forced to the current period and hidden.
        baseTime = millis;

        setEditable(false);
        setStatus((byte)0);
    }

    public void setStatus(byte status) {
        // Any non-zero status selects the previous period.
        if (status == 0) {
            nowButton.setSelected(true);
            preButton.setSelected(false);
        } else {
            nowButton.setSelected(false);
            preButton.setSelected(true);
        }

        updateTimeText();
    }

    public WorkReportWriteReportDateView(Context context) {
        this(context, null);
    }

    public WorkReportWriteReportDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private String buildTimeText() {
        WorkReportType type = WorkReportType.fromCode(this.reportType);
        if (type == null) {
            type = WorkReportType.DAY;
        }

        // Each branch first moves calendar to the start of the chosen period, stores that as
        // selectedTime and only then formats it. The WEEK branch moves calendar again afterwards,
        // so the order matters.
        StringBuffer text = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseTime);
        switch (type) {
            case DAY:
                if (!nowButton.isSelected()) {
                    // The previous day keeps the base's time of day. Only the date moves back by
                    // one.
                    calendar.add(Calendar.DATE, -1);
                }
                selectedTime = calendar.getTimeInMillis();
                text.append(dateFormat.format(calendar.getTime()));
                text.append(" ");
                text.append(getWeekOfDate(calendar.getTime()));
                break;
            case WEEK:
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                if (!nowButton.isSelected()) {
                    // Steps back one week before snapping to Monday. The Monday chosen lies within
                    // the Calendar's week, which is set to start on Monday.
                    calendar.add(Calendar.WEEK_OF_MONTH, -1);
                }
                // Because the week starts on Monday, a base on a Sunday snaps back six days to the
                // Monday before, not forward to the next day. Hours, minutes and seconds are
                // zeroed, while milliseconds carry over from baseTime.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                selectedTime = calendar.getTimeInMillis();
                text.append(dateFormat.format(calendar.getTime()));
                text.append("～");
                // Adds six days to the Monday only after selectedTime has been taken, so the text
                // spans Monday to Sunday while selectedTime stays on Monday.
                calendar.add(Calendar.DATE, 6);
                text.append(dateFormat.format(calendar.getTime()));
                break;
            case MONTH:
                if (!nowButton.isSelected()) {
                    // Calendar.add keeps the day of month where it can and clamps it otherwise: a
                    // base on the 31st, going back into a 30-day month, lands on the 30th.
                    calendar.add(Calendar.MONTH, -1);
                }
                selectedTime = calendar.getTimeInMillis();
                text.append(monthFormat.format(calendar.getTime()));
                break;
            default:
                // Any other type leaves the text empty and selectedTime equal to baseTime.
                selectedTime = calendar.getTimeInMillis();
                break;
        }

        return text.toString();
    }

    public WorkReportWriteReportDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.view_workreport_write_report_date, null);
        // The row is inflated without a parent and then added as the only child, so findViewById
        // below searches this frame.
        addView(view);

        timeView = (TextView) findViewById(R.id.tv_workreport_write_report_date_time);

        preButton = (TextView) findViewById(R.id.tv_workreport_write_report_date_pre);
        preButton.setSelected(false);
        // clickListener is an instance field, so it is already assigned here even though its
        // declaration comes later in the class.
        preButton.setOnClickListener(clickListener);

        nowButton = (TextView) findViewById(R.id.tv_workreport_write_report_date_now);
        // The view starts on the current period, which setReportType below then renders as DAY.
        nowButton.setSelected(true);
        nowButton.setOnClickListener(clickListener);

        setReportType(WorkReportType.DAY.getCode());
    }

    /**
     * Keeps the two buttons mutually exclusive, so exactly one of them is selected, and refreshes
     * the text and selectedTime on each click.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_workreport_write_report_date_pre) {
                preButton.setSelected(true);
                nowButton.setSelected(false);
                updateTimeText();
            } else if (v.getId() == R.id.tv_workreport_write_report_date_now) {
                preButton.setSelected(false);
                nowButton.setSelected(true);
                updateTimeText();
            }
        }
    };

    private void updateTimeText() {
        timeView.setText(buildTimeText());
    }
}
