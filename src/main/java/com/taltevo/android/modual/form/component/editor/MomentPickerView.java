/*
 * Shows a form field holding a time of day as text, lets the user pick it from a dialog, and
 * stores it back as JSON. createView builds the view, reads the field's extra JSON into a
 * GeneralFormTimeDTO, picks an HH:mm or HH:mm:ss pattern from its format type, and fills the text
 * from a "current" default or from the stored value. A tap opens a TimePickerDialog whose confirm
 * or clear rewrites the text, and each text change notifies the form data pool and posts
 * FormInputUpdateEvent. getData, isInputEmpty and getInput all read the same TextView, so
 * createView must run before them.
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
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormTimeDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormTextValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MomentPickerView extends BaseComponent implements IFormDataProvider{
    private TextView titleView;
    private TextView timeView;
    private View contentView;
    /**
     * shortTimeFormat renders the displayed time; dateTimeFormat parses today's date joined with
     * that text when the picker opens.
     */
    private SimpleDateFormat shortTimeFormat;
    private SimpleDateFormat dateTimeFormat;
    /**
     * Parsed from the field's extra JSON in createView and replaced by an empty DTO when parsing
     * fails, so it is non-null once createView has run.
     */
    private GeneralFormTimeDTO timeDto;
    /**
     * Any value other than 4 gets the HH:mm behaviour in both initDateFormats and showTimePicker.
     */
    private int formatType = 3; //3->HH:mm，4->HH:mm:ss

    public MomentPickerView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    /**
     * Reads timeDto, so it can only run after createView has assigned it. For example, a format
     * type of 4 gives "HH:mm:ss" and "yyyy-MM-dd HH:mm:ss", while null keeps the default 3 and
     * gives "HH:mm".
     */
    private void initDateFormats() {
        if (timeDto.getFormatType() != null) {
            formatType = timeDto.getFormatType();
        }
        try {
            if (formatType != 4) {
                shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            } else {
                shortTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CheckResult checkInput(boolean shouldRequestFocus) {
        // A required but empty field fails here before the base class checks run.
        if (require && isInputEmpty()) {
            return new CheckResult(true, false, context.getString(R.string.form_edit_empty_hint, dto.getFieldName()));
        }
        return super.checkInput(shouldRequestFocus);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_input_moment_picker, null, false);
        //增加横竖排布
        if (verticalMode) {
            // The layout holds two stubs, and only the one matching verticalMode is inflated;
            // titleView and timeView are then looked up inside it.
            ViewStub viewStub = view.findViewById(R.id.viewstub_vertical);
            contentView = viewStub.inflate();
        } else {
            ViewStub viewStub = view.findViewById(R.id.viewstub_horizontal);
            contentView = viewStub.inflate();
        }
        titleView = contentView.findViewById(R.id.tv_title);
        timeView = contentView.findViewById(R.id.tv_time);
        FormUtils.formatTitle(titleView, dto.getFieldName(), require && !readOnly);

        try{
            // fromJson may throw or return null on bad or missing extra JSON; the finally block
            // falls back to an empty DTO so the getters below never run on null.
            timeDto = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormTimeDTO.class);
        }catch (Exception e){
        }finally {
            if(null == timeDto) {
                timeDto = new GeneralFormTimeDTO();
            }
        }

        // 描述
        if(timeDto.getDescription() != null && !TextUtils.isEmpty(timeDto.getDescription().trim())){
            setFieldDesc(timeDto.getDescription());
        }

        // Must come after timeDto is set, and before the "current" default, which needs
        // shortTimeFormat.
        initDateFormats();

        if (!Utils.isNullString(timeDto.getPlaceholder())){
            timeView.setHint(timeDto.getPlaceholder());
        }

        // Only the exact value "current" pre-fills the time, formatted with the short pattern, for
        // example "09:05".
        if (!Utils.isNullString(timeDto.getDefaultValue()) && timeDto.getDefaultValue().equals("current") && null != shortTimeFormat) {
            timeView.setText(shortTimeFormat.format(DateUtils.getCurrentDate()));
        }

        try{
            // The stored value is applied after the default, so a saved time overrides "current";
            // malformed JSON is ignored and leaves whatever text is already there.
            PostGeneralFormTextValue formTextValue = GsonHelper.fromJson(dto.getFieldValue(),PostGeneralFormTextValue.class);
            if (null != formTextValue ){
                timeView.setText(formTextValue.getText());
            }
        }catch(Exception e){
        }

        contentView.setEnabled(!readOnly);
        timeView.setEnabled(!readOnly);

        // Read-only fields with no value show the form_empty text as a hint instead of a blank.
        if (readOnly){
            // Runs after both fills, so the empty hint appears only when neither a default nor a
            // stored value produced text.
            if (Utils.isNullString(timeView.getText())){
                timeView.setHint(R.string.form_empty);
            }
        } else {
            contentView.setEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.form_cell_arrow_icon);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                timeView.setCompoundDrawables(null, null, drawable, null);
            }
        }
        // Listeners are attached after the initial text is set, so filling the view does not
        // notify the data pool or post an update event.
        bindListeners();
        return view;
    }

    @Override
    public String getData() {
        return timeView.getText().toString();
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        // An empty field is saved as a null value instead of JSON with empty text.
        if (isInputEmpty()) {
            dto.setFieldValue(null);
        } else {
            PostGeneralFormTextValue formTextValue = new PostGeneralFormTextValue();
            formTextValue.setText(timeView.getText().toString());
            dto.setFieldValue(GsonHelper.toJson(formTextValue));
        }
        return dto;
    }

    @Override
    public int getTitleViewWidth() {
        if (null != titleView) {
            // measure(0, 0) asks for an unspecified size in both directions, which yields the
            // title's natural single-line width.
            titleView.measure(0, 0);
            return titleView.getMeasuredWidth();
        }
        return super.getTitleViewWidth();
    }

    @Override
    public boolean isInputEmpty() {
        return TextUtils.isEmpty(timeView.getText());
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }

    private MildClickListener timeClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            showTimePicker(timeView);
        }
    };

    private void bindListeners() {
        contentView.setOnClickListener(timeClickListener);
        timeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including confirm and clear from the picker, tells the data pool
                // under this form's key that this field's tag changed.
                DataPoolHelper.notifyChange(controller.getDataPoolKey(), getDataTag());
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });
    }

    private void showTimePicker(final TextView timeText) {
        TimePickerDialog.PickerType pickerType = TimePickerDialog.PickerType.HH_MM;
        try {
            if (formatType == 4) {
                pickerType = TimePickerDialog.PickerType.HH_MM_SS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog needs an Activity, so this component only works when its context is one.
        final TimePickerDialog timePickerDialog = new TimePickerDialog((Activity) context, pickerType);
        timePickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
            @Override
            public void onClear() {
                timeText.setText("");
            }

            @Override
            public void onConfirm(String timeString, long timeMillis) {
                timeText.setText(timeString);
            }
        });
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            // Joins today's date with the shown time so dateTimeFormat can parse it; when the text
            // is empty or doesn't fit the pattern, parse throws and the picker starts at the
            // current time.
            String timeString = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + timeText.getText().toString();
            Date date = dateTimeFormat.parse(timeString);
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timePickerDialog.setInitialPickerTime(calendar.getTimeInMillis());
        timePickerDialog.show((Activity) context);
        // Enables the clear action, whose onClear empties the text so isInputEmpty becomes true.
        timePickerDialog.showClear(true);
    }
}
