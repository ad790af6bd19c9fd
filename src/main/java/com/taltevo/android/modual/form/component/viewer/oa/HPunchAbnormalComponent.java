/*
 * Shows an abnormal punch form field as a single read-only row labelled with the abnormal shift.
 * createView inflates the horizontal container, addItemViews builds the row and keeps its title
 * and value views, then the field's JSON value is parsed into ComponentAbnormalPunchValue and
 * bindValues writes the abnormal date and item into that row.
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
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentAbnormalPunchValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

public class HPunchAbnormalComponent extends BaseComponent{

    private ComponentAbnormalPunchValue abnormalPunchValue;
    private LinearLayout contentLayout;
    /**
     * One label means one row, so valueViews[0] is the only slot bindValues fills.
     */
    private String[] labels = {"异常班次"};
    private TextView[] titleViews;
    private TextView[] valueViews;
    public HPunchAbnormalComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
        titleViews = new TextView[labels.length];
        valueViews = new TextView[labels.length];
    }

    /**
     * The cast holds because the row is inflated with contentLayout as root, which gives it
     * LinearLayout params.
     */
    private void setTopMargin(int marginTop, View contentView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = marginTop;
        contentView.setLayoutParams(params);
    }

    private void bindValues() {
        String abnormalDate = "";
        String abnormalItem = "";

        // Date and item are joined with a space, e.g. a date and an item give "date item", and if
        // both are null the row shows a single space.
        if(abnormalPunchValue.getAbnormalDate() != null) {
            abnormalDate = abnormalPunchValue.getAbnormalDate();
        }

        if(abnormalPunchValue.getAbnormalItem() != null) {
            abnormalItem = abnormalPunchValue.getAbnormalItem();
        }


        valueViews[0].setText(abnormalDate + " " + abnormalItem);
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
            // With one label this branch never runs; it matters only if more labels are added.
            if (i != 0) {
                setTopMargin(marginTop, itemView);
            }
            titleView.measure(0, 0);
            if (titleView.getMeasuredWidth() > maxWidth) {
                maxWidth = titleView.getMeasuredWidth();
            }
        }

        // The lone title is sized to its own measured width, the natural width of its text.
        for (TextView item : titleViews) {
            item.setWidth(maxWidth);
        }
    }
    @Override
    public View createView() {
        View result = layoutInflater.inflate(R.layout.form_component_oa_common_horizontal, null, false);
        contentLayout = result.findViewById(R.id.ll_content);
        addItemViews();
        // Parse or bind failures, including a null parse result, are caught, leaving the row with
        // its label and an empty value.
        try {
            abnormalPunchValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentAbnormalPunchValue.class);
            bindValues();
        } catch (Exception e) {
        }
        return  result;
    }
}
