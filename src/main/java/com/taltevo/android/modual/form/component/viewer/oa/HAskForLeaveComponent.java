/*
 * Shows a leave request as read-only title/value rows. createView inflates the horizontal
 * container, createItemViews adds one row per title and records its two TextViews, then the
 * field's JSON is parsed into ComponentAskForLeaveValue and bindValues fills the value views by
 * fixed index. The rows must be built before binding, because bindValues writes into valueViews.
 * An exception from parsing or binding is caught, so the rows keep their titles with empty values.
 */
package com.taltevo.android.modual.form.component.viewer.oa;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.approval.ApprovalCategoryTimeUnit;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentAskForLeaveValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

public class HAskForLeaveComponent extends BaseComponent {
    /**
     * The position of each title is the index bindValues writes to (0 type, 1 start, 2 end, 3
     * duration), so reordering here needs the same change there.
     */
    private String[] titles = {"请假类型", "开始时间", "结束时间", "请假时长"};
    private TextView titleViews[] = new TextView[titles.length];
    private TextView valueViews[] = new TextView[titles.length];

    private LinearLayout contentLayout;

    private ComponentAskForLeaveValue formValue;

    public HAskForLeaveComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO fieldDTO) {
        super(context, controller, fieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_oa_common_horizontal, null, false);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        createItemViews();

        try {
            formValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentAskForLeaveValue.class);
            bindValues();
        } catch (Exception e) {

        }

        return view;
    }

    private void createItemViews() {
        int topMargin = (int) context.getResources().getDimension(R.dimen.margin_small);
        int width = 0;
        for (int i = 0; i < titles.length; i++) {
            // Inflating against contentLayout without attaching gives the row
            // LinearLayout.LayoutParams, which the cast in applyTopMargin depends on.
            View view = layoutInflater.inflate(R.layout.form_oa_common_component_view_item, contentLayout, false);

            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            TextView valueTv = (TextView) view.findViewById(R.id.tv_value);

            titleTv.setText(titles[i] + "：");

            titleViews[i] = titleTv;
            valueViews[i] = valueTv;

            contentLayout.addView(view);
            // Skipping the first row puts the spacing only between rows and not above the first
            // one.
            if(i != 0){
                applyTopMargin(topMargin, view);
            }

            // measure(0, 0) passes an UNSPECIFIED spec, so each title reports its natural text
            // width; the widest is then applied to all titles so the values line up.
            titleTv.measure(0, 0);
            if(titleTv.getMeasuredWidth() > width){
                width = titleTv.getMeasuredWidth();
            }
        }

        for(TextView title : titleViews){
            title.setWidth(width);
        }
    }

    private void applyTopMargin(int topMargin, View view) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    private void bindValues() {
        // A null parse result leaves every value row empty.
        if(formValue == null){
            return;
        }

        String startTime = formValue.getStartTime();
        String endTime = formValue.getEndTime();
        String schedulingTime = formValue.getDurationDisplay();
        String holidayType = formValue.getRestName();
        String timeUnit = formValue.getTimeUnit();

        startTime = Utils.isNullString(startTime) ? "" : startTime;
        endTime = Utils.isNullString(endTime) ? "" : endTime;
        holidayType = Utils.isNullString(holidayType) ? "" : holidayType;
        schedulingTime = Utils.isNullString(schedulingTime) ? "" : schedulingTime;

        // Only an exact match with the HOUR code picks hours; a missing or other unit picks days,
        // e.g. "4" with HOUR shows "4小时" and with no unit shows "4天".
        boolean isHour = Utils.isNullString(timeUnit) ? false : timeUnit.equals(ApprovalCategoryTimeUnit.HOUR.getCode());

        schedulingTime += isHour?"小时":"天";

        valueViews[0].setText(holidayType);
        valueViews[1].setText(startTime);
        valueViews[2].setText(endTime);
        valueViews[3].setText(schedulingTime);
    }
}
