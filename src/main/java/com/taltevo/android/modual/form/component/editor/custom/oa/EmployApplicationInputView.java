/*
 * Form component for an application to become a regular employee. It shows the applicant's name,
 * department, position and check-in time from the stored field JSON, and collects a requested date
 * and a reason. createView inflates the layout, looks up the views, attaches listeners and then
 * fills them from the parsed value object. getInput later updates that object and serializes it
 * back into the field DTO. The date picker's earliest date is the check-in time captured while
 * filling, and each edit posts a FormInputUpdateEvent so the surrounding form can react.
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
import com.taltevo.android.oa.base.picker.form.OADatePicker;
import com.taltevo.android.oa.base.picker.form.PickerDialog;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentEmployApplicationValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class EmployApplicationInputView extends BaseComponent {

    private View rootView5;

    private TextView proposerView;
    private TextView departmentView;
    private TextView jobView;
    private TextView entryTimeView;
    private TextView applyEntryTimeView;
    private EditText reasonEdit;

    private TextView textLimitView;
    /**
     * Drives the counter text, the red-colour threshold and the input length filter; since 500
     * lies between 0 and Integer.MAX_VALUE, fillViews takes the counter branch.
     */
    private int maxLength = 500;
    /**
     * Lower bound for the date picker; stays 0 when the check-in time is missing or does not
     * parse.
     */
    private long checkInMillis; // 入职时间
    /**
     * Initial selection of the date picker; starts at 0 and is replaced on each pick.
     */
    private long selectedDateMillis; // 申请转正日期
    /**
     * Keeps the applicant fields read from the stored JSON; getInput overwrites only the date and
     * reason, so the other fields are written back unchanged.
     */
    private ComponentEmployApplicationValue applicationValue;

    public EmployApplicationInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    /**
     * Pads one-digit values with a leading zero: 5 gives "05", while 12 stays "12".
     */
    public static String formatTime(int time) {
        return (time > 9 ? "" : "0") + time;
    }

    /**
     * Checks the requested date before the reason and returns on the first blank one, so only one
     * message shows at a time; the base class checks run only when both are filled.
     */
    @Override
    public CheckResult checkInput(boolean all) {
        String selectedDate = applyEntryTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(selectedDate)){
            return new CheckResult(true, false, "申请转正日期必填");
        }
        String reason = reasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)){
            return new CheckResult(true, false, "申请转正理由必填");
        }
        return super.checkInput(all);
    }

    @Override
    public View createView() {
        // Inflated with no parent and attachToRoot false, so the caller attaches the returned
        // view.
        rootView5 = layoutInflater.inflate(R.layout.form_component_input_employ_application, null, false);
        // Order matters: views must be looked up before listeners are attached and before
        // fillViews writes into them.
        initHook();
        findViews();
        bindListeners();
        // A saved field value takes precedence, and the field extra is read only when no value
        // exists. A null result fills the views from an empty value. If parsing fails, the
        // exception is swallowed, the views stay blank and applicationValue stays null.
        try {
            String value = dto.getFieldValue();
            String extra = dto.getFieldExtra();
            if (!TextUtils.isEmpty(value)) {
                applicationValue = GsonHelper.fromJson(value, ComponentEmployApplicationValue.class);
            } else {
                applicationValue = GsonHelper.fromJson(extra, ComponentEmployApplicationValue.class);
            }
            if (applicationValue == null) {
                applicationValue = new ComponentEmployApplicationValue();
            }
            fillViews();
        } catch (Exception e) { }
        return rootView5;
    }

    /**
     * Creates an empty value object when createView could not produce one, then stores the trimmed
     * date text and reason before serializing the whole object into the field value.
     */
    @Override
    public GeneralFormFieldDTO getInput() {
        if (applicationValue == null) {
            applicationValue = new ComponentEmployApplicationValue();
        }
        String applyEntryDate = applyEntryTimeView.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        applicationValue.setEmploymentTime(applyEntryDate);
        applicationValue.setEmploymentReason(reason);
        dto.setFieldValue(GsonHelper.toJson(applicationValue));
        return dto;
    }

    @Override
    public int getTitleViewWidth() {
        return super.getTitleViewWidth();
    }

    /**
     * True only when both the date and the reason are blank; filling either one makes the input
     * non-empty.
     */
    @Override
    public boolean isInputEmpty() {
        String applyEntryDate = applyEntryTimeView.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        return TextUtils.isEmpty(applyEntryDate) && TextUtils.isEmpty(reason);
    }

    /**
     * Missing names and check-in times show as empty text, while an empty department or position
     * shows the "none" string resource; the check-in time is also parsed into checkInMillis for
     * the picker bound.
     */
    private void fillViews() {
        String proposer = applicationValue.getApplierName() == null? "" : applicationValue.getApplierName();
        String department = TextUtils.isEmpty(applicationValue.getApplierDepartment()) ? context.getString(R.string.none) : applicationValue.getApplierDepartment();
        String job = TextUtils.isEmpty(applicationValue.getApplierJobPosition()) ? context.getString(R.string.none) : applicationValue.getApplierJobPosition();
        String entryTime = applicationValue.getCheckInTime() == null ? "" : applicationValue.getCheckInTime();
        Date date = DateUtils.changeStringToDate(entryTime);
        String applyEntryDate = applicationValue.getEmploymentTime() == null? "" : applicationValue.getEmploymentTime();
        String reason = applicationValue.getEmploymentReason() == null? "" : applicationValue.getEmploymentReason();
        checkInMillis = date == null? 0 : date.getTime();
        proposerView.setText(proposer);
        departmentView.setText(department);
        jobView.setText(job);
        entryTimeView.setText(entryTime);
        applyEntryTimeView.setText(applyEntryDate);
        reasonEdit.setText(reason);
        if (maxLength < Integer.MAX_VALUE && maxLength > 0) {
            textLimitView.setVisibility(View.VISIBLE);
            // Shows the restored reason length against maxLength before the length filter is
            // applied to the edit text.
            textLimitView.setText(context.getString(R.string.form_count_limit, reasonEdit.getText().toString().length(), maxLength));
            /** 参数 editText  edittext 控件 参数
             * 参数 maxLenth 最大长度*/
            ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(context, reasonEdit, maxLength, "");
        } else {
            textLimitView.setVisibility(View.GONE);
        }
        // Posted after the restored values are written, so the form updates its state for a
        // pre-filled field.
        EventBus.getDefault().post(new FormInputUpdateEvent());
    }

    private void bindListeners() {
        applyEntryTimeView.setOnClickListener(applyEntryTimeClickListener);
        //monitor input by keyboard
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听输入变化
                EventBus.getDefault().post(new FormInputUpdateEvent());
                // Keeps the counter in step with each edit; at 500 characters or more the text
                // turns red, below that it is grey.
                textLimitView.setText(context.getString(R.string.form_count_limit, s.length(), maxLength));
                textLimitView.setTextColor(s.length() >= maxLength ? ContextCompat.getColor(context, R.color.sdk_color_red) : Color.parseColor("#B2B2B2"));
            }
        });

    }

    private void initHook() {
    }

    private void findViews() {
        proposerView = rootView5.findViewById(R.id.tv_proposer);
        departmentView = rootView5.findViewById(R.id.tv_department_name);
        jobView= rootView5.findViewById(R.id.tv_job_name);
        entryTimeView = rootView5.findViewById(R.id.tv_entry_time);
        applyEntryTimeView = rootView5.findViewById(R.id.tv_apply_entry_time);
        reasonEdit = rootView5.findViewById(R.id.edit_apply_entry_reason);
        textLimitView = rootView5.findViewById(R.id.tv_text_limit);
    }

    /**
     * Switches on the view id, so only the requested-date view opens the picker; focus moves to it
     * and the keyboard is hidden before the dialog appears.
     */
    private MildClickListener applyEntryTimeClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.tv_apply_entry_time:
                    applyEntryTimeView.requestFocus();
                    SoftInputUtils.hideSoftInputFromWindow(v);
                    showDatePicker();
                    break;
            }
        }
    };

    private void showDatePicker() {
        PickerDialog pickerDialog = new PickerDialog(context);
        // 50 × 365 days in milliseconds is 1,576,800,000,000; the long literals keep the product
        // from overflowing int.
        long maxTime = System.currentTimeMillis() + 50L * 365L * 24L * 60L * 60L * 1000L; //最大时间
        //选择年月日
        pickerDialog.setPanelFragmentBuilder(OADatePicker.newBuilder(checkInMillis, maxTime, selectedDateMillis, "申请转正日期"));
        pickerDialog.setOnCallBackListener(new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(long time) {
                // Remembered so a later picker opens on this date; the text keeps only the year,
                // month and day.
                selectedDateMillis = time;
                String entryDate = DateUtils.getYearMonthDay(time); //申请转正日期
                applyEntryTimeView.setText(entryDate);
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });
        pickerDialog.show(context);
    }
}
