/*
 * Builds one single-line text field of a dynamic form. It reads placeholder, length limits,
 * default value and regex rules from the field's extra JSON, and the saved text from its value
 * JSON. In read-only mode a plain TextView shows the text; otherwise an EditText is used, and each
 * edit posts a FormInputUpdateEvent and notifies the form's data pool. getInput writes the current
 * text back into the DTO, and checkInput validates it against the required flag, the minimum
 * length and the rules. createView registers the view on EventBus and onDestroy unregisters it.
 * When calculator.subscribe reports tags this field depends on, the text is recomputed from the
 * data pool after the layout loads, after a sub-form is added, or, for read-only fields, when a
 * subscribed key changes.
 */
package com.taltevo.android.modual.form.component.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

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
import com.taltevo.android.modual.form.ui.FormTextViewerActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormSingleLineTextDTO;
import com.taltevo.rest.generalformv2.GeneralFormSingleLineTextRulesDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormTextValue;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品描述：单行文本控件
 */

public class SingleLineInputView extends BaseComponent implements IFormDataObserver, IFormDataProvider {

    private TextView titleView;
    private EditText inputEdit;
    private TextView displayView;
    private String fieldName4;

    private int maxLength = Integer.MAX_VALUE;
    private int minLength = 0;

    private GeneralFormSingleLineTextDTO fieldDto;
    private List<GeneralFormSingleLineTextRulesDTO> ruleList;

    public SingleLineInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    @Override
    public View createView() {

        // The outer layout is inflated with no parent, and one of its two ViewStubs, picked by
        // verticalMode, supplies the real title, edit and text views. That is why the lookups
        // below search contentView rather than view.
        View view = layoutInflater.inflate(R.layout.form_component_input_singleline, null, false);

        View contentView;
        if(verticalMode){
            ViewStub viewStub = (ViewStub)view.findViewById(R.id.viewstub_vertical);
            contentView = viewStub.inflate();
        }else{
            ViewStub viewStub = (ViewStub)view.findViewById(R.id.viewstub_horizontal);
            contentView = viewStub.inflate();
        }

        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        inputEdit = (EditText) contentView.findViewById(R.id.edit_text);
        displayView = (TextView) contentView.findViewById(R.id.tv_text);
        fieldName4 = dto.getFieldName();

        // greenrobot EventBus throws if the same subscriber is registered twice, so the check
        // keeps a repeated createView call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // If the extra JSON is missing or malformed, an empty DTO is used instead. Every later
        // getter then returns its unset value, and fieldDto is never null.
        try {
            fieldDto = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormSingleLineTextDTO.class);
        } catch (Exception e) {
            // ignore.
        }finally {
            if(fieldDto == null){
                fieldDto = new GeneralFormSingleLineTextDTO();
            }
        }

        if(fieldDto.getDescription() != null && !TextUtils.isEmpty(fieldDto.getDescription().trim())){
            setFieldDesc(fieldDto.getDescription());
        }

        // The configured maximum is applied only to editable fields. Read-only fields keep
        // Integer.MAX_VALUE.
        if (!readOnly && fieldDto.getMaxLength() != null) {
            maxLength = fieldDto.getMaxLength();
        }

        if (fieldDto.getMinLength() != null) {
            minLength = fieldDto.getMinLength();
        }

        if (!Utils.isNullString(fieldDto.getPlaceholder())) {
            inputEdit.setHint(fieldDto.getPlaceholder());
            displayView.setHint(fieldDto.getPlaceholder());
        }
        String defaultValue = fieldDto.getDefaultValue();
        if (!Utils.isNullString(defaultValue)) {
            // A non-empty default value is also stored in tag, which is the value later passed to
            // calculator.subscribe and FormDataHelper.transform.
            tag = defaultValue;
        }

        String text = null;
        // The saved value is JSON for a PostGeneralFormTextValue. If parsing fails, the error is
        // printed and text stays null.
        if(dto.getFieldValue() != null) {
            try {
                PostGeneralFormTextValue textValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormTextValue.class);
                if(textValue != null) {
                    text = textValue.getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(readOnly){
            displayView.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            titleView.setText(fieldName4);
            if (!Utils.isNullString(defaultValue)) {
                displayView.setText(defaultValue);// 如果defaultValue有值，显示defaultValue，不管有没有值
            } else if (!Utils.isNullString(text)) {
                displayView.setText(text);
            } else {
                // With neither a default nor saved text, the read-only view shows the empty-form
                // hint instead of blank space.
                displayView.setHint(R.string.form_empty);
            }
        }else{
            displayView.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            if (!Utils.isNullString(text)) {
                inputEdit.setText(text);// 如果text有值，显示text，不管defaultValue有没有值
            } else if (!Utils.isNullString(defaultValue)) {
                inputEdit.setText(defaultValue);
            }

            // Inside this branch readOnly is false, so the asterisk depends on require alone.
            FormUtils.formatTitle(titleView, fieldName4, require&&!readOnly);
            ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(context, inputEdit, maxLength, "");
            // The watcher is attached after the initial setText, so filling in stored or default
            // text neither posts an update event nor notifies the data pool.
            inputEdit.addTextChangedListener(textWatcher);
        }

        // Only fields that depend on other tags become data-pool observers, keyed by
        // calculator.getKey().
        subscribedTags = calculator.subscribe(tag);
        if(CollectionUtils.isNotEmpty(subscribedTags)){
            DataPoolHelper.registDataObserver(calculator.getKey(), this);
        }

        return view;
    }

    @Override
    public void updateTitleViewWidth(int width){
        super.updateTitleViewWidth(width);
        // The title is set to the width passed in, which the form computes so that titles line up.
        titleView.setWidth(width);
    }

    @Override
    public int getTitleViewWidth(){
        if(titleView != null){
            // measure(0, 0) uses UNSPECIFIED specs in both dimensions, so this returns the natural
            // width of the title text.
            titleView.measure(0, 0);
            return titleView.getMeasuredWidth();
        }

        return super.getTitleViewWidth();
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        // Blank text clears the value to null instead of storing JSON with an empty string. In
        // read-only mode the text comes from displayView.
        if (isInputEmpty()) {
            dto.setFieldValue(null);
        } else {
            PostGeneralFormTextValue textValue = new PostGeneralFormTextValue();
            if(readOnly){
                textValue.setText(displayView.getText().toString());
            }else{
                textValue.setText(inputEdit.getText().toString());
            }

            dto.setFieldValue(GsonHelper.toJson(textValue));
        }
        return dto;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit notifies the data pool under this field's tag, so fields subscribed to it
            // recompute.
            EventBus.getDefault().post(new FormInputUpdateEvent());
            DataPoolHelper.notifyChange(controller.getDataPoolKey(), getDataTag());
        }
    };

    @Override
    public boolean isInputEmpty() {
        // Emptiness is judged on whichever widget is visible for the mode.
        if(readOnly){
            return Utils.isNullString(displayView.getText().toString());
        }

        return Utils.isNullString(inputEdit.getText().toString());
    }

    @Override
    public CheckResult checkInput(boolean notifyUser) {
        String valueText;
        if(readOnly){
            valueText = displayView.getText().toString();
        }else{
            valueText = inputEdit.getText().toString();
        }

        // The rules are loaded lazily on the first check and then reused.
        if (this.ruleList == null) {
            this.ruleList = fieldDto.getRules();
        }

        // Checks run in this order: required, minimum length, regex rules, then the superclass.
        // The first failure is returned.
        if (require && isInputEmpty()) {
            return new CheckResult(true, false, context.getString(R.string.form_edit_empty_hint, this.dto.getFieldName()));
        }

        // For example, with minLength 5 and the text "abc" (length 3) the check fails. Focus and
        // the keyboard are moved to the edit only when notifyUser is false. The hint is given both
        // minLength and maxLength.
        if (!isInputEmpty() && minLength > 0 && valueText.length() < minLength) {
            if (!notifyUser) {
                inputEdit.requestFocus();
                inputEdit.setSelection(valueText.length());
                SmileyUtils.showKeyBoard(context, inputEdit);
            }


            return new CheckResult(false, false, context.getString(R.string.form_edit_limit_hint, minLength, maxLength));
        }

        if (CollectionUtils.isNotEmpty(this.ruleList)) {
            boolean pass = true;
            String tipInfo = "";
            // Rules with a null entry or blank name are skipped. Each remaining name is added to
            // tipInfo, joined with "、", before its pattern is tested. The first rule that fails
            // stops the loop, so with rules A and B where B fails, tipInfo is "A、B".
            for (GeneralFormSingleLineTextRulesDTO fieldRuleDTO : this.ruleList) {
                if (fieldRuleDTO == null || Utils.isNullString(fieldRuleDTO.getName())) {
                    continue;
                }
                if (!Utils.isNullString(tipInfo)) {
                    tipInfo += "、";
                }
                tipInfo += fieldRuleDTO.getName();
                Pattern pattern = Pattern.compile(fieldRuleDTO.getValue());
                // matches() needs the whole text to fit the pattern, not just a part of it. When
                // the field is not required, empty text is still tested against the rules.
                if(pattern.matcher(valueText).matches()){
                    pass = true;
                }else{
                    pass =false;
                    break;
                }
            }
            if (!pass) {
                if (!notifyUser) {
                    inputEdit.requestFocus();
                    inputEdit.setSelection(valueText.length());
                    SmileyUtils.showKeyBoard(context, inputEdit);
                }

                return new CheckResult(false, false, context.getString(R.string.form_error_msg_for_singleline_input, tipInfo, minLength, maxLength));
            }
        }

        return super.checkInput(notifyUser);
    }

    @Override
    public String getData() {
        // This always reads the EditText, even in read-only mode. reloadFromDataPool writes the
        // same text to both views.
        return inputEdit.getText().toString();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private MildClickListener onClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // 弹出查看文本的窗口
            FormTextViewerActivity.actionActivity(context, dto.getFieldName(), inputEdit.getText().toString());
        }
    };

    @Override
    public void onDataChanged(String key) {
        // Only read-only fields react to pool changes, and only for keys this field subscribed to.
        if(readOnly){
            if(subscribedTags != null && subscribedTags.contains(key)){
                reloadFromDataPool();
            }
        }
    }

    /**
     * Stays null until createView fills it from calculator.subscribe.
     */
    private List<String> subscribedTags;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAddSubFormLayoutEvent(AddSubFormLayoutEvent event) {
        // The reload happens only for a sub-form added to this same controller, and not when that
        // sub-form is a copy.
        if(event.getFormLayoutController() == getFormLayoutController() && !event.isCopy()){
            reloadFromDataPool();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFormLayoutFinishLoad(FormLayoutFinishLoadEvent event) {
        reloadFromDataPool();
    }

    private void reloadFromDataPool(){
        if(CollectionUtils.isNotEmpty(subscribedTags)){
            // The text is recomputed from the data pool using tag and the current edit text, then
            // written to both views so either mode shows it. In editable mode this setText fires
            // the watcher, which posts an update event and notifies the pool.
            String text = FormDataHelper.transform(controller.getDataPoolKey(), tag, inputEdit.getText().toString());
            inputEdit.setText(text);
            displayView.setText(text);
        }
    }
}
