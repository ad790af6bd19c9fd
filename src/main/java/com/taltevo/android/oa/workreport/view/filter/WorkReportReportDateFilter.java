/*
 * Presents a pair of start and end report-date buttons as a filter panel and stores the chosen
 * range as two WorkReportDate values. Clicks on either button reach the registered listeners only
 * while the filter is enabled, so the caller picks a date elsewhere and pushes it back through
 * setStartDate or setEndDate. Those setters and setValues keep the start time no later than the
 * end time and then redraw both buttons. getValues and setValues carry the range as JSON strings
 * under the two public keys. reset clears the range and disables the filter.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

public class WorkReportReportDateFilter implements Filter {

    public static final String KEY_WORKREPORT_REPORT_DATE_START = "workreport_report_date_start";
    public static final String KEY_WORKREPORT_REPORT_DATE_END = "workreport_report_date_end";

    /**
     * Gates the button clicks and picks the placeholder text. It starts false and is set false
     * again by every reset, including the one at the end of the constructor.
     */
    private boolean enabled = false;

    private View filterView;
    private TextView startDateView;
    private TextView endDateView;

    private OnWorkReportStartDateClickListener startDateClickListener;
    private OnWorkReportEndDateClickListener endDateClickListener;

    /**
     * Either field may be null, meaning that end is unset. After any setter or setValues call that
     * leaves one of them set, both are set, and they may point to the same WorkReportDate
     * instance.
     */
    private WorkReportDate startDate;
    private WorkReportDate endDate;

    public WorkReportReportDateFilter(Context context) {
        // Inflated with no parent, so the owner of the filter must attach getFilterView() to its
        // own layout.
        filterView = LayoutInflater.from(context).inflate(R.layout.filter_workreport_report_date, null);

        // 起始时间
        startDateView = (TextView) filterView.findViewById(R.id.tv_filter_workreport_report_date_start);
        startDateView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Both conditions are required: a click while disabled, or with no listener
                // registered, is silently dropped.
                if (startDateClickListener != null && enabled) {
                    startDateClickListener.onClick(v);
                }
            }
        });

        // 结束时间
        endDateView = (TextView) filterView.findViewById(R.id.tv_filter_workreport_report_date_end);
        endDateView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (endDateClickListener != null && enabled) {
                    endDateClickListener.onClick(v);
                }
            }
        });

        // Puts the buttons into the disabled look with the report-type prompt text, because
        // enabled is still false here.
        reset();
    }

    private void updateStartDateView() {
        // A null start leaves the button showing whatever it showed before. Clearing it is done
        // only by resetStartDateView.
        if (startDate != null) {
            startDateView.setText(startDate.getText());
            startDateView.setTextColor(filterView.getResources().getColor(R.color.sdk_color_104));
            startDateView.setBackgroundResource(R.drawable.shape_workreport_filter_report_date_btn_enable);
        }
    }

    public WorkReportDate getEndDate() {
        return endDate;
    }

    @Override
    public View getFilterView() {
        return filterView;
    }

    public WorkReportDate getStartDate() {
        return startDate;
    }

    @Override
    public ContentValues getValues() {
        // Only the dates that are set are written. A fresh filter therefore yields empty
        // ContentValues, which setValues reads back as "no change".
        ContentValues contentValues = new ContentValues();
        if (startDate != null) {
            contentValues.put(KEY_WORKREPORT_REPORT_DATE_START, GsonHelper.toJson(startDate));
        }
        if (endDate != null) {
            contentValues.put(KEY_WORKREPORT_REPORT_DATE_END, GsonHelper.toJson(endDate));
        }
        return contentValues;
    }

    @Override
    public void reset() {
        // enabled is cleared before the view resets, so they pick the disabled prompt text rather
        // than the start and end placeholders.
        enabled = false;

        startDate = null;
        resetStartDateView();
        endDate = null;
        resetEndDateView();
    }

    public void setEndDate(WorkReportDate endDate) {
        // A null argument is ignored, so this setter cannot clear the end date; only reset does.
        if (endDate == null) {
            return ;
        }

        this.endDate = endDate;
        // With no start yet, the start becomes the same object as the end. Otherwise a start later
        // than the end is pulled back: a start time of 200 with a new end of 100 leaves both
        // fields at the end's value of 100.
        if (this.endDate != null && startDate == null) {
            startDate = this.endDate;
        } else if (startDate.getTime() > this.endDate.getTime()) {
            startDate = this.endDate;
        }

        updateStartDateView();
        updateEndDateView();
    }

    /**
     * 初始化筛选的启用状态
     */
    public void setFilterEnable(boolean enable) {
        // Only a real change of state acts. Enabling redraws both buttons with the start and end
        // placeholders and their disabled look, but keeps any stored dates. Disabling goes through
        // reset and so also drops the dates.
        if (enabled != enable) {
            enabled = enable;
            if (enabled) {
                resetStartDateView();
                resetEndDateView();
            } else {
                reset();
            }
        }
    }

    public void setOnWorkReportEndDateClickListener(OnWorkReportEndDateClickListener endDateClickListener) {
        this.endDateClickListener = endDateClickListener;
    }

    public void setOnWorkReportStartDateClickListener(OnWorkReportStartDateClickListener startDateClickListener) {
        this.startDateClickListener = startDateClickListener;
    }

    public void setStartDate(WorkReportDate startDate) {
        // Mirror of setEndDate: a null argument is ignored, and an end that is unset or earlier
        // than the new start is moved up to the start.
        if (startDate == null) {
            return ;
        }

        this.startDate = startDate;
        if (this.startDate != null && endDate == null) {
            endDate = this.startDate;
        } else if (this.startDate.getTime() > endDate.getTime()) {
            endDate = this.startDate;
        }

        updateStartDateView();
        updateEndDateView();
    }

    @Override
    public void setValues(ContentValues contentValues) {
        // A key that is missing or holds an empty string leaves the current date untouched, so
        // values are merged rather than replaced. enabled is not changed here.
        String startString = contentValues.getAsString(KEY_WORKREPORT_REPORT_DATE_START);
        if (!TextUtils.isEmpty(startString)) {
            startDate = GsonHelper.fromJson(startString, WorkReportDate.class);
        }

        String endString = contentValues.getAsString(KEY_WORKREPORT_REPORT_DATE_END);
        if (!TextUtils.isEmpty(endString)) {
            endDate = GsonHelper.fromJson(endString, WorkReportDate.class);
        }

        // Completes a half-filled range by copying the known date to the other side. When both
        // dates are present, an inverted range is resolved by moving the end up to the start. When
        // both are null, nothing is redrawn.
        if (startDate == null && endDate != null) {
            startDate = endDate;
        } else if (startDate != null && endDate == null) {
            endDate = startDate;
        } else if (startDate != null && endDate != null && startDate.getTime() > endDate.getTime()) {
            endDate = startDate;
        }

        updateStartDateView();
        updateEndDateView();
    }

    private void resetEndDateView() {
        // Restores the placeholder look. The text depends on enabled, while the color and
        // background are the disabled ones in both cases.
        if (enabled) {
            endDateView.setText(R.string.oa_report_time_end);
        } else {
            endDateView.setText(R.string.oa_report_select_report_type);
        }
        endDateView.setTextColor(filterView.getResources().getColor(R.color.sdk_color_006));
        endDateView.setBackgroundResource(R.drawable.shape_workreport_filter_report_date_btn_disable);
    }

    private void updateEndDateView() {
        if (endDate != null) {
            endDateView.setText(endDate.getText());
            endDateView.setTextColor(filterView.getResources().getColor(R.color.sdk_color_104));
            endDateView.setBackgroundResource(R.drawable.shape_workreport_filter_report_date_btn_enable);
        }
    }

    private void resetStartDateView() {
        if (enabled) {
            startDateView.setText(R.string.oa_report_time_start);
        } else {
            startDateView.setText(R.string.oa_report_select_report_type);
        }
        startDateView.setTextColor(filterView.getResources().getColor(R.color.sdk_color_006));
        startDateView.setBackgroundResource(R.drawable.shape_workreport_filter_report_date_btn_disable);
    }

    /**
     * Plain value carried through Gson. time is the only field used for ordering start against
     * end, and text is what the buttons display.
     */
    public static class WorkReportDate {
        private String text;
        private long time;
        private long lastTime;

        public WorkReportDate(String text, long time, long lastTime) {
            this.text = text;
            this.time = time;
            this.lastTime = lastTime;
        }

        public long getLastTime() {
            return lastTime;
        }

        public String getText() {
            return text;
        }

        public long getTime() {
            return time;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Supplied by the owner of the filter, which opens its own date picker. It fires only while
     * the filter is enabled.
     */
    public interface OnWorkReportStartDateClickListener {
        void onClick(View view);
    }

    public interface OnWorkReportEndDateClickListener {
        void onClick(View view);
    }
}
