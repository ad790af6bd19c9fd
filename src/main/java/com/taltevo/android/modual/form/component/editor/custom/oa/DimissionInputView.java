/*
 * Form component for a resignation request that shows applicant name, department and position as
 * read-only text and collects a dismissal date, a reason and a remark. createView parses the field
 * value, falling back to the field extra when the value is empty, and bindValue fills the views
 * and starts a network load of reason categories. Date and reason come from PickerDialog popups,
 * while the remark is typed with a live character counter against maxLength. checkInput, getInput
 * and isInputEmpty read the three text views directly, so the displayed text is the component's
 * state, and each change posts a FormInputUpdateEvent.
 */
package com.taltevo.android.modual.form.component.editor.custom.oa;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.oa.approval.rest.ListArchivesDismissCategoriesRequest;
import com.taltevo.android.oa.base.picker.form.OADatePicker;
import com.taltevo.android.oa.base.picker.form.PickerDialog;
import com.taltevo.android.oa.base.picker.form.SingleChoosePicker;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.archives.ListDismissCategoriesResponse;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentDismissApplicationValue;
import com.taltevo.officeauto.rest.officeauto.archives.ArchivesListArchivesDismissCategoriesRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DimissionInputView extends BaseComponent {

    private TextView proposerView;
    private TextView departmentView;
    private TextView jobView;
    private TextView timeTitleView;
    private TextView dismissTimeView;
    private TextView reasonView;
    private EditText remarkView;
    private TextView limitView;

    private Calendar calendar = Calendar.getInstance();
    /**
     * Earliest pickable date, set to the current time in bindValue; it stays 0 if bindValue never
     * runs.
     */
    private long minDate;

    private View rootView4;

    private ComponentDismissApplicationValue dismissValue;

    /**
     * bindValue shows the counter and applies the length filter only for values between 1 and
     * Integer.MAX_VALUE minus one.
     */
    private int maxLength = 500;

    /**
     * Null until loadReasons succeeds; reasonIndex is the last picked position and starts at 0.
     */
    private List<String> reasons;
    private int reasonIndex;

    /**
     * Initial picker position, taken at construction and updated on each pick; it is not derived
     * from a restored date text.
     */
    private long selectedDate = System.currentTimeMillis();

    public DimissionInputView(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Focusing the field and hiding the soft keyboard keeps a keyboard raised by the
            // remark box from covering the picker.
            if (v.getId() == R.id.tv_apply_dimission_time) {
                dismissTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(dismissTimeView);
                showDatePicker();
            } else if (v.getId() == R.id.tv_dimission_reason) {
                reasonView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(reasonView);
                showReasonPicker();
            }
        }
    };

    public static String formatTime(int time) {
        // Pads one digit to two: 5 gives "05", 31 gives "31".
        return (time > 9 ? "" : "0") + time;
    }

    @Override
    public View createView() {
        rootView4 = layoutInflater.inflate(R.layout.form_component_input_dimission, null, false);
        resolveActivity();
        // findViews must run before bindListeners and bindValue, which use the found views.
        findViews();
        bindListeners();
        try {
            String fieldValue = this.dto.getFieldValue();
            String fieldExtra = this.dto.getFieldExtra();

            // A saved value takes priority; only an empty one falls back to the field extra, which
            // is parsed into the same type.
            if (!TextUtils.isEmpty(fieldValue)) {
                this.dismissValue = GsonHelper.fromJson(fieldValue, ComponentDismissApplicationValue.class);
            } else {
                this.dismissValue = GsonHelper.fromJson(fieldExtra, ComponentDismissApplicationValue.class);
            }
            // A null parse result becomes an empty object, so bindValue shows blanks and the
            // "none" string for department and position.
            if (this.dismissValue == null) {
                this.dismissValue = new ComponentDismissApplicationValue();
            }
            bindValue();
        } catch (Exception e){}
        return rootView4;
    }

    @Override
    public CheckResult checkInput(boolean isCheckContent) {
        // Values are trimmed, so whitespace-only text counts as missing.
        String dismissTime = this.dismissTimeView.getText().toString().trim();
        String reason = this.reasonView.getText().toString().trim();
        String remark = this.remarkView.getText().toString().trim();

        // Checks run in order date, reason, remark, and the first missing one is reported.
        if (TextUtils.isEmpty(dismissTime)) {
            return new CheckResult(true, false, "申请离职日期必填");
        }

        if (TextUtils.isEmpty(reason)) {
            return new CheckResult(true, false, "离职原因正必填");
        }

        if (TextUtils.isEmpty(remark)) {
            return new CheckResult(true, false, "离职原因备注必填");
        }

        return super.checkInput(isCheckContent);
    }


    @Override
    public GeneralFormFieldDTO getInput() {
        if (dismissValue == null) {
            dismissValue = new ComponentDismissApplicationValue();
        }

        // Only these three fields come from the views; applicant details stay as parsed from the
        // field.
        dismissValue.setDismissTime(this.dismissTimeView.getText().toString().trim());
        dismissValue.setDismissReason(this.reasonView.getText().toString().trim());
        dismissValue.setDismissRemark(this.remarkView.getText().toString().trim());

        dto.setFieldValue(GsonHelper.toJson(dismissValue));
        return dto;
    }

    @Override
    public int getTitleViewWidth() {
        if (this.timeTitleView != null) {
            // Measuring with UNSPECIFIED specs gives the date title's natural text width before
            // layout.
            this.timeTitleView.measure(0, 0);
            return this.timeTitleView.getMeasuredWidth();
        }
        return super.getTitleViewWidth();
    }

    @Override
    public boolean isInputEmpty() {
        boolean dismissTimeEmpty = TextUtils.isEmpty(this.dismissTimeView.getText().toString().trim());
        boolean reasonEmpty = TextUtils.isEmpty(this.reasonView.getText().toString().trim());
        boolean remarkEmpty = TextUtils.isEmpty(this.remarkView.getText().toString().trim());
        // Empty only when all three editable fields are blank; applicant details are ignored.
        return dismissTimeEmpty && reasonEmpty && remarkEmpty;
    }

    private void bindValue() {
        String name = dismissValue.getApplierName() == null ? "" : dismissValue.getApplierName();
        // An empty or null department or position shows the R.string.none text instead of a blank.
        String departmentName = TextUtils.isEmpty(dismissValue.getApplierDepartment()) ? context.getString(R.string.none) : dismissValue.getApplierDepartment();
        String jobName = TextUtils.isEmpty(dismissValue.getApplierJobPosition()) ? context.getString(R.string.none) : dismissValue.getApplierJobPosition();
        String time = dismissValue.getDismissTime() == null ? "" : dismissValue.getDismissTime();
        String reason = dismissValue.getDismissReason() == null ? "" : dismissValue.getDismissReason();
        String remark = dismissValue.getDismissRemark() == null ? "" : dismissValue.getDismissRemark();
        // Reset on every bind, so past dates cannot be picked even when a saved value is shown.
        this.minDate = System.currentTimeMillis();
        proposerView.setText(name);
        departmentView.setText(departmentName);
        jobView.setText(jobName);

        dismissTimeView.setText(time);
        reasonView.setText(reason);
        remarkView.setText(remark);

        // 字符限制；
        if (this.maxLength < Integer.MAX_VALUE && this.maxLength > 0) {
            // With maxLength 500 this branch runs and the counter is shown.
            limitView.setVisibility(View.VISIBLE);
            // Initial counter reflects restored text, for example a 20-character remark formats as
            // 20 and 500.
            limitView.setText(context.getString(R.string.form_count_limit, remarkView.getText().toString().length(), maxLength));
            ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(context, this.remarkView, this.maxLength, "");
        } else {
            limitView.setVisibility(View.GONE);
        }
        // 请求接口获取离职类别数据；
        loadReasons();
        // Posted after binding so the form sees the restored values.
        EventBus.getDefault().post(new FormInputUpdateEvent());
    }

    /**
     * 插入点击事件
     */
    private void bindListeners() {
        // Only the date and reason views open pickers; the remark is edited in place.
        dismissTimeView.setOnClickListener(this.clickListener);
        reasonView.setOnClickListener(this.clickListener);

        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit posts an update and refreshes the counter; the colour turns red once
                // length reaches maxLength, for example 500 of 500.
                EventBus.getDefault().post(new FormInputUpdateEvent());
                limitView.setText(context.getString(R.string.form_count_limit, s.length(), maxLength));
                limitView.setTextColor(s.length() >= maxLength ? ContextCompat.getColor(context, R.color.sdk_color_red) : Color.parseColor("#B2B2B2"));
            }
        });
    }

    private void findViews() {
        proposerView = rootView4.findViewById(R.id.tv_proposer);
        departmentView = rootView4.findViewById(R.id.tv_department_name);
        jobView = rootView4.findViewById(R.id.tv_job_name);

        timeTitleView = rootView4.findViewById(R.id.tv_apply_dimission_time_title);
        dismissTimeView = rootView4.findViewById(R.id.tv_apply_dimission_time);
        reasonView = rootView4.findViewById(R.id.tv_dimission_reason);
        remarkView = rootView4.findViewById(R.id.edit_dimission_reason_remark);
        limitView = rootView4.findViewById(R.id.tv_text_limit);

    }

    private void loadReasons() {

        ListArchivesDismissCategoriesRequest dismissCategoriesRequest = new ListArchivesDismissCategoriesRequest(this.context);
        dismissCategoriesRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                // Other response types, a null body or null reasons leave the list unchanged;
                // errors are ignored too, so reasons can stay null.
                if (response instanceof ArchivesListArchivesDismissCategoriesRestResponse) {
                    ListDismissCategoriesResponse categoriesResponse = ((ArchivesListArchivesDismissCategoriesRestResponse) response).getResponse();
                    if (categoriesResponse == null || categoriesResponse.getReasons() == null) {
                        return true;
                    }

                    reasons = categoriesResponse.getReasons();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String messageResId) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase requestBase, RestRequestBase.RestState restState) {
            }
        });
        RestRequestManager.addRequest(dismissCategoriesRequest.call(), this);
    }

    private void resolveActivity() {
    }

    private void showDatePicker() {
        final PickerDialog pickerDialog = new PickerDialog(context);
        // 可选范围：当前时间起约 50 年
        long maxDate = System.currentTimeMillis() + 1576800000000L;
        // Local copy taken when the dialog opens; the field changes only through the callback.
        long selectedDate = this.selectedDate;
        pickerDialog.setPanelFragmentBuilder(OADatePicker.newBuilder(this.minDate, maxDate, selectedDate, "申请离职日期"));
        pickerDialog.setOnCallBackListener(new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(long selected) {
                // The chosen millis become the next opening position, and the view shows them as
                // year, month and day text.
                DimissionInputView.this.selectedDate = selected;
                dismissTimeView.setText(DateUtils.getYearMonthDay(DimissionInputView.this.selectedDate));
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });
        pickerDialog.show(context);
    }

    private void showReasonPicker() {
        PickerDialog pickerDialog = new PickerDialog(context);
        // reasons may still be null here if the category load has not completed.
        pickerDialog.setPanelFragmentBuilder(SingleChoosePicker.newBuilder(this.reasons, reasonIndex));
        pickerDialog.setOnCallBackListener(new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(int selected) {
                DimissionInputView.this.reasonIndex = selected;
                // reasonIndex is stored before this bounds check, so an index past the list is
                // kept but leaves the reason text unchanged.
                if(DimissionInputView.this.reasons != null && DimissionInputView.this.reasons.size() > selected){
                    String reasonName = reasons.get(selected);
                    reasonName = reasonName==null?"":reasonName;
                    reasonView.setText(reasonName);
                    EventBus.getDefault().post(new FormInputUpdateEvent());
                }
            }
        });

        pickerDialog.show(context);
    }


}
