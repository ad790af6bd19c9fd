/*
 * Form component for a multi-select switch field; it builds its UI by choosing and creating a
 * style view. createView parses the field's extra JSON into a checkbox DTO and collects the
 * options, defaults and placeholder. It then picks a style class through
 * MultiSwitchDataSourceMapping or the expanded style, builds that class by reflection, and wraps
 * its view in a FrameLayout. Validation, emptiness, value output, activity results and title width
 * are then handed to that style view, so createView must succeed before those methods run.
 */
package com.taltevo.android.modual.form.component.editor.switcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IFormDataProvider;
import com.taltevo.android.modual.form.component.editor.switcher.style.BaseStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.CollapseMultiSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.ExpandMultiSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.UserSwitchStyleView;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.generalformv2.GeneralFormCheckboxDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.ArrayList;
import java.util.List;

public class MultiSwitchInputView extends BaseComponent implements IFormDataProvider {


    /**
     * Parsed in createView; after that it is never null, because a failed or empty parse falls
     * back to a blank DTO.
     */
    private GeneralFormCheckboxDTO checkboxDto;
    private String placeholder;
    /**
     * True only when the DTO's display type equals 1.
     */
    private boolean expandedDisplay = false;
    /**
     * This list and defaultOptions are passed as the same list objects to the style view's
     * constructor.
     */
    private List<String> options = new ArrayList<>();
    private List<String> defaultOptions = new ArrayList<>();
    private BaseStyleView styleView;
    /**
     * Set only when the chosen style is CollapseMultiSwitchStyleView; it controls the title-width
     * overrides below.
     */
    private boolean collapsedStyle = false;

    public MultiSwitchInputView(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    /**
     * isShowHint is not used; the style view does all validation.
     */
    @Override
    public CheckResult checkInput(boolean isShowHint) {
        return styleView.checkInput();
    }

    @Override
    public View createView() {
        View v = new FrameLayout(context);

        // Parse errors are swallowed, and the finally block ensures a non-null DTO, so the getters
        // below cannot hit a null receiver.
        try {
            checkboxDto = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormCheckboxDTO.class);
        } catch (Exception e) {
        } finally {
            if (null == checkboxDto) {
                checkboxDto = new GeneralFormCheckboxDTO();
            }
        }

        placeholder = checkboxDto.getPlaceholder();
        // The display type is boxed, so the null check avoids an unboxing NullPointerException
        // before the comparison.
        expandedDisplay = null != checkboxDto.getDisplayType() && checkboxDto.getDisplayType() == (byte) 1;

        if (null != checkboxDto.getOptions()) {
            options.addAll(checkboxDto.getOptions());
        }

        if (null != checkboxDto.getDefaultOptions()) {
            defaultOptions.addAll(checkboxDto.getDefaultOptions());
        }

        // A null, empty or unknown optionsConfig gives null here. The expanded style replaces the
        // result only for a null or "default" config in an editable, expanded field. Otherwise a
        // null config takes the "default" style.
        Class<? extends BaseStyleView> style = MultiSwitchDataSourceMapping.getInstance().getViewDataSource(checkboxDto.getOptionsConfig());
        if ((checkboxDto.getOptionsConfig() == null || checkboxDto.getOptionsConfig().equals("default")) && expandedDisplay && !readOnly) {
            style = ExpandMultiSwitchStyleView.class;
        }
        // Example: a null config with display type 0 gets null from the mapping, is not expanded,
        // and falls to "default", which is CollapseMultiSwitchStyleView. A non-null config with no
        // mapping, such as "region", keeps style null; the reflective call below then throws, the
        // exception is caught, and createView returns null.
        if (style == null && checkboxDto.getOptionsConfig() == null) {
            style = MultiSwitchDataSourceMapping.getInstance().getViewDataSource("default");
        }
        if (style == CollapseMultiSwitchStyleView.class) {
            collapsedStyle = true;
        }
        try {
            // Every style class used here must declare a constructor taking (Context,
            // BaseComponent, GeneralFormFieldDTO, List, List, String) in that order.
            styleView = style.getDeclaredConstructor(Context.class,BaseComponent.class,
                    GeneralFormFieldDTO.class,List.class,List.class,String.class).newInstance(context,MultiSwitchInputView.this,dto, options,
                    defaultOptions, placeholder);
            styleView.setMultiSwitch(true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The limit applies only when the flag equals the TRUE code, cast to int, and a maximum is
        // present.
        if (null != checkboxDto.getMaxNumFlag() && checkboxDto.getMaxNumFlag() == (int) TrueOrFalseFlag.TRUE.getCode() && checkboxDto.getMaxNum() != null) {
            styleView.setMaxNumLimit(checkboxDto.getMaxNum());
        }
        styleView.setVerticalMode(verticalMode);
        ((ViewGroup) v).addView(styleView.getView());
        TextView titleTv = styleView.getTitleView();
        // The non-short-circuit & evaluates both operands; the title is formatted as required only
        // when the field is required and editable.
        FormUtils.formatTitle(titleTv, dto.getFieldName(), require & !readOnly);
        // The expanded and user styles skip the field description, and a description that is blank
        // after trimming is ignored.
        if(style  != ExpandMultiSwitchStyleView.class  && style != UserSwitchStyleView.class){
            if (checkboxDto.getDescription() != null && !TextUtils.isEmpty(checkboxDto.getDescription().trim())) {
                setFieldDesc(checkboxDto.getDescription());
            }
        }
        return v;
    }

    @Override
    public String getData() {
        // Returns an empty string before createView has run, or after it failed to build a style
        // view.
        return styleView == null ? "" : styleView.getDisplayData();
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        // Writes the style view's value into the shared dto and returns that same object.
        dto.setFieldValue(styleView.getFieldValue());
        return dto;

    }

    @Override
    public int getTitleViewWidth() {
        if(this.collapsedStyle){
            TextView titleView = styleView.getTitleView();
            if(titleView != null){
                // A measure spec of 0 means UNSPECIFIED, so the width returned is the title's
                // natural text width.
                titleView.measure(0,0);
                return titleView.getMeasuredWidth();
            }
        }
        return super.getTitleViewWidth();
    }
    @Override
    public boolean isInputEmpty() {
        return styleView.isInputEmpty();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The style view handles the result first; the base component sees it only when the style
        // view returns false.
        if (styleView.onActivityResult(requestCode, resultCode, data)) return true;
        return super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void updateTitleViewWidth(int maxWidth) {
        super.updateTitleViewWidth(maxWidth);
        // Only the collapsed style stretches its title to the common width, which keeps it aligned
        // with the other rows.
        if(this.collapsedStyle){
            TextView titleView = styleView.getTitleView();
            if(titleView != null){
                titleView.setWidth(maxWidth);
            }
        }
    }
}
