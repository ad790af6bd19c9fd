/*
 * Shows a business-trip field: a start time, an end time and a duration. createView inflates the
 * layout, finds the views and attaches the listeners. It then parses the saved value JSON into a
 * ComponentBusinessTripValue and fills the views, and any failure there is ignored. Times are
 * chosen from a date-time picker whose callback keeps startMillis and endMillis in order. The
 * duration is normalised as it is typed and again when focus leaves it. getInput serialises the
 * three values back into the DTO, and checkInput requires all three plus a positive duration.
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
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentBusinessTripValue;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * @category 出差组件
 */

public class BusinessTripInputView extends BaseComponent {

    /**
     * Root of the inflated layout, assigned in createView before findViews needs it.
     */
    private View contentView;

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView intervalTitleView;
    private EditText durationEdit;

    private ComponentBusinessTripValue tripValue;

    /**
     * Epoch millis of the chosen start and end, where 0 means not set. fillViews seeds them and
     * the picker callback updates them. They give the picker its initial value and keep start no
     * later than end.
     */
    private long startMillis;
    private long endMillis;

    public BusinessTripInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    @Override
    public View createView() {
        contentView = layoutInflater.inflate(R.layout.form_component_input_business_trip, null, false);
        reserved();
        findViews();
        bindListeners();
        try {
            // An exception from parsing or from fillViews is swallowed, so tripValue can stay
            // null. getInput then creates a new object.
            tripValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentBusinessTripValue.class);
            fillViews();
        } catch (Exception e) {
        }
        return contentView;
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        String duration = durationEdit.getText().toString();
        // A blank duration is stored as null rather than 0.
        Double durationDouble = Utils.isNullString(duration) ? null : Double.valueOf(duration);

        // The parsed object is reused, so any other values Gson read into it are written back
        // unchanged.
        if (tripValue == null) {
            tripValue = new ComponentBusinessTripValue();
        }

        tripValue.setStartTime(startTime);
        tripValue.setEndTime(endTime);
        tripValue.setDuration(durationDouble);
        dto.setFieldValue(GsonHelper.toJson(tripValue));

        return dto;
    }

    @Override
    public boolean isInputEmpty() {
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();

        boolean isStartTimeEmpty = TextUtils.isEmpty(startTime);
        boolean isEndTimeEmpty = TextUtils.isEmpty(endTime);
        boolean isIntervalDayEmpty = TextUtils.isEmpty(durationEdit.getText().toString());

        // The field counts as empty only when all three values are blank. Filling any one of them
        // makes it non-empty.
        return isStartTimeEmpty && isEndTimeEmpty && isIntervalDayEmpty;
    }

    @Override
    public CheckResult checkInput(boolean notifyUser) {

        // Checks run in order: start, end, duration, then duration greater than zero. The duration
        // messages use the interval title's current text as the field label.
        if (TextUtils.isEmpty(startTimeView.getText().toString().trim())) {
            return new CheckResult(true, false, "开始时间必填");
        }
        if (TextUtils.isEmpty(endTimeView.getText().toString().trim())) {
            return new CheckResult(true, false, "结束时间必填");
        }
        if (TextUtils.isEmpty(durationEdit.getText().toString().trim())) {
            return new CheckResult(true, false, intervalTitleView.getText() + "必填");
        }
        // A duration such as "0.000" parses to 0 and is rejected here.
        if (Double.valueOf(durationEdit.getText().toString().trim()) <= 0) {
            return new CheckResult(true, false, intervalTitleView.getText() + "不能为0");
        }
        return super.checkInput(notifyUser);
    }

    private void bindListeners() {
        // 开始时间
        startTimeView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Focus moves to the time view and the keyboard is hidden before the picker opens,
                // so the duration edit does not keep the keyboard up.
                startTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(v);

                showDatePicker(true);
            }
        });

        // 结束时间
        endTimeView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                endTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(v);

                showDatePicker(false);
            }
        });
        // 开始时间
        startTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change clears a previously shown error and tells the form that input
                // changed.
                startTimeView.setError(null);
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });

        // 结束时间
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
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });

        durationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cleaned text is written back while the user types. setText re-enters this
                // method with the new text, and the equals check ends the loop once formatDuration
                // returns its input unchanged.
                String text = s.toString();
                String newText = formatDuration(text);
                if (!s.toString().equals(newText)) {
                    durationEdit.setText(newText);
                    // 设置新的光标所在位置
                    durationEdit.setSelection(newText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                durationEdit.setError(null);
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });

        durationEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus loss the duration is fixed to exactly three decimals with a '.' separator
            // whatever the device locale. For example, "2" becomes "2.000" and "1.5" becomes
            // "1.500".
            if (!hasFocus) {
                String text = durationEdit.getText().toString();
                if (!Utils.isNullString(text)) {
                    double value = Double.parseDouble(text);
                    DecimalFormat df = new DecimalFormat("#0.000", DecimalFormatSymbols.getInstance(Locale.US));
                    text = df.format(value);
                }
                if (!durationEdit.getText().toString().equals(text)) {
                    durationEdit.setText(text);
                }
            }
        });
    }

    /**
     * Pads single-digit values with a leading zero: 5 becomes "05" and 12 stays "12".
     */
    public static String formatTime(int time) {
        String retStr;
        if (time > 9) {
            retStr = "" + time;
        } else {
            retStr = "0" + time;
        }
        return retStr;
    }

    private void reserved() {

    }

    static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private void findViews() {
        startTimeView = (TextView) contentView.findViewById(R.id.tv_start_time_content);
        endTimeView = (TextView) contentView.findViewById(R.id.tv_end_time_content);
        intervalTitleView = (TextView) contentView.findViewById(R.id.tv_interval_time_title);
        durationEdit = (EditText) contentView.findViewById(R.id.edit_text_interval_day_content);
    }

    /**
     * Setting the texts fires the watchers above, including duration normalisation. A Double such
     * as 1.5 is shown as "1.5". Unparseable times leave the millis as they were, and null dates
     * set them to 0.
     */
    private void fillViews() {
        String startTime = tripValue.getStartTime();
        String endTime = tripValue.getEndTime();

        startTimeView.setText(tripValue.getStartTime());
        endTimeView.setText(tripValue.getEndTime());
        durationEdit.setText(tripValue.getDuration() == null ? "" : String.valueOf(tripValue.getDuration()));

        try {
            Date _startTime = DateUtils.changeString2DateDetail2(startTime);
            Date _endTime = DateUtils.changeString2DateDetail2(endTime);
            startMillis = _startTime == null ? 0L : _startTime.getTime();
            endMillis = _endTime == null ? 0L : _endTime.getTime();
        }catch (Exception ex){}
    }

    @Override
    public int getTitleViewWidth() {
        if (intervalTitleView != null) {
            intervalTitleView.measure(0, 0);
            return intervalTitleView.getMeasuredWidth();
        }
        return super.getTitleViewWidth();
    }

    /**
     * Caps the duration at three integer digits and three decimals. ".12345" gets a leading zero
     * and is cut to 5 characters, giving "0.123". With no dot, "0075" keeps its first three
     * characters, "007", which "#0" formats as "7". With a dot, "1.23456" formats as "1.2346" and
     * is cut three digits past the dot to "1.234". "1234.5" keeps the last three integer digits,
     * giving "234.5".
     */
    private String formatDuration(String text) {
        // 自动添0,如 .05 变为0.05
        if (text.startsWith(".")) {
            text = "0" + text;
            // 最多5个字符
            if (text.length() > 5) {
                text = text.substring(0, 5);
            }

        } else {
            int index = text.indexOf(".");
            if (index < 0) {// 没有小数点
                if (text.length() > 3) {
                    // 截取前三个字符
                    text = text.substring(0, 3);
                }
                if (!Utils.isNullString(text)) {
                    double value = Double.parseDouble(text);
                    DecimalFormat df = new DecimalFormat("#0");
                    text = df.format(value);
                }
            } else {// 存在小数点
                // 小数点后最多存3位数字字符
                if (text.length() - index > 4) {
                    double value = Double.parseDouble(text);
                    DecimalFormat df = new DecimalFormat("#0.000#", DecimalFormatSymbols.getInstance(Locale.US));
                    String formatted = df.format(value);
                    int end = index + 4;
                    if (end > formatted.length()) {
                        end = formatted.length();
                    }
                    // 截取到小数点后3位
                    text = formatted.substring(0, end);
                }
                // 小数点前最多3位有效数字字符, 从后面取3位
                if (index > 3) {
                    text = text.substring(index - 3, text.length());
                }
            }
        }
        return text;
    }

    private void showDatePicker(boolean isStartTime) {
        PickerDialog pickerDialog = new PickerDialog(context);
        // The picker opens at the current millis for the chosen side, or at 0 when that side is
        // unset.
        pickerDialog.setPanelFragmentBuilder(DateTimePicker.newBuilder(isStartTime ? startMillis : endMillis, isStartTime ? "开始时间" : "结束时间"));
        pickerDialog.setOnCallBackListener(new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(long dateMillis, int hour, int minute) {
                String date = DateUtils.getYearMonthDay(dateMillis);
                String time = FormatUtils.getFormatNum2(hour) + ":" + FormatUtils.getFormatNum2(minute);
                String dateTime = date + " " + time;
                long startOfDay = DateUtils.getDayMinTimes(dateMillis);
                // The timestamp is the start of the picked day plus the hours and minutes. For
                // example, 09:30 adds 9*3600000 + 30*60000 = 34,200,000 ms.
                long _tmpTimeStamps = startOfDay + hour * 60 * 60 * 1000L + minute * 60 * 1000L;
                if (isStartTime) {
                    startTimeView.setText(dateTime);
                    startMillis = _tmpTimeStamps;
                    // If a new start falls after a set end, the end is moved to equal the start.
                    if (endMillis > 0 && endMillis < startMillis ) { // 开始时间晚后一般会自动更新结束时间
                        endTimeView.setText(dateTime);
                        endMillis = startMillis;
                    }
                } else {
                    endTimeView.setText(dateTime);
                    endMillis = _tmpTimeStamps;
                    // If the end is picked with no start set, or before the start, the start is
                    // moved to equal the end.
                    if (startMillis == 0 || startMillis > endMillis) { // 结束时间早前一般会自动更新开始时间
                        startTimeView.setText(dateTime);
                        startMillis = endMillis;
                    }
                }
            }
        });
        pickerDialog.show(context);
    }

}
