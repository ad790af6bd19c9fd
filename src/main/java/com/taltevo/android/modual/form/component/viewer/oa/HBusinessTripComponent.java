/*
 * Shows a business trip's start time, end time and duration in days as read-only rows. createView
 * inflates the container, createItemViews builds one title/value row per title, then the field's
 * JSON is parsed into ComponentBusinessTripValue and bindValues fills valueViews by index. Rows
 * must exist before binding. An exception during parsing or binding is caught and the rows keep
 * empty values.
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
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentBusinessTripValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

public class HBusinessTripComponent extends BaseComponent {
    /**
     * Indexes here match bindValues: 0 start, 1 end, 2 duration.
     */
    private String[] titles = {"开始时间", "结束时间", "出差时长"};
    private TextView titleViews[] = new TextView[titles.length];
    private TextView valueViews[] = new TextView[titles.length];

    private LinearLayout contentLayout;

    private ComponentBusinessTripValue formValue;

    public HBusinessTripComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO fieldDTO) {
        super(context, controller, fieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_oa_common_horizontal, null, false);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        createItemViews();

        try {
            formValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentBusinessTripValue.class);
            bindValues();
        } catch (Exception e) {

        }

        return view;
    }

    private void createItemViews() {
        int topMargin = (int) context.getResources().getDimension(R.dimen.margin_small);
        int width = 0;
        for (int i = 0; i < titles.length; i++) {
            View view = layoutInflater.inflate(R.layout.form_oa_common_component_view_item, contentLayout, false);

            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            TextView valueTv = (TextView) view.findViewById(R.id.tv_value);

            titleTv.setText(titles[i] + "：");

            titleViews[i] = titleTv;
            valueViews[i] = valueTv;

            contentLayout.addView(view);
            if(i != 0){
                applyTopMargin(topMargin, view);
            }

            // An UNSPECIFIED measure gives each title's natural width; the loop below sets all
            // titles to the widest so the value column lines up.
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
        // With a null formValue this line throws, and createView's catch leaves every value blank.
        String startTime = formValue.getStartTime() == null ? "" : formValue.getStartTime();
        String endTime = formValue.getEndTime() == null ? "" : formValue.getEndTime();
        // The duration is widened to a double, so the text follows Double.toString: 2 shows
        // "2.0天", 1.5 shows "1.5天", and a missing duration shows "0.0天".
        Double duration = formValue.getDuration() == null ? 0.0 : formValue.getDuration().doubleValue();

        valueViews[0].setText(startTime);
        valueViews[1].setText(endTime);
        valueViews[2].setText(duration + "天");
    }
}
