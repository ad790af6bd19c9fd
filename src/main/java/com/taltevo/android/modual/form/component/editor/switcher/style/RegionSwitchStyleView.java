/*
 * Lets the user pick a chain of regions from a cascade panel in a half-height dialog and shows
 * their names joined by "/". selectedRegions holds the chosen region objects and resultView holds
 * the display text. getView restores both from the field's JSON value, and the panel callbacks
 * replace them. getFieldValue serialises the ids both as an int array and as a separator-joined
 * string, while emptiness is judged only by the displayed text.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.editor.switcher.widget.BaseCascadePanelFragment;
import com.taltevo.android.modual.form.component.editor.switcher.widget.RegionCascadePanelFragment;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.base.OnShowPanelFragmentListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;
import com.taltevo.rest.region.RegionTreeDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RegionSwitchStyleView extends BaseStyleView {
    public RegionSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String separator) {
        super(context, component, formField, options, selectedOptions, separator);
        dynamicTitleWidth = true;
        multiSwitch = false;
    }

    @Override
    public CheckResult checkInput() {
        CheckResult result = new CheckResult();
        if (required && isInputEmpty()) {
            result.isEmpty = true;
            result.isValid = false;
            result.errorMsg = context.getString(R.string.form_edit_empty_hint, formField.getFieldName());
            return result;
        }
        return result;
    }

    @Override
    public String getDisplayData() {
        // resultView is assigned only in getView, so this method, getFieldValue and isInputEmpty
        // all require getView to have run first.
        return resultView.getText().toString();
    }

    @Override
    public String getFieldValue() {
        if (CollectionUtils.isNotEmpty(selectedRegions)) {
            PostGeneralFormRadioValue value = new PostGeneralFormRadioValue();
            String text = resultView.getText().toString();
            value.setText(text);

            // A null region or id is stored as 0, and each id is narrowed to int with intValue.
            int[] regionFieldValue = new int[selectedRegions.size()];
            RegionTreeDTO region;
            for (int index = 0; index < regionFieldValue.length; index ++) {
                region = selectedRegions.get(index);
                regionFieldValue[index] = (null != region && null != region.getId()) ? region.getId().intValue() : 0;
            }
            // The separator goes before every id except the first, detected by the builder already
            // having content. Example: ids [11, 12] with separator "," give "11,12".
            StringBuilder sb = new StringBuilder();
            for (int regionId: regionFieldValue) {
                if (!Utils.isNullString(sb.toString())) {
                    sb.append(separator);
                }
                sb.append(regionId);
            }
            value.setValue(sb.toString());
            value.setRegions(regionFieldValue);
            return GsonHelper.toJson(value);
        }
        return null;
    }

    private View rootView;
    private TextView resultView;
    private List<RegionTreeDTO> selectedRegions;
    @Override
    public View getView() {
        // The outer layout holds two ViewStubs, and only the one matching verticalMode is
        // inflated. Listeners go on that inner rootView, but the outer source view is what is
        // returned.
        View source = inflater.inflate(R.layout.layout_form_switcher_collapse_style, null, false);
        if (verticalMode) {
            rootView = ((ViewStub) source.findViewById(R.id.viewstub_vertical)).inflate();
        } else {
            rootView = ((ViewStub) source.findViewById(R.id.viewstub_horizontal)).inflate();
        }

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        resultView = (TextView) rootView.findViewById(R.id.tv_result);
        if (!Utils.isNullString(hint)) {
            resultView.setHint(hint);
        }

        try {
            // Restored regions carry only ids and no names; the names survive only in the
            // displayed text. With no stored value, selectedRegions stays null.
            PostGeneralFormRadioValue selectedOption = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormRadioValue.class);
            if (null != selectedOption) {
                resultView.setText(selectedOption.getText());

                int[] regions = selectedOption.getRegions();
                if (null == selectedRegions) {
                    selectedRegions = new ArrayList<>();
                }
                selectedRegions.clear();
                if (null != regions) {
                    RegionTreeDTO region;
                    for (int regionId: regions) {
                        region = new RegionTreeDTO();
                        region.setId((long) regionId);
                        selectedRegions.add(region);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readonly) {
            rootView.setEnabled(false);
            resultView.setEnabled(false);
            resultView.setCompoundDrawables(null, null, null, null);
            // Read-only mode sets the placeholder as a hint rather than as text, so isInputEmpty
            // still reports empty.
            if (Utils.isNullString(resultView.getText())) {
                resultView.setHint(R.string.form_empty);
            }
        }

        // The listeners are attached after the restored text is set, so restoring does not trigger
        // notifyDataChanged.
        rootView.setOnClickListener(clickListener);
        resultView.addTextChangedListener(textWatcher);

        return source;
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // context must be an Activity for this cast. The panel receives the current
            // selectedRegions as its starting selection.
            new PanelHalfDialog.Builder((Activity)context)
                    .setDraggable(false)
                    .setOutsideTouchable(true)
                    .setPanelFragmentBuilder(RegionCascadePanelFragment.newBuilder(formField.getFieldName(), selectedRegions))
                    .setOnShowPanelFragmentListener(new OnShowPanelFragmentListener() {
                        @Override
                        public void onShowPanelFragment(BasePanelFragment fragment) {
                            // The clear/confirm callback is attached only when the shown panel is
                            // a RegionCascadePanelFragment.
                            if (fragment instanceof RegionCascadePanelFragment) {
                                ((RegionCascadePanelFragment) fragment).setCallback(new BaseCascadePanelFragment.Callback<RegionTreeDTO>() {

                                    @Override
                                    public void onClear() {
                                        // Because the text watcher is attached, this setText
                                        // already calls notifyDataChanged once before the explicit
                                        // call below.
                                        resultView.setText("");
                                        if (null != selectedRegions) {
                                            selectedRegions.clear();
                                        }
                                        notifyDataChanged();
                                    }

                                    @Override
                                    public void onConfirm(List<RegionTreeDTO> results) {
                                        // The panel's result list is adopted as-is rather than
                                        // copied.
                                        selectedRegions = results;

                                        String result;
                                        StringBuilder text = new StringBuilder();
                                        if (CollectionUtils.isNotEmpty(results)) {
                                            for (RegionTreeDTO region : results) {
                                                if (null != region) {
                                                    text.append(region.getName()).append("/");
                                                }
                                            }
                                        }
                                        // Drops the trailing "/". For example, "North/East/"
                                        // becomes "North/East", and an empty result stays "".
                                        result = text.length() > 0 ? text.substring(0, text.length() - 1) : "";
                                        resultView.setText(result);

                                        notifyDataChanged();
                                    }
                                });
                            }
                        }
                    })
                    .show();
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
            // Any change to the displayed text, whether restored or picked, updates the form.
            notifyDataChanged();
        }
    };

    @Override
    public boolean isInputEmpty() {
        // Emptiness follows the displayed text, not selectedRegions.
        return Utils.isNullString(resultView.getText().toString());
    }
}
