/*
 * Shows a form field whose answer is one building and apartment, picked on a separate
 * building-switch screen and kept as an ApartmentBriefInfoDTO plus a separate building id. getView
 * restores both from the field's stored radio value, and a click on the row launches the picker.
 * onActivityResult stores the pick, redraws the text and announces the change. getDisplayData and
 * getFieldValue rebuild the display text and the posted JSON from that same state. isInputEmpty
 * needs the apartment, its id and the building id all present.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.modual.form.ui.SwitchBuildingFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.ApartmentBriefInfoDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;

import java.util.List;

public class AddressSwitchStyleView extends BaseStyleView {

    private TextView resultView;
    protected View rootView;

    /**
     * Kept apart from the apartment DTO; null until it is restored from a stored value or set by a
     * pick.
     */
    private Long buildingId;
    private ApartmentBriefInfoDTO apartment;

    public AddressSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String msgHint) {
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
        // Both names must be non-empty; building "B1" and apartment "101" give "B1/101", and any
        // other case gives "".
        if (apartment != null && !Utils.isNullString(apartment.getBuildingName()) && !Utils.isNullString(apartment.getApartmentName()))
            return apartment.getBuildingName() + "/" + apartment.getApartmentName();
        return "";
    }

    @Override
    public String getFieldValue() {
        if (isInputEmpty())
            return null;
        // isInputEmpty has just ensured apartment is non-null, so its names and id can be read
        // below. The names are comma-joined, e.g. "B1,101", which getView splits back; the ids
        // travel as custom-data JSON under buildingId and addressId.
        PostGeneralFormRadioValue value = new PostGeneralFormRadioValue();
        value.setText(getDisplayData());
        value.setValue(apartment.getBuildingName() + "," + apartment.getApartmentName());

        JSONObject jsonObject = new JSONObject();
        if (buildingId!=null)
            jsonObject.put("buildingId", buildingId);
        if (apartment.getId()!=null)
            jsonObject.put("addressId", apartment.getId());

        value.setCustomData(jsonObject.toString());
        return GsonHelper.toJson(value);
    }

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.layout_form_switcher_address, null, false);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        resultView = (TextView) rootView.findViewById(R.id.tv_result);
        if (!Utils.isNullString(hint))
            resultView.setHint(hint);

        try {
            PostGeneralFormRadioValue value = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormRadioValue.class);
            // A fresh apartment is made even when nothing is stored, so apartment is non-null from
            // here on but still counts as empty until both ids arrive.
            apartment = new ApartmentBriefInfoDTO();
            if (value != null) {
                if (value.getCustomData()!=null) {
                    JSONObject jsonObject = new JSONObject(value.getCustomData());
                    // Any exception while reading the stored JSON is caught and printed below,
                    // leaving only the fields set before it.
                    apartment.setId(jsonObject.getLong("addressId"));
                    buildingId = jsonObject.getLong("buildingId");
                }
                if (value.getValue() != null) {
                    // Splits on every comma and keeps only the first two parts, so "B1,101" gives
                    // building "B1" and apartment "101"; a single part sets only the building.
                    String[] args = value.getValue().split(",");
                    if (args.length >= 1)
                        apartment.setBuildingName(args[0]);
                    if (args.length >= 2)
                        apartment.setApartmentName(args[1]);
                }
                resultView.setText(value.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The placeholder goes into the TextView only, so getDisplayData and getFieldValue still
        // depend on apartment.
        if (readonly) {
            resultView.setCompoundDrawables(null, null, null, null);
            rootView.setEnabled(false);
            resultView.setEnabled(false);
            if (Utils.isNullString(resultView.getText()))
                resultView.setText(R.string.form_empty);
        }

        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Bundle bundle = new Bundle();
                // The community id is passed only when one is set, so the picker can open without
                // it.
                if (CommunityHelper.getCommunityId()!=null)
                    bundle.putLong("communityId", CommunityHelper.getCommunityId());
                Intent intent = FragmentLaunch.newIntent(context, SwitchBuildingFragment.class.getName(), bundle);
                // Request code 0; onActivityResult below does not check the request code.
                component.startActivityForResult(intent, 0);
            }
        });

        return rootView;
    }

    @Override
    public boolean isInputEmpty() {
        return apartment==null || apartment.getId() == null || buildingId == null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if (data!=null && data.getExtras() != null) {
                // Bundle.getLong gives 0 when the key is absent, so after an OK result with extras
                // buildingId is no longer null even if the picker sent none.
                buildingId = data.getExtras().getLong("buildingId");
                String json = data.getExtras().getString("apartment");
                if (!Utils.isNullString(json)) {
                    try {
                        // A parse failure is printed and keeps the previous apartment.
                        apartment = GsonHelper.fromJson(json, ApartmentBriefInfoDTO.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs for every OK result, so the change notification fires even when no extras came
            // back.
            if (apartment != null)
                resultView.setText(getDisplayData());
            notifyDataChanged();
            return true;
        }
        // Non-OK results fall through to the base, which returns false.
        return super.onActivityResult(requestCode, resultCode, data);
    }
}
