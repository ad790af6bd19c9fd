/*
 * Form component for a single-select switch field. The constructor parses the field's extra JSON
 * into a radio DTO and reads the default option, placeholder, display type and options. createView
 * wraps the single default in a list, chooses a style class through SingleSwitchDataSourceMapping
 * or the expanded single style, builds it by reflection, and places its view in a FrameLayout.
 * Checking, value output, activity results, title width and the selected relation IDs are then
 * handed to that style view, so they depend on createView having built it.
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
import com.taltevo.android.modual.form.component.IRelationOptionsField;
import com.taltevo.android.modual.form.component.editor.switcher.style.BaseStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.ExpandSingleSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.UserSwitchStyleView;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;

import java.util.ArrayList;
import java.util.List;

public class SingleSwitchInputView extends BaseComponent implements IFormDataProvider, IRelationOptionsField {


    /**
     * Never null once the constructor finishes, because a failed parse falls back to a blank DTO.
     */
    private GeneralFormRadioDTO radioDto;
    /**
     * The style view receives this value as a one-element list, or as an empty list when there is
     * no default.
     */
    private String defaultOption;
    private String placeholder;
    private boolean expandedDisplay;
    private List<String> options = new ArrayList<>();
    private BaseStyleView styleView;

    public SingleSwitchInputView(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
        // Parsing happens in the constructor, so these values are ready before createView or any
        // other caller uses them.
        try {
            radioDto = GsonHelper.fromJson(this.dto.getFieldExtra(), GeneralFormRadioDTO.class);
        } catch (Exception e) {
        } finally {
            if (null == radioDto) {
                radioDto = new GeneralFormRadioDTO();
            }
        }
        defaultOption = radioDto.getDefaultOption();
        placeholder = radioDto.getPlaceholder();
        // The boxed display type is null-checked first; only a value of 1 counts as expanded.
        expandedDisplay = null != radioDto.getDisplayType() && radioDto.getDisplayType() == (byte) 1;
        // Filled once here, and the same list object is passed to the style view.
        if (null != radioDto.getOptions()) {
            options.addAll(radioDto.getOptions());
        }
    }

    @Override
    public CheckResult checkInput(boolean isShowHint) {
        return styleView.checkInput();
    }

    @Override
    public View createView() {
        View v = new FrameLayout(context);

        // A new list is built on each createView call, because the style view's constructor takes
        // defaults as a list even for a single choice.
        List<String> defaultOptions = new ArrayList<>();
        if (!Utils.isNullString(defaultOption)) {
            defaultOptions.add(defaultOption);
        }

        Class<? extends BaseStyleView> style = SingleSwitchDataSourceMapping.getInstance().getViewDataSource(radioDto.getOptionsConfig());
        // This follows the same rule as the multi-select view: the expanded style replaces a null
        // or "default" config only when the field is expanded and editable. Otherwise a null
        // config takes the "default" style, and any other config without a mapping leaves style
        // null.
        if((radioDto.getOptionsConfig() == null || radioDto.getOptionsConfig().equals("default"))  && expandedDisplay && !readOnly){
            style = ExpandSingleSwitchStyleView.class;
        }
        // Example: config "cascade" maps to CascadeSwitchStyleView. A null config on a read-only
        // field gets null from the mapping and then falls to "default", which is
        // CollapseSingleSwitchStyleView.
        if (style == null && radioDto.getOptionsConfig() == null) {
            style = SingleSwitchDataSourceMapping.getInstance().getViewDataSource("default");
        }

        try {
            // If style is still null, or the class lacks this six-argument constructor, the
            // exception is caught and createView returns null.
            styleView = style.getDeclaredConstructor(Context.class, BaseComponent.class,
                    GeneralFormFieldDTO.class, List.class, List.class, String.class).newInstance(context, SingleSwitchInputView.this, dto, options,
                    defaultOptions, placeholder);
            // Marks the style view as single-select, unlike the multi-select component, which
            // passes true.
            styleView.setMultiSwitch(false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        styleView.setVerticalMode(verticalMode);
        ((ViewGroup) v).addView(styleView.getView());
        TextView titleTv = styleView.getTitleView();
        // The non-short-circuit & evaluates both operands; the title is formatted as required only
        // when the field is required and editable.
        FormUtils.formatTitle(titleTv, dto.getFieldName(), require & !readOnly);
        // The expanded and user styles skip the description, and a description that is blank after
        // trimming is ignored.
        if(style != ExpandSingleSwitchStyleView.class && style != UserSwitchStyleView.class ){
            if(radioDto.getDescription() != null && !TextUtils.isEmpty(radioDto.getDescription().trim())) {
                setFieldDesc(radioDto.getDescription());
            }
        }
        return v;
    }

    @Override
    public String getData() {
        // Returns an empty string while no style view exists.
        return styleView == null ? "" : styleView.getDisplayData();
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        // Stores the style view's value in the shared dto and returns that same object.
        dto.setFieldValue(styleView.getFieldValue());
        return dto;
    }

    @Override
    public int getTitleViewWidth() {
        // Here the style view decides whether its title follows the measured text width, instead
        // of a flag fixed by the style class.
        if(styleView.isDynamicTitleWidth()){
            TextView titleView = styleView.getTitleView();
            if(titleView != null){
                // A measure spec of 0 means UNSPECIFIED, so this returns the title's natural text
                // width.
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
        // view declines.
        if (styleView.onActivityResult(requestCode, resultCode, data)) return true;
        return super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateTitleViewWidth(int maxWidth) {
        super.updateTitleViewWidth(maxWidth);
        // The common width is applied only to styles that report a dynamic title width.
        if(styleView.isDynamicTitleWidth()){
            TextView titleView = styleView.getTitleView();
            if(titleView != null){
                titleView.setWidth(maxWidth);
            }
        }
    }

    @Override
    public List<Long> getSelectedRelationIdentityIds() {
        // Returns null when the current style view does not implement IRelationOptionsField.
        return (styleView instanceof IRelationOptionsField)?((IRelationOptionsField)styleView).getSelectedRelationIdentityIds():null;
    }
}
