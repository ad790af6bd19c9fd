/*
 * Provides a multi-line text form field with a length counter, minimum-length checking and an
 * optional computed value. createView parses the field's extra JSON into a
 * GeneralFormMultiLineTextDTO for length limits, placeholder, description and default, fills the
 * text from the stored value or the default, and registers with EventBus and, when the calculator
 * returns subscribed keys, with the data pool. Data-pool changes and form-load events call
 * refreshTransformedText, which rewrites the text through FormDataHelper.transform. Each edit
 * posts FormInputUpdateEvent, notifies the data pool and updates the counter; getInput saves the
 * text as JSON, and onDestroy undoes the EventBus registration.
 */
package com.taltevo.android.modual.form.component.editor;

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
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IFormDataObserver;
import com.taltevo.android.modual.form.component.IFormDataProvider;
import com.taltevo.android.modual.form.datahelper.DataPoolHelper;
import com.taltevo.android.modual.form.datahelper.FormDataHelper;
import com.taltevo.android.modual.form.event.AddSubFormLayoutEvent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.event.FormLayoutFinishLoadEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormMultiLineTextDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormTextValue;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiLineInputView extends BaseComponent implements IFormDataObserver, IFormDataProvider {

    private EditText editText;
    private TextView limitTextView;
    private TextView titleView;
    /**
     * Stays Integer.MAX_VALUE when the extra sets no limit or the field is read-only, which hides
     * the counter and skips the length filter.
     */
    private int maxLength = Integer.MAX_VALUE;
    private int minLength = 0;
    private GeneralFormMultiLineTextDTO multiLineDto;
    /**
     * Keys returned by calculator.subscribe for this field's tag; an empty or null list means the
     * text is never transformed.
     */
    private List<String> subscribedKeys;
    private String fieldName;
    //描述
    private TextView fieldDescView;

    public MultiLineInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    /**
     * Runs on the main thread because it rewrites the EditText; only a non-copy sub-form added
     * under this same controller triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAddSubFormLayoutEvent(AddSubFormLayoutEvent event) {
        if (event.getFormLayoutController() == getFormLayoutController() && !event.isCopy()) {
            refreshTransformedText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFormLayoutFinishLoad(FormLayoutFinishLoadEvent event) {
        refreshTransformedText();
    }

    @Override
    public CheckResult checkInput(boolean shouldRequestFocus) {
        if (require && isInputEmpty()) {
            return new CheckResult(true, false, context.getString(R.string.form_edit_empty_hint, dto.getFieldName()));
        }
        String data = editText.getText().toString();
        // Only non-empty text is length-checked, so an empty optional field passes. For example,
        // with minLength 5 the text "abc" (length 3) fails.
        if (!isInputEmpty() && minLength > 0 && data.length() < minLength) {
            // Focus, cursor-to-end and keyboard happen only when shouldRequestFocus is false.
            if (!shouldRequestFocus) {
                editText.requestFocus();
                editText.setSelection(data.length());
                SmileyUtils.showKeyBoard(context, editText);
            }
            return new CheckResult(false, false, context.getString(R.string.form_edit_limit_hint, minLength, maxLength));
        }
        return super.checkInput(shouldRequestFocus);
    }


    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_input_multiline,null,false);

        titleView = view.findViewById(R.id.tv_title);
        editText = view.findViewById(R.id.edit_text);
        limitTextView = (TextView) view.findViewById(R.id.tv_text_limit);
        fieldName = dto.getFieldName();

        String defaultValue =null;
        // EventBus throws if the same subscriber registers twice, so repeated createView calls are
        // guarded here.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        try {
            // If fromJson returns null, the first getter throws and the empty catch keeps the
            // defaults of no limits, no placeholder and no default value.
            multiLineDto = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormMultiLineTextDTO.class);
            if (!readOnly && multiLineDto.getMaxLength() != null) {
                maxLength = multiLineDto.getMaxLength();
            }
            if (multiLineDto.getMinLength() != null){
                minLength = multiLineDto.getMinLength();
            }
            if (!Utils.isNullString(multiLineDto.getPlaceholder())){
                editText.setHint(multiLineDto.getPlaceholder());
            }

            defaultValue = multiLineDto.getDefaultValue();
            if (!Utils.isNullString(defaultValue)){
                // The default value becomes this component's tag, which is later passed to
                // calculator.subscribe and FormDataHelper.transform.
                tag = defaultValue;
            }
        }catch (Exception e){}

        String localValue = null;
        if (null != dto.getFieldValue()) {
            try {
                PostGeneralFormTextValue formTextValue = GsonHelper.fromJson(dto.getFieldValue(),PostGeneralFormTextValue.class);
                if (null != formTextValue) {
                    localValue = formTextValue.getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fieldDescView = (TextView) view.findViewById(R.id.tv_field_desc);
        fieldDescView.setVisibility(View.GONE);
        // 描述
        if(multiLineDto != null && multiLineDto.getDescription() != null && !TextUtils.isEmpty(multiLineDto.getDescription().trim())){
            fieldDescView.setText(multiLineDto.getDescription());
            fieldDescView.setVisibility(View.VISIBLE);
        }

        // Priorities differ by mode: read-only shows the default before the stored value, while
        // editable shows the stored value first and falls back to the default.
        if (readOnly){
            titleView.setText(fieldName);
            editText.setEnabled(false);
            limitTextView.setVisibility(View.GONE);

            if (!Utils.isNullString(defaultValue)){
                editText.setText(defaultValue);
            } else if (!Utils.isNullString(localValue)) {
                editText.setText(localValue);
            } else{
                editText.setHint(R.string.form_empty);
            }
        } else{
            editText.setEnabled(true);
            limitTextView.setVisibility(View.VISIBLE);
            FormUtils.formatTitle(titleView, fieldName, require);

            if (!Utils.isNullString(localValue)) {
                editText.setText(localValue);
                // The cursor goes to the end of the pre-filled text so typing appends.
                editText.setSelection(localValue.length());
            } else if (!Utils.isNullString(defaultValue)){
                editText.setText(defaultValue);
                editText.setSelection(defaultValue.length());
            }
        }

        // The counter shows only for a real positive limit; for example, 12 characters with a
        // limit of 200 pass 12 and 200 to form_count_limit.
        if(maxLength < Integer.MAX_VALUE && maxLength > 0){
            limitTextView.setText(context.getString(R.string.form_count_limit, editText.getText().toString().length(), maxLength));
            ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(context, editText, maxLength, "");
        }else{
            limitTextView.setVisibility(View.GONE);
        }

        // Registration as a data observer happens only when the calculator returns keys, so
        // onDataChanged fires only for fields with subscriptions.
        subscribedKeys = calculator.subscribe(tag);
        if (CollectionUtils.isNotEmpty(subscribedKeys)) {
            DataPoolHelper.registDataObserver(calculator.getKey(), this);
        }
        bindListeners();
        return view;
    }

    @Override
    public String getData() {
        return editText.getText().toString();
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        // An empty field is saved as a null value instead of JSON with empty text.
        if (isInputEmpty()) {
            dto.setFieldValue(null);
        } else {
            PostGeneralFormTextValue formTextValue = new PostGeneralFormTextValue();
            formTextValue.setText(editText.getText().toString());
            dto.setFieldValue(GsonHelper.toJson(formTextValue));
        }
        return dto;
    }

    @Override
    public boolean isInputEmpty() {
        return TextUtils.isEmpty(editText.getText());
    }

    @Override
    public void onDataChanged(String key) {
        // Only read-only fields react, and only to keys they subscribed to, so editable text is
        // never overwritten by data-pool changes.
        if (readOnly && subscribedKeys != null && subscribedKeys.contains(key)) {
            refreshTransformedText();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshTransformedText() {
        if (CollectionUtils.isNotEmpty(subscribedKeys)){
            // Replaces the whole text with the transformed result, and because the watcher is
            // attached by then, this also notifies the data pool and posts an update event.
            editText.setText(FormDataHelper.transform(controller.getDataPoolKey(), tag, editText.getText().toString()));
        }
    }

    private void bindListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //输入文字改变之后的回调
                EventBus.getDefault().post(new FormInputUpdateEvent());
                // Notifies the data pool under this form's key with this field's tag, so observers
                // such as computed fields can recompute.
                DataPoolHelper.notifyChange(controller.getDataPoolKey(), getDataTag());
                limitTextView.setText(context.getString(R.string.form_count_limit, editable.length(), maxLength));
                // The counter turns red once the length reaches maxLength and is grey below it;
                // with no limit (Integer.MAX_VALUE) it never turns red.
                int color = editable.length() >= maxLength ? ContextCompat.getColor(context, R.color.sdk_color_red) : Color.parseColor("#B2B2B2");
                limitTextView.setTextColor(color);
            }
        });

        limitTextView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Tapping the counter opens the keyboard for the text field.
                SmileyUtils.showKeyBoard(context, editText);
            }
        });
    }
}
