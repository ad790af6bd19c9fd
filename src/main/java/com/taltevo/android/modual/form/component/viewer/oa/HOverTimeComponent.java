/*
 * Shows an overtime form field as three read-only label and value rows inside a horizontal
 * container. createView inflates the container, addItemViews builds one row per label and keeps
 * its title and value TextViews in parallel arrays, then the field's JSON value is parsed into
 * ComponentOverTimeValue and bindValues copies start, end and duration text into those value views
 * by index.
 */
package com.taltevo.android.modual.form.component.viewer.oa;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentOverTimeValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

public class HOverTimeComponent extends BaseComponent{
    
    private LinearLayout contentLayout;
    /**
     * Row order fixes the indexes bindValues writes to: 0 for start time, 1 for end time, 2 for
     * duration.
     */
    private String[] labels = {"开始时间", "结束时间", "加班时长"};
    private TextView[] titleViews;
    private TextView[] valueViews;
    private ComponentOverTimeValue overTimeValue;

    public HOverTimeComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
        titleViews = new TextView[labels.length];
        valueViews = new TextView[labels.length];
    }

    /**
     * The cast holds because rows are inflated with contentLayout as root, which gives them
     * LinearLayout params.
     */
    private void setTopMargin(int marginTop, View contentView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = marginTop;
        contentView.setLayoutParams(params);
    }

    private void bindValues() {
        String startTime = "";
        String endTime = "";
        String duration = "";

        // Null parts stay as empty strings so every row is still set; a null overTimeValue itself
        // throws here and is caught in createView.
        if(overTimeValue.getStartTime() != null) {
            startTime = overTimeValue.getStartTime();
        }

        if(overTimeValue.getEndTime() != null) {
            endTime = overTimeValue.getEndTime();
        }

        if(overTimeValue.getDurationInMinuteDisplay() != null) {
            duration = overTimeValue.getDurationInMinuteDisplay();
        }

        valueViews[0].setText(startTime);
        valueViews[1].setText(endTime);
        valueViews[2].setText(duration);
    }

    private void addItemViews() {
        View itemView;
        TextView titleView;
        TextView valueView;
        int marginTop = (int) context.getResources().getDimension(R.dimen.margin_small);
        int maxWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            itemView = layoutInflater.inflate(R.layout.form_oa_common_component_view_item, contentLayout, false);
            titleView = itemView.findViewById(R.id.tv_title);
            valueView = itemView.findViewById(R.id.tv_value);
            titleView.setText(labels[i] + "：");

            titleViews[i] = titleView;
            valueViews[i] = valueView;
            contentLayout.addView(itemView);
            // Only rows after the first get the small top margin, so there is no gap above the
            // first row.
            if (i != 0) {
                setTopMargin(marginTop, itemView);
            }
            // MeasureSpec 0 is UNSPECIFIED, so this gives the label's natural text width, and the
            // widest one is kept.
            titleView.measure(0, 0);
            if (titleView.getMeasuredWidth() > maxWidth) {
                maxWidth = titleView.getMeasuredWidth();
            }
        }

        // Giving every title the widest width lines up the value column, e.g. titles measuring
        // 100, 100 and 120 px all become 120 px.
        for (TextView item : titleViews) {
            item.setWidth(maxWidth);
        }
    }
    @Override
    public View createView() {
        View result = layoutInflater.inflate(R.layout.form_component_oa_common_horizontal, null, false);
        contentLayout = result.findViewById(R.id.ll_content);
        addItemViews();
        // If the value is not valid JSON, parses to null or binding throws, the exception is
        // dropped and the rows keep their labels with empty values.
        try {
            overTimeValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentOverTimeValue.class);
            bindValues();
        } catch (Exception e) {
        }
        return  result;
    }
}
