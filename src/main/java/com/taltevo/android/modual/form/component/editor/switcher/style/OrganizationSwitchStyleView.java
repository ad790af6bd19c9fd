/*
 * Lets the user pick an enterprise on another screen and stores it as a radio-style value: the
 * text is the enterprise name and the value is its id. getView restores enterprise from the
 * field's JSON value and makes the row launch the chooser. onActivityResult replaces enterprise
 * from the returned extra, then calls notifyDataChanged. Validation, emptiness and the serialised
 * value all depend on enterprise having a non-null id.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.AuthChooseEnterpriseActivity;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;

import java.util.List;

public class OrganizationSwitchStyleView extends BaseStyleView {
    public OrganizationSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String separator) {
        super(context, component, formField, options, selectedOptions, separator);
    }

    @Override
    public CheckResult checkInput() {
        CheckResult result = new CheckResult();
        // An empty field fails only when it is required; otherwise the default CheckResult is
        // returned.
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
        // Returns an empty string rather than null when there is no enterprise or no name.
        return null != enterprise && !Utils.isNullString(enterprise.getName()) ? enterprise.getName() : "";
    }

    @Override
    public String getFieldValue() {
        // The guard ensures enterprise and its id are non-null before getId is read below.
        if (isInputEmpty()) {
            return null;
        }
        PostGeneralFormRadioValue value = new PostGeneralFormRadioValue();
        value.setText(getDisplayData());
        value.setValue(String.valueOf(enterprise.getId()));
        return GsonHelper.toJson(value);
    }

    protected View rootView;
    private TextView resultView;
    private EnterpriseDTO enterprise;

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.layout_form_switcher_organization, null, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        resultView = (TextView) rootView.findViewById(R.id.tv_result);
        if (!Utils.isNullString(hint)) {
            resultView.setHint(hint);
        }

        try {
            PostGeneralFormRadioValue selectedOption = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormRadioValue.class);
            // enterprise is created before the value is checked, so with no stored value it has a
            // null id and isInputEmpty stays true. A non-numeric value makes Long.valueOf throw,
            // and the catch then leaves the id null and the text blank.
            enterprise = new EnterpriseDTO();
            if (null != selectedOption) {
                enterprise.setId(Long.valueOf(selectedOption.getValue()));
                enterprise.setName(selectedOption.getText());
                resultView.setText(selectedOption.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readonly) {
            resultView.setCompoundDrawables(null, null, null, null);
            rootView.setEnabled(false);
            resultView.setEnabled(false);
            // In read-only mode, an unset selection shows the placeholder as real text rather than
            // as a hint.
            if (Utils.isNullString(resultView.getText())) {
                resultView.setText(R.string.form_empty);
            }
        }

        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // onActivityResult below does not check the request code, so any OK result that
                // reaches this view is read as an enterprise choice.
                component.startActivityForResult(AuthChooseEnterpriseActivity.newIntentForResult(context, null, null), 0);
            }
        });

        return rootView;
    }

    @Override
    public boolean isInputEmpty() {
        return null == enterprise || null == enterprise.getId();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (null != data && null != data.getExtras()) {
                try {
                    // If the extra is missing or unparsable, the enterprise chosen earlier is
                    // kept.
                    enterprise = GsonHelper.fromJson(data.getStringExtra("key_enterprise_dto"), EnterpriseDTO.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != enterprise) {
                resultView.setText(getDisplayData());
            }

            // Notifies even when enterprise did not change. Returning true marks the result as
            // handled.
            notifyDataChanged();
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }
}
