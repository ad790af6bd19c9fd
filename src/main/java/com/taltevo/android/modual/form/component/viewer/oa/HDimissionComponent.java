/*
 * Shows a resignation application as six read-only rows: applicant, department, position,
 * requested leaving date, reason and reason remark. createView inflates the container,
 * createItemViews builds one title/value row per title, then the field's JSON is parsed into
 * ComponentDismissApplicationValue and bindValues fills valueViews by index. An exception during
 * parsing or binding is caught, leaving titled rows without values.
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
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentDismissApplicationValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

public class HDimissionComponent extends BaseComponent {
    /**
     * Row indexes 0 to 5 follow this order, and bindValues writes to them by the same numbers.
     */
    private String[] titles = {"申请人", "所在部门", "所在岗位", "申请离职日期", "离职原因", "离职原因备注"};
    private TextView titleViews[] = new TextView[titles.length];
    private TextView valueViews[] = new TextView[titles.length];

    private LinearLayout contentLayout;

    private ComponentDismissApplicationValue formValue;

    public HDimissionComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO fieldDTO) {
        super(context, controller, fieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_oa_common_horizontal, null, false);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        createItemViews();

        try {
            formValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentDismissApplicationValue.class);
            bindValues();
        } catch (Exception e) {

        }

        return view;
    }

    private void createItemViews() {
        int topMargin = (int) context.getResources().getDimension(R.dimen.margin_small);
        int width = 0;
        for (int i = 0; i < titles.length; i++) {
            // Inflated with contentLayout as parent but unattached, so the row carries
            // LinearLayout.LayoutParams for applyTopMargin's cast.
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

            titleTv.measure(0, 0);
            // Titles are measured unconstrained and the widest width is kept, then set on every
            // title so the value column lines up.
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
     * If parsing gives a null formValue, the first getter throws and createView's catch ends
     * binding.
     */
    private void bindValues() {
        // Name and date fall back to an empty string only on null, while department, position,
        // reason and remark fall back to R.string.none when TextUtils.isEmpty, so an empty
        // department shows that text but an empty name shows nothing.
        String applicantName = formValue.getApplierName() == null ? "" : formValue.getApplierName();
        String departmentName = TextUtils.isEmpty(formValue.getApplierDepartment()) ? context.getString(R.string.none) : formValue.getApplierDepartment();
        String jobPosition = TextUtils.isEmpty(formValue.getApplierJobPosition()) ? context.getString(R.string.none) : formValue.getApplierJobPosition();
        String dimissionTime = formValue.getDismissTime() == null ? "" : formValue.getDismissTime();
        String dimissionReason = TextUtils.isEmpty(formValue.getDismissReason()) ? context.getString(R.string.none) : formValue.getDismissReason();
        String dimissionReasonDesc = TextUtils.isEmpty(formValue.getDismissRemark()) ? context.getString(R.string.none) : formValue.getDismissRemark();

        valueViews[0].setText(applicantName);
        valueViews[1].setText(departmentName);
        valueViews[2].setText(jobPosition);
        valueViews[3].setText(dimissionTime);
        valueViews[4].setText(dimissionReason);
        valueViews[5].setText(dimissionReasonDesc);
    }
}
