/*
 * Shows a cascading choice whose answer is a chain of option texts joined by "/" and held only as
 * the text of the result TextView. getView restores that text from the stored value, reads the
 * option tree from the field's extra JSON, and opens a half-screen panel on click. The panel's
 * confirm or clear callback rewrites the text and announces the change. getDisplayData,
 * getFieldValue and isInputEmpty all read back from the TextView, so they report empty until
 * getView has run.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.editor.switcher.widget.BaseCascadePanelFragment;
import com.taltevo.android.modual.form.component.editor.switcher.widget.CascadePanelFragment;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.base.OnShowPanelFragmentListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldCascadeOptionDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class CascadeSwitchStyleView extends BaseStyleView {

    private TextView resultView;
    protected View rootView;
    /**
     * Option tree from the field extra; set in getView and handed to the panel on each click.
     */
    private List<GeneralFormFieldCascadeOptionDTO> cascadeOptions;

    public CascadeSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String msgHint) {
        super(context, component, formField, options, selectedOptions, msgHint);
        multiSwitch = false;
    }

    @Override
    public CheckResult checkInput() {
        CheckResult result = new CheckResult();
        if (required && isInputEmpty()) {
            result.isEmpty = true;
            result.isValid = false;
            result.errorMsg = context.getString(R.string.form_edit_empty_hint, formField.getFieldName());
        }
        return result;
    }

    @Override
    public String getDisplayData() {
        // The TextView is the only store of the answer; before getView it is null and this returns
        // "".
        if (resultView != null && resultView.getText() != null)
            return resultView.getText().toString();
        return "";
    }

    @Override
    public String getFieldValue() {
        if (isInputEmpty())
            return null;
        // Only the text is posted, e.g. "A/B/C"; no separate value is set.
        PostGeneralFormRadioValue value = new PostGeneralFormRadioValue();
        value.setText(getDisplayData());
        return GsonHelper.toJson(value);
    }

    @Override
    public View getView() {
        // The outer view is returned, but the content goes into one of two stubs chosen by
        // verticalMode, so setVerticalMode must be called before this.
        View view = inflater.inflate(R.layout.layout_form_switcher_collapse_style, null, false);
        if (verticalMode)
            rootView = ((ViewStub) view.findViewById(R.id.viewstub_vertical)).inflate();
        else
            rootView = ((ViewStub) view.findViewById(R.id.viewstub_horizontal)).inflate();

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        resultView = (TextView) rootView.findViewById(R.id.tv_result);
        if (!Utils.isNullString(hint))
            resultView.setHint(hint);

        try {
            // A parse failure, or a null result whose getText then throws, is caught and leaves
            // the text empty.
            PostGeneralFormRadioValue value = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormRadioValue.class);
            resultView.setText(value.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }

        GeneralFormRadioDTO dto;
        try {
            // A missing or unreadable extra falls back to an empty DTO, so cascadeOptions then
            // comes from that DTO's defaults.
            dto = GsonHelper.fromJson(formField.getFieldExtra(), GeneralFormRadioDTO.class);
            if (dto == null)
                dto = new GeneralFormRadioDTO();
        } catch (Exception e) {
            e.printStackTrace();
            dto = new GeneralFormRadioDTO();
        }
        cascadeOptions = dto.getCascadeOptions();

        if (readonly) {
            resultView.setCompoundDrawables(null, null, null, null);
            rootView.setEnabled(false);
            resultView.setEnabled(false);
            // The placeholder set here is shown as a hint, so getDisplayData still returns "".
            if (Utils.isNullString(resultView.getText()))
                resultView.setHint(R.string.form_empty);
        }

        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {

                List<GeneralFormFieldCascadeOptionDTO> selectedItems = new ArrayList<>();
                // Rebuilds the current path from the shown text: "A/B/C" gives three items holding
                // only the texts A, B and C, which the panel gets as its preselection; empty text
                // gives none.
                String keys[] = Utils.isNullString(getDisplayData())? null :getDisplayData().split("/");
                if (keys!=null) {
                    for (String key : keys) {
                        GeneralFormFieldCascadeOptionDTO itemDTO = new GeneralFormFieldCascadeOptionDTO();
                        itemDTO.setText(key);
                        selectedItems.add(itemDTO);
                    }
                }

                // The context is cast to Activity, so this view must be created with an Activity
                // context.
                new PanelHalfDialog
                        .Builder((Activity) context)
                        .setDraggable(false)
                        .setOutsideTouchable(true)
                        .setPanelFragmentBuilder(CascadePanelFragment.newBuilder(formField.getFieldName(), cascadeOptions, selectedItems))
                        .setOnShowPanelFragmentListener(new OnShowPanelFragmentListener() {
                            @Override
                            public void onShowPanelFragment(BasePanelFragment panelFragment) {
                                // The callback is attached only when the shown panel is a
                                // CascadePanelFragment; any other panel's picks are not written
                                // back.
                                if (panelFragment instanceof CascadePanelFragment) {
                                    ((CascadePanelFragment)panelFragment).setCallback(new BaseCascadePanelFragment.Callback<GeneralFormFieldCascadeOptionDTO>() {
                                        @Override
                                        public void onClear() {
                                            // Emptying the text is enough to make isInputEmpty
                                            // true.
                                            resultView.setText("");
                                            notifyDataChanged();
                                        }

                                        @Override
                                        public void onConfirm(List<GeneralFormFieldCascadeOptionDTO> list) {
                                            StringBuilder builder = new StringBuilder();
                                            if (CollectionUtils.isNotEmpty(list)) {
                                                // Null entries are skipped, and each text is
                                                // followed by "/".
                                                for (GeneralFormFieldCascadeOptionDTO dto : list) {
                                                    if (dto != null) {
                                                        builder.append(dto.getText());
                                                        builder.append("/");
                                                    }
                                                }
                                            }
                                            // Drops the trailing slash: [A, B] builds "A/B/" and
                                            // ends as "A/B"; an empty or all-null list gives "".
                                            String result = builder.length()>0 ? builder.substring(0, builder.length()-1) : "";
                                            resultView.setText(result);
                                            notifyDataChanged();
                                        }
                                    });
                                }
                            }
                        })
                        .show();
            }
        });
        return view;
    }

    @Override
    public boolean isInputEmpty() {
        // Only visible text counts; a hint shown on a read-only row leaves this true.
        return TextUtils.isEmpty(getDisplayData());
    }
}
