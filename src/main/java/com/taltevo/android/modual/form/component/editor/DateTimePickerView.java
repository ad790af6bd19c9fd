/*
 * Renders one form field that holds either a single date or a start–end pair and keeps the chosen
 * epoch-millisecond values in sync with their text views. createView parses the field's extra JSON
 * into dateDto, which decides range or single mode, the display format and the selectable window,
 * then pre-fills values from a "current" default and from any saved field value. Clicks open a
 * TimePickerDialog, whose result goes through setTimeValue, which keeps a range ordered.
 * checkInput re-derives the limits and marks out-of-range values, and the click listener clears
 * those before reopening the picker. getInput and getDraftDataInput serialize the values back into
 * the field's DTO.
 */
package com.taltevo.android.modual.form.component.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IFormDataProvider;
import com.taltevo.android.modual.form.datahelper.DataPoolHelper;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormDateDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldModeType;
import com.taltevo.rest.generalformv2.PostGeneralFormDateValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Date time picker view.
 */
public class DateTimePickerView extends BaseComponent implements IFormDataProvider {

    private boolean rangeMode = false;//区间[start time, end time]模式
    private byte selectableDateType;//可选时间类型：0-全部，1-今天及以后，2-今天及以前，3-自定义，对应selectableDateRange
    private GeneralFormDateDTO dateDto;
    private int formatType = 0; //0-不带时分, 1-带时分
    private SimpleDateFormat dateFormat;
    /**
     * Epoch milliseconds picked by the user; null means nothing chosen. singleTime is used only in
     * single mode, and startTime and endTime only in range mode.
     */
    private Long singleTime, startTime, endTime;
    /**
     * 可选的最小时间（包含）
     */
    private Long minLimitTime;
    /**
     * 可选的最大时间（包含）
     */
    private Long maxLimitTime;
    /**
     * 是否超出选项范围
     */
    private boolean outOfRange = false;
    /**
     * Cleared by checkInput when singleTime falls outside the limits; the next click then wipes
     * the value before reopening the picker.
     */
    private boolean singleValid = true;
    /**
     * 起始时间是否在可选范围内
     */
    private boolean startValid = true;
    /**
     * 结束时间是否在可选范围内
     */
    private boolean endValid = true;

    /**
     * containerView is whichever vertical or horizontal stub createView inflated; all other views
     * are looked up inside it.
     */
    private View containerView, intervalLayout;
    private TextView titleView, dateTimeView;
    private TextView startTimeView, endTimeView;

    public DateTimePickerView(Context context, FormLayoutController layoutController, GeneralFormFieldDTO dto) {
        super(context, layoutController, dto);
    }

    /**
     * 校验是否有内容输入，以及是否在可选范围内
     *
     * @return 校验结果
     */
    @Override
    public CheckResult checkInput(boolean localize) {
        // The empty check comes first, so a required empty field reports only emptiness and never
        // reaches the range test.
        CheckResult checkResult = new CheckResult();
        //优先判是否为空
        if (require && isInputEmpty()) {
            checkResult.isValid = false;
            checkResult.isEmpty = true;
            checkResult.errorMsg = context.getString(R.string.form_edit_empty_hint, dto.getFieldName());
            return checkResult;
        }
        //最大时间和最小时间在输入时有可能在范围内，因此在校验时，需更新范围
        singleValid = true;
        startValid = true;
        endValid = true;
        // Limit types 1 and 2 are based on the current instant, so they are recomputed here rather
        // than reused from when the view was built.
        updateLimitTimes();
        // Range mode is an if/else-if chain: when both ends are out of range, only the start is
        // flagged, coloured red and reported.
        if (rangeMode) {
            if (startTime != null && !isInRange(startTime, minLimitTime, maxLimitTime)) {
                startValid = false;
                checkResult.isValid = false;
                checkResult.isEmpty = false;
                checkResult.errorMsg = context.getString(R.string.form_out_of_range, dto.getFieldName());
                outOfRange = true;
                if (!localize) {
                    startTimeView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_red));
                }
            } else if (endTime != null && !isInRange(endTime, minLimitTime, maxLimitTime)) {
                endValid = false;
                checkResult.isValid = false;
                checkResult.isEmpty = false;
                checkResult.errorMsg = context.getString(R.string.form_out_of_range, dto.getFieldName());
                outOfRange = true;
                if (!localize) {
                    endTimeView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_red));
                }
            }
        } else {
            if (singleTime != null) {
                if (!isInRange(singleTime, minLimitTime, maxLimitTime)) {
                    singleValid = false;
                    checkResult.isValid = false;
                    checkResult.isEmpty = false;
                    checkResult.errorMsg = context.getString(R.string.form_out_of_range, dto.getFieldName());
                    outOfRange = true;
                    if (!localize) {
                        dateTimeView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_red));
                    }
                }
            }
        }
        return checkResult;
    }

    @Override
    public View createView() {
        // The layout holds two ViewStubs, and only the one matching verticalMode is inflated;
        // every later findViewById goes through containerView.
        View view = layoutInflater.inflate(R.layout.form_component_input_datetime_picker, null, false);

        if (verticalMode) {
            containerView = ((ViewStub) view.findViewById(R.id.viewstub_vertical)).inflate();
        } else {
            containerView = ((ViewStub) view.findViewById(R.id.viewstub_horizontal)).inflate();
        }
        titleView = containerView.findViewById(R.id.tv_title);
        dateTimeView = containerView.findViewById(R.id.tv_datetime);
        intervalLayout = containerView.findViewById(R.id.layout_datetime_interval);
        startTimeView = containerView.findViewById(R.id.tv_start_time);
        endTimeView = containerView.findViewById(R.id.tv_end_time);
        //标题名
        FormUtils.formatTitle(titleView, dto.getFieldName(), require && !readOnly);
        //数据解析
        try {
            // If the extra JSON is missing or fails to parse, the finally block swaps in an empty
            // GeneralFormDateDTO, so dateDto is non-null for the rest of the method.
            dateDto = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormDateDTO.class);
        } catch (Exception e) {

        } finally {
            if (dateDto == null) {
                dateDto = new GeneralFormDateDTO();
            }
        }
        if (dateDto.getDescription() != null && !TextUtils.isEmpty(dateDto.getDescription().trim())) {
            setFieldDesc(dateDto.getDescription());
        }
        // Range mode is on only when the mode string equals RANGE's content; a null or any other
        // mode gives single mode.
        rangeMode = dateDto.getMode() != null && dateDto.getMode().equals(GeneralFormFieldModeType.RANGE.getContent());
        selectableDateType = dateDto.getSelectableDate() == null ? 0 : dateDto.getSelectableDate();

        // Limits and the date format must exist before the default and saved values below are
        // formatted. Listeners are bound before those setText calls, so the text watcher also
        // fires for pre-filled values.
        updateLimitTimes();
        initDateFormat();
        bindListeners();
        //初始化样式和hint
        if (rangeMode) {
            containerView.setBackgroundDrawable(null);
            intervalLayout.setVisibility(View.VISIBLE);
            dateTimeView.setVisibility(View.GONE);
            if (!Utils.isNullString(dateDto.getPlaceholder())) {
                startTimeView.setHint(dateDto.getPlaceholder());
            }
            if (!Utils.isNullString(dateDto.getPlaceholderB())) {
                endTimeView.setHint(dateDto.getPlaceholderB());
            }
            // The "current" default fills both ends with the present instant; any saved field
            // value read further down overwrites it.
            if (!Utils.isNullString(dateDto.getDefaultValue()) && dateDto.getDefaultValue().equals("current")) {
                startTime = System.currentTimeMillis();
                endTime = System.currentTimeMillis();
                if (dateFormat != null) {
                    startTimeView.setText(dateFormat.format(startTime));
                    endTimeView.setText(dateFormat.format(endTime));
                }
            }
        } else {
            intervalLayout.setVisibility(View.GONE);
            dateTimeView.setVisibility(View.VISIBLE);
            if (!Utils.isNullString(dateDto.getPlaceholder())) {
                dateTimeView.setHint(dateDto.getPlaceholder());
            }
            if (!Utils.isNullString(dateDto.getDefaultValue()) && dateDto.getDefaultValue().equals("current")) {
                singleTime = System.currentTimeMillis();
                if (dateFormat != null) {
                    dateTimeView.setText(dateFormat.format(singleTime));
                }
            }
        }
        //数据回显
        PostGeneralFormDateValue formDateValue = null;
        try {
            // The saved value is JSON of PostGeneralFormDateValue: values[0] is the start and
            // values[1] the end in range mode, value is the single time. A parse failure just
            // leaves the defaults in place.
            formDateValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormDateValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (formDateValue != null) {
            if (rangeMode) {
                if (formDateValue.getValues() != null && formDateValue.getValues().length > 0) {
                    startTime = formDateValue.getValues()[0];
                    if (dateFormat != null && startTime != null) {
                        startTimeView.setText(dateFormat.format(startTime));
                    }
                }
                if (formDateValue.getValues() != null && formDateValue.getValues().length > 1) {
                    endTime = formDateValue.getValues()[1];
                    if (dateFormat != null && endTime != null) {
                        endTimeView.setText(dateFormat.format(endTime));
                    }
                }
            } else {
                if (formDateValue.getValue() != null) {
                    singleTime = formDateValue.getValue();
                    if (dateFormat != null) {
                        dateTimeView.setText(dateFormat.format(singleTime));
                    }
                }
            }
        }
        //只读模式
        containerView.setEnabled(!readOnly);
        dateTimeView.setEnabled(!readOnly);
        startTimeView.setEnabled(!readOnly);
        endTimeView.setEnabled(!readOnly);

        // Read-only views with no text show the form_empty string instead of staying blank, while
        // editable fields get the arrow icon on dateTimeView.
        if (readOnly) {
            if (Utils.isNullString(dateTimeView.getText())) {
                dateTimeView.setText(R.string.form_empty);
            }
            if (Utils.isNullString(startTimeView.getText())) {
                startTimeView.setText(R.string.form_empty);
            }
            if (Utils.isNullString(endTimeView.getText())) {
                endTimeView.setText(R.string.form_empty);
            }
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.form_cell_arrow_icon);
            if (drawable != null) {
                // Compound drawables set with setCompoundDrawables need explicit bounds; the
                // icon's minimum size is used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dateTimeView.setCompoundDrawables(null, null, drawable, null);
            }
        }
        return view;
    }

    @Override
    public String getData() {
        if (rangeMode) {
            String start = startTimeView.getText().toString(), end = endTimeView.getText().toString();
            if (!Utils.isNullString(start) && !Utils.isNullString(end)) {
                return start + "~" + end;
            }
        } else {
            return dateTimeView.getText().toString();
        }
        return "";
    }

    @Override
    public GeneralFormFieldDTO getDraftDataInput() {
        PostGeneralFormDateValue formDateValue = new PostGeneralFormDateValue();
        if (rangeMode) {
            if (startTime != null || endTime != null) {
                formDateValue.setTexts(new String[]{startTimeView.getText().toString(), endTimeView.getText().toString()});
                formDateValue.setValues(new Long[]{startTime, endTime});
            } else {
                formDateValue = null;
            }
        } else {
            if (singleTime != null) {
                formDateValue.setText(dateTimeView.getText().toString());
                if (singleTime != null) {
                    formDateValue.setValue(singleTime);
                }
            } else {
                formDateValue = null;
            }
        }

        if (formDateValue == null) {
            dto.setFieldValue(null);
        } else {
            dto.setFieldValue(GsonHelper.toJson(formDateValue));
        }
        return dto;
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        PostGeneralFormDateValue formDateValue = new PostGeneralFormDateValue();
        if (rangeMode) {
            if (startTime != null && endTime != null) {
                formDateValue.setTexts(new String[]{startTimeView.getText().toString(), endTimeView.getText().toString()});
                formDateValue.setValues(new Long[]{startTime, endTime});
            } else {
                formDateValue = null;
            }
        } else {
            if (singleTime != null) {
                formDateValue.setText(dateTimeView.getText().toString());
                if (singleTime != null) {
                    formDateValue.setValue(singleTime);
                }
            } else {
                formDateValue = null;
            }
        }

        if (formDateValue == null) {
            dto.setFieldValue(null);
        } else {
            dto.setFieldValue(GsonHelper.toJson(formDateValue));
        }
        return dto;
    }

    @Override
    public int getTitleViewWidth() {
        // Range mode has no single-row title to align, so the base width is returned.
        if (!rangeMode && titleView != null) {
            // An UNSPECIFIED spec yields the title's natural width.
            titleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return titleView.getMeasuredWidth();
        } else {
            return super.getTitleViewWidth();
        }
    }

    @Override
    public boolean isInputEmpty() {
        // A range counts as empty only when both ends are null; a single chosen end is not empty.
        if (rangeMode) {
            return startTime == null && endTime == null;
        } else {
            return singleTime == null;
        }
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        // Only single mode resizes the title, which lines it up with the titles of other fields.
        if (!rangeMode) {
            titleView.setWidth(width);
        }
    }

    private void updateLimitTimes() {
        // Any unknown type shares case 0 and means no limits. With type 3, an empty range list
        // leaves the previous limits untouched, and a one-element list sets only the minimum, so
        // the maximum keeps whatever it held before.
        switch (selectableDateType) {
            case 0: //全部
            default:
                minLimitTime = null;
                maxLimitTime = null;
                break;
            case 1: //今天及以后
                minLimitTime = System.currentTimeMillis();
                maxLimitTime = null;
                break;
            case 2: //今天及以前
                minLimitTime = null;
                maxLimitTime = System.currentTimeMillis();
                break;
            case 3: //自定义
                List<Long> dateRanges = dateDto.getSelectableDateRange();
                if (CollectionUtils.isNotEmpty(dateRanges)) {
                    minLimitTime = dateRanges.get(0);
                    if (dateRanges.size() > 1) {
                        maxLimitTime = dateRanges.get(1);
                    }
                }
                break;
        }
    }

    private void bindListeners() {
        // In single mode the whole container is the click target; in range mode each end has its
        // own target. Text watchers go on all three views in either mode.
        if (rangeMode) {
            startTimeView.setOnClickListener(clickListener);
            endTimeView.setOnClickListener(clickListener);
        } else {
            containerView.setOnClickListener(clickListener);
        }
        dateTimeView.addTextChangedListener(textWatcher);
        startTimeView.addTextChangedListener(textWatcher);
        endTimeView.addTextChangedListener(textWatcher);
    }

    private void initDateFormat() {
        if (dateDto.getFormatType() != null) {
            formatType = dateDto.getFormatType();
        }
        try {
            // formatType 1 adds hours and minutes; every other value, including the default 0,
            // shows the date only.
            if (formatType != 1) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            } else {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTimePicker(final TextView view, Long time) {
        TimePickerDialog dialog;
        // The picker's precision follows formatType, so a picked value matches what dateFormat can
        // show.
        if (formatType == 1) {
            // The context must be an Activity, because the constructor and show both receive it
            // cast to Activity.
            dialog = new TimePickerDialog((Activity) context, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
        } else {
            dialog = new TimePickerDialog((Activity) context, TimePickerDialog.PickerType.YYYY_MM_DD);
        }
        dialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
            @Override
            public void onConfirm(String value, long timestamp) {
                String log = "time = " + timestamp;
                // setTimeValue runs first because it can rewrite the other end's text and reset
                // this view's colour before the new text is written.
                setTimeValue(view, timestamp);
                view.setText(dateFormat.format(timestamp));
            }

            @Override
            public void onClear() {
                setTimeValue(view, null);
                view.setText("");
            }

        });
        dialog.setConfirmText(context.getString(R.string.button_done));
        dialog.showClear(true);
        // The picker opens on the current value and is bounded by the limits computed in
        // updateLimitTimes; a null bound is passed through as is.
        dialog.setInitialPickerTime(time);//初始化时间
        dialog.setStartLimitTime(minLimitTime);
        dialog.setEndLimitTime(maxLimitTime);
        dialog.show((Activity) context);
    }

    private void setTimeValue(TextView view, Long time) {
        int viewId = view.getId();
        // Any new pick clears the red out-of-range colour that checkInput may have set.
        view.setTextColor(ContextCompat.getColor(context, R.color.form_color));
        if (viewId == R.id.tv_datetime) {
            singleValid = true;
            singleTime = time;
        } else if (viewId == R.id.tv_start_time) {
            startValid = true;
            startTime = time;
            // Clearing the start also clears the end. A start later than the end drags the end
            // along: start 2000 ms with end 1000 ms makes the end 2000 ms, so start ≤ end always
            // holds after a pick.
            if (startTime == null) {
                endValid = true;
                endTime = null;
                endTimeView.setText("");
                endTimeView.setTextColor(ContextCompat.getColor(context, R.color.form_color));
            } else if (endTime == null || startTime > endTime) {
                endValid = true;
                endTime = startTime;
                endTimeView.setText(dateFormat.format(endTime));
                endTimeView.setTextColor(ContextCompat.getColor(context, R.color.form_color));
            }
        } else if (viewId == R.id.tv_end_time) {
            endValid = true;
            endTime = time;
            // The mirror rule for the end: clearing it clears the start, and an end earlier than
            // the start pulls the start down to it.
            if (endTime == null) {
                startValid = true;
                startTime = null;
                startTimeView.setText("");
                startTimeView.setTextColor(ContextCompat.getColor(context, R.color.form_color));
            } else if (startTime == null || endTime < startTime) {
                startValid = true;
                startTime = endTime;
                startTimeView.setText(dateFormat.format(startTime));
                startTimeView.setTextColor(ContextCompat.getColor(context, R.color.form_color));
            }
        }
    }

    private boolean isInRange(Long time, Long minLimitTime, Long maxLimitTime) {
        // Null or negative times are never in range. Null bounds widen to 0 and Long.MAX_VALUE, so
        // each side may be open.
        if (time == null || time < 0) {
            return false;
        }
        if (minLimitTime == null) {
            minLimitTime = 0L;
        }
        if (maxLimitTime == null) {
            maxLimitTime = Long.MAX_VALUE;
        }
        // Both the time and the bounds are cut to the display precision before comparing. With
        // date-only format and a "today and later" limit taken at 15:30, a pick of today at 09:00
        // and the limit both become today's midnight, so the pick passes; without truncation it
        // would fail.
        if (formatType == 1) {
            time = truncateToMinute(time);
            minLimitTime = truncateToMinute(minLimitTime);
            maxLimitTime = truncateToMinute(maxLimitTime);
        } else {
            time = truncateToDay(time);
            minLimitTime = truncateToDay(minLimitTime);
            maxLimitTime = truncateToDay(maxLimitTime);
        }
        return time >= minLimitTime && time <= maxLimitTime;
    }

    private long truncateToDay(long timestamp) {
        // Truncation uses the device's default time zone; the locale only affects calendar rules
        // such as the first day of the week.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private long truncateToMinute(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            // After checkInput has flagged a value, the limits are refreshed before the picker
            // opens so it offers the current window.
            if (outOfRange) {
                outOfRange = false;
                updateLimitTimes();
            }
            // The layout_root branch opens the picker for the single-mode dateTimeView.
            if (id == R.id.layout_root) {
                // An invalid value is cleared rather than handed to the picker as its start time.
                if (!singleValid) {
                    singleTime = null;
                    dateTimeView.setText("");
                }
                showTimePicker(dateTimeView, singleTime);
            } else if (id == R.id.tv_start_time) {
                // In range mode an invalid start or end clears both ends, so the pair is rebuilt
                // from scratch.
                if (!startValid) {
                    startTime = null;
                    endTime = null;
                    startTimeView.setText("");
                    endTimeView.setText("");
                }
                showTimePicker(startTimeView, startTime);
            } else if (id == R.id.tv_end_time) {
                if (!endValid) {
                    startTime = null;
                    endTime = null;
                    startTimeView.setText("");
                    endTimeView.setText("");
                }
                showTimePicker(endTimeView, endTime);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every text change, including programmatic setText, posts a FormInputUpdateEvent and
            // notifies the data pool under the controller's key with this field's tag.
            EventBus.getDefault().post(new FormInputUpdateEvent());
            DataPoolHelper.notifyChange(controller.getDataPoolKey(), getDataTag());
        }
    };
}
