/*
 * Shows an application for regular employment as six read-only rows: applicant, department,
 * position, hire date, requested conversion date and reason. createView inflates the container,
 * createItemViews builds and records one title/value row per title, then the field's JSON is
 * parsed into ComponentEmployApplicationValue and bindValues fills valueViews by index. Parsing or
 * binding exceptions are caught, leaving the rows with titles only.
 */
package com.taltevo.android.modual.form.component.viewer.oa;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentEmployApplicationValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

public class HEmployApplicationComponent extends BaseComponent {
    /**
     * bindValues writes value index i for title i, so any reordering here must be mirrored there.
     */
    private String[] titles = {"申请人", "所在部门", "所在岗位", "入职时间", "申请转正日期", "申请转正理由"};
    private TextView titleViews[] = new TextView[titles.length];
    private TextView valueViews[] = new TextView[titles.length];

    private LinearLayout contentLayout;

    private ComponentEmployApplicationValue formValue;

    public HEmployApplicationComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO fieldDTO) {
        super(context, controller, fieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_oa_common_horizontal, null, false);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        createItemViews();

        try {
            formValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentEmployApplicationValue.class);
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
            // Only rows after the first get the margin, so no space is added above the list.
            if(i != 0){
                applyTopMargin(topMargin, view);
            }

            // measure(0, 0) gives the natural width; the widest title, e.g. 140 among 100, 140 and
            // 120, is then set on all titles.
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

    /**
     * A null formValue makes the first getter throw, which createView's catch absorbs.
     */
    private void bindValues() {
        String applicantName = formValue.getApplierName() == null ? "" : formValue.getApplierName();
        String departmentName = TextUtils.isEmpty(formValue.getApplierDepartment()) ? context.getString(R.string.none) : formValue.getApplierDepartment();
        String jobPosition = TextUtils.isEmpty(formValue.getApplierJobPosition()) ? context.getString(R.string.none) : formValue.getApplierJobPosition();
        // The two dates fall back to an empty string only on null, while department, position and
        // reason use R.string.none for null or empty text; e.g. an empty reason shows that string,
        // an empty hire date shows blank.
        String employTime = formValue.getCheckInTime() == null ? "" : formValue.getCheckInTime();
        String fullTime = formValue.getEmploymentTime() == null ? "" : formValue.getEmploymentTime();
        String fullReason = TextUtils.isEmpty(formValue.getEmploymentReason()) ? context.getString(R.string.none) : formValue.getEmploymentReason();

        valueViews[0].setText(applicantName);
        valueViews[1].setText(departmentName);
        valueViews[2].setText(jobPosition);
        valueViews[3].setText(employTime);
        valueViews[4].setText(fullTime);
        valueViews[5].setText(fullReason);
    }
}
