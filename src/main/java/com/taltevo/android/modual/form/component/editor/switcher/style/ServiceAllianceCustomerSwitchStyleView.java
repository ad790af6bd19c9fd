/*
 * Lets the user choose a customer enterprise on another screen, scoped to the current community,
 * and stores it as a radio-style value of name plus id. getView inflates the vertical or
 * horizontal variant and restores enterprise from the field's JSON value. Tapping the row launches
 * the chooser with request code 1001. onActivityResult handles only that code together with
 * RESULT_OK, reading the enterprise JSON from the returned extras. Validation, emptiness and the
 * serialised value all depend on enterprise having a non-null id.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceChooseEnterpriseActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;

import java.util.List;

public class ServiceAllianceCustomerSwitchStyleView extends BaseStyleView {
    public ServiceAllianceCustomerSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String separator) {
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
        // Only the ViewStub matching verticalMode is inflated. Listeners attach to that inner
        // view, while the outer source view is returned.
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
            PostGeneralFormRadioValue selectedOption = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormRadioValue.class);
            // enterprise exists even with no stored value, but its id stays null, so the field
            // reads as empty. A non-numeric stored value makes Long.valueOf throw, and the catch
            // then leaves the text blank.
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
            // In read-only mode, an unset selection shows the placeholder as real text.
            if (Utils.isNullString(resultView.getText())) {
                resultView.setText(R.string.form_empty);
            }
        }

        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The chooser is scoped to the community id that CommunityHelper currently
                // reports.
                Long currentCommunity = CommunityHelper.getCommunityId();
                component.startActivityForResult(ServiceAllianceChooseEnterpriseActivity.buildIntent(context, currentCommunity), 1001);
            }
        });

        return source;
    }

    @Override
    public boolean isInputEmpty() {
        return null == enterprise || null == enterprise.getId();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code or result code go to the base class.
        if (Activity.RESULT_OK == resultCode && requestCode == 1001) {
            if (null != data && null != data.getExtras()) {
                try {
                    // If the extra is missing or unparsable, the enterprise chosen earlier is
                    // kept.
                    enterprise = GsonHelper.fromJson(data.getStringExtra("EnterpriseDTO"), EnterpriseDTO.class);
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
