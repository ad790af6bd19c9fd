/*
 * Form component for a go-out request: it collects a start time, an end time and a decimal
 * duration, validates them and serializes them as a JSON field value. Start and end are chosen
 * through a date-and-time picker whose callback keeps the millisecond fields startMillis and
 * endMillis in order. The duration is typed in, and each change is reshaped by trimDecimalInput to
 * at most three integer digits and three decimals; on focus loss it is padded to three decimals.
 * Each change to any of the three views posts a FormInputUpdateEvent.
 */
package com.taltevo.android.modual.form.component.editor.custom.oa;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.oa.base.picker.form.DateTimePicker;
import com.taltevo.android.oa.base.picker.form.PickerDialog;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentGoOutValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GoOutInputView extends BaseComponent {

    private View rootView6;

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView intervalTitleView;
    private EditText durationEdit;
    /**
     * Millisecond values of the chosen times; 0 means not set and is used by the picker callback
     * to detect an empty start.
     */
    private long startMillis;
    private long endMillis;
    private ComponentGoOutValue goOutValue;

    public GoOutInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    /**
     * Pads one-digit values with a leading zero: 7 gives "07", while 10 stays "10".
     */
    public static String formatTime(int time) {
        return (time > 9 ? "" : "0") + time;
    }

    /**
     * Checks start, end and duration in that order and returns on the first blank one; the
     * duration's message reuses the interval title text on screen.
     */
    @Override
    public CheckResult checkInput(boolean all) {
        String startTime = startTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)){
            return new CheckResult(true, false, "开始时间必填");
        }
        String endTime = endTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(endTime)){
            return new CheckResult(true, false, "结束时间必填");
        }
        String duration = durationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(duration)){
            return new CheckResult(true, false, intervalTitleView.getText() + "必填");
        }
        Double durationDouble = Double.valueOf(duration);
        // A duration of 0 or less fails with the first flag false, unlike the blank-field results
        // above.
        if (durationDouble <= 0) {
            return new CheckResult(false, false, intervalTitleView.getText() + "不能为0");
        }
        return super.checkInput(all);
    }

    @Override
    public View createView() {
        rootView6 = layoutInflater.inflate(R.layout.form_component_input_go_out, null, false);
        initHook();
        findViews();
        bindListeners();
        // Only the stored field value is read here; if it is blank or does not parse, the views
        // stay empty, and getInput creates a new value object later.
        try {
            String value = dto.getFieldValue();
            goOutValue = GsonHelper.fromJson(value, ComponentGoOutValue.class);
            fillViews();
        } catch (Exception e) { }
        return rootView6;
    }

    /**
     * The duration is read untrimmed and stored as null when blank; the start and end are stored
     * as their trimmed display text.
     */
    @Override
    public GeneralFormFieldDTO getInput() {
        String duration = durationEdit.getText().toString();
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        Double durationDouble = Utils.isNullString(duration)? null :Double.valueOf(duration);
        if (goOutValue == null) {
            goOutValue = new ComponentGoOutValue();
        }
        goOutValue.setStartTime(startTime);
        goOutValue.setEndTime(endTime);
        goOutValue.setDuration(durationDouble);
        dto.setFieldValue(GsonHelper.toJson(goOutValue));
        return dto;
    }

    /**
     * measure(0, 0) asks for the unconstrained size, so the width returned is the natural width of
     * the interval title text.
     */
    @Override
    public int getTitleViewWidth() {
        if (intervalTitleView != null) {
            intervalTitleView.measure(0, 0);
            return intervalTitleView.getMeasuredWidth();
        } else {
            return super.getTitleViewWidth();
        }
    }

    /**
     * True only when start, end and duration are all blank.
     */
    @Override
    public boolean isInputEmpty() {
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        return TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) && TextUtils.isEmpty(durationEdit.getText().toString());
    }

    private void bindListeners() {
        startTimeView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                startTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(v);
                showDateTimePicker(true);
            }
        });

        endTimeView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                endTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(v);
                showDateTimePicker(false);
            }
        });

        startTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                startTimeView.setError(null);
                //监听输入变化
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });

        endTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                endTimeView.setError(null);
                //监听输入变化
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });

        durationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewrites the text when trimming changes it and moves the cursor to the end; the
                // setText call fires this watcher again, which stops once the trimmed value equals
                // its input.
                String trimValue = trimDecimalInput(s.toString());
                if (!s.toString().equals(trimValue)) {
                    durationEdit.setText(trimValue);
                    durationEdit.setSelection(trimValue.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                durationEdit.setError(null);
                //监听输入变化
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });
        // On focus loss a non-blank duration is padded to three decimals with US symbols, so "1.5"
        // becomes "1.500"; the text is only reset when it differs.
        durationEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String orgValue= durationEdit.getText().toString();
                if (!Utils.isNullString(orgValue)) {
                    double doubleValue = Double.parseDouble(orgValue);
                    DecimalFormat df = new DecimalFormat("#0.000", DecimalFormatSymbols.getInstance(Locale.US));
                    orgValue = df.format(doubleValue);
                }

                if (!durationEdit.getText().toString().equals(orgValue)) {
                    durationEdit.setText(orgValue);
                }
            }
        });
    }

    private void initHook() {
    }

    private void findViews() {
        startTimeView = rootView6.findViewById(R.id.tv_start_time_content);
        endTimeView = rootView6.findViewById(R.id.tv_end_time_content);
        intervalTitleView = rootView6.findViewById(R.id.tv_interval_time_title);
        durationEdit = rootView6.findViewById(R.id.edit_text_interval_day_content);
    }

    private void fillViews() {
        String startTime = goOutValue.getStartTime();
        String endTime = goOutValue.getEndTime();
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        // A stored duration is shown through String.valueOf, so 2.0 appears as "2.0" until focus
        // leaves the field.
        durationEdit.setText(goOutValue.getDuration() == null? "" : String.valueOf(goOutValue.getDuration()));
        try {
            // Parses the displayed times back into milliseconds so the picker opens on them and
            // the ordering checks in its callback work.
            Date start = DateUtils.changeString2DateDetail2(startTime);
            Date end = DateUtils.changeString2DateDetail2(endTime);
            startMillis = start == null ? 0 : start.getTime();
            endMillis = end == null ? 0 : end.getTime();
        } catch (Exception e) { }
    }

    /**
     * 弹出日期时间选择框
     */
    private void showDateTimePicker(final boolean isStart) {
        PickerDialog pickerDialog = new PickerDialog(this.context);
        //选择年月日之后进一步选择时分
        pickerDialog.setPanelFragmentBuilder(DateTimePicker.newBuilder(isStart ? startMillis : endMillis, isStart ? "开始时间":"结束时间"));
        pickerDialog.setOnCallBackListener(new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(long time, int hour, int minute) {
                String dateTime = DateUtils.getYearMonthDay(time) + " " + FormatUtils.getFormatNum2(hour) + ":" + FormatUtils.getFormatNum2(minute);
                // Start of the picked day plus hours and minutes in milliseconds: for 14:30 that
                // is 14 × 3,600,000 + 30 × 60,000 = 52,200,000 ms after midnight.
                long timeStart = DateUtils.getDayMinTimes(time) + hour * 3600000L + minute * 60000L;
                if (isStart) {
                    GoOutInputView.this.startTimeView.setText(dateTime);
                    GoOutInputView.this.startMillis = timeStart;
                    // A start later than a set end pulls the end up to the same time, so the range
                    // never runs backwards.
                    if (endMillis > 0 && endMillis < startMillis) {
                        endTimeView.setText(dateTime);
                        endMillis = startMillis;
                    }
                } else {
                    GoOutInputView.this.endTimeView.setText(dateTime);
                    GoOutInputView.this.endMillis = timeStart;
                    // An end chosen with no start, or before the start, also becomes the start
                    // time.
                    if (startMillis == 0 || startMillis > endMillis) {
                        startTimeView.setText(dateTime);
                        startMillis = endMillis;
                    }
                }

            }
        });
        pickerDialog.show(this.context);
    }

    /**
     * Limits typed input to three integer digits and three decimals. ".12345" becomes "0.12345"
     * and is cut to five characters, "0.123"; ".5" becomes "0.5".
     */
    private String trimDecimalInput(String orgValue) {
        String outValue;
        if (orgValue.startsWith(".")) { // 以.开头后面拼上X.xxx最多5位
            outValue = "0" + orgValue;
            if (outValue.length() > 5) {
                outValue = outValue.substring(0, 5);
            }
            return outValue;
        }
        int dotIndex = orgValue.indexOf(".");
        if (dotIndex < 0) {
            // Without a dot, the first three digits are kept and reformatted with "#0", so "12345"
            // gives "123" and "007" gives "7"; blank input is returned as is.
            if (orgValue.length() > 3) {
                outValue = orgValue.substring(0, 3);
            } else {
                outValue = orgValue;
            }
            if (!Utils.isNullString(outValue)) {
                double doubleValue = Double.parseDouble(outValue);
                DecimalFormat df = new DecimalFormat("#0");
                outValue = df.format(doubleValue);
            }
            return outValue;
        }

        // More than three characters after the dot means more than three decimals: "1.23456"
        // formats to "1.2346" and is then cut at dotIndex + 4 to "1.234".
        if (orgValue.length() - dotIndex > 4) { // 保留3位小数，超出截断
            double doubleValue = Double.parseDouble(orgValue);
            DecimalFormat df = new DecimalFormat("#0.000#", DecimalFormatSymbols.getInstance(Locale.US));
            String formatValue = df.format(doubleValue);
            // 截取到小数点后3位
            int newIndex = dotIndex + 4;
            if (newIndex > formatValue.length()) {
                newIndex = formatValue.length();
            }
            outValue = formatValue.substring(0, newIndex);
        } else {
            outValue = orgValue;
        }

        // More than three digits before the dot keeps only the last three, so "1234.5" becomes
        // "234.5".
        if (dotIndex > 3) { // 小数点前面只容许3位，超出截断 如1234.0
            outValue = outValue.substring(dotIndex - 3, outValue.length());
        }

        return outValue;
    }
}
