/*
 * Holds the shared state and default behavior for the switch-style editors of one form field. The
 * constructor reads the read-only and required flags from the field DTO, keeps the option lists
 * and hint, and prepares the inflater and separator. Subclasses build the view and encode values.
 * checkInput, isInputEmpty and notifyDataChanged give them common validation and change reporting,
 * and setSelectedOptions goes through the refreshResult hook.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.datahelper.DataPoolHelper;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseStyleView {

    protected Context context;
    protected LayoutInflater inflater;

    protected boolean verticalMode;
    /**
     * Defaults to no limit; this class only stores it.
     */
    protected int maxNumLimit = Integer.MAX_VALUE;

    protected boolean dynamicTitleWidth = false;//title宽度
    protected boolean multiSwitch = false;
    protected boolean readonly;
    protected boolean required;

    protected BaseComponent component;
    protected TextView titleView;
    protected GeneralFormFieldDTO formField;
    protected List<String> options;//options
    protected List<String> selectedOptions;//selected

    protected String separator;
    protected String hint;

    BaseStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String hint) {
        this.context = context;
        this.component = component;
        // A null field DTO becomes an empty one, so later formField calls do not hit null and both
        // flags then read as false.
        if (formField == null)
            formField = new GeneralFormFieldDTO();
        this.formField = formField;
        // True only when the flag is present and its byte equals TRUE's code; a missing flag
        // leaves the field editable.
        this.readonly = formField!=null && formField.getReadonly() != null && formField.getReadonly().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue();//全局控制
        this.required = formField!=null && formField.getRequiredFlag() != null && formField.getRequiredFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue();//全局控制
        this.options = options;
        this.selectedOptions = selectedOptions;
        this.hint = hint;
        // Without a context, inflater and separator stay null, and subclasses' getView and result
        // text rely on them.
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
            this.separator = context.getString(R.string.form_item_seperator);
        }
    }

    /**
     * Only required fields can fail; optional ones always get a default CheckResult.
     */
    public CheckResult checkInput(){
        CheckResult result = new CheckResult();
        if (required && isInputEmpty()) {
            result.isEmpty = true;
            result.isValid = false;
            result.errorMsg = context.getString(R.string.form_edit_empty_hint, formField.getFieldName());
        }
        return result;
    }

    public List<String> getSelectedOptions() {
        // A new empty list is returned on each call when nothing is stored, so adding to it does
        // not change the selection.
        if (selectedOptions == null)
            return new ArrayList<>();
        return selectedOptions;
    }

    public TextView getTitleView(){
        return titleView;
    }

    public boolean isDynamicTitleWidth() {
        return dynamicTitleWidth;
    }

    /**
     * 这个判断的维度不一样
     */
    public boolean isInputEmpty() {
        // A null or empty selection counts as empty; subclasses that keep other state override
        // this.
        return CollectionUtils.isEmpty(selectedOptions);
    }

    /**
     * Hook run by setSelectedOptions; empty here, and subclasses redraw their result text in it.
     */
    protected void refreshResult(){}

    public abstract String getDisplayData();
    public abstract String getFieldValue();
    public abstract View getView();

    /**
     * Posts to the global bus first, then, only when a component exists, tells the data pool under
     * the form's pool key which field tag changed.
     */
    public void notifyDataChanged() {
        EventBus.getDefault().post(new FormInputUpdateEvent());//页面上的任何表单项发生了变化
        if (component != null)//字段与页面上其它字段有联动
            DataPoolHelper.notifyChange(component.getFormLayoutController().getDataPoolKey(), component.getDataTag());
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // false means the result was not handled; subclasses return true or fall back to this.
        return false;
    }

    public void setMaxNumLimit(int maxNumLimit) {
        this.maxNumLimit = maxNumLimit;
    }

    public void setMultiSwitch(boolean multiSwitch) {
        this.multiSwitch = multiSwitch;
    }

    public void setSelectedOptions(List<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
        // The hook runs on every set, including a null list.
        refreshResult();
    }

    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
    }

}
