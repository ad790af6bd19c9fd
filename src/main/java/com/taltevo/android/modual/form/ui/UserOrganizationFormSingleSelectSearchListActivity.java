/*
 * Shows a searchable single-choice list of organization entries and supplies the
 * AddressModel-specific pieces that its generic base activity calls. The launcher writes the
 * option list and the current choice as JSON extras under "options" and "selectedOption".
 * parseOptions and getSelectedOption turn that JSON back into AddressModel objects, createAdapter
 * builds the list rows, and putSelectedOption writes the chosen entry back as JSON. Search results
 * come from AddressCache for the keyword, not from filtering the list passed in.
 */
package com.taltevo.android.modual.form.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.form.adapter.BaseListSingleSelectAdapter;
import com.taltevo.android.modual.form.adapter.UserOrganizationListSingleSelectAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserOrganizationFormSingleSelectSearchListActivity extends BaseFormSingleSelectSearchListActivity<AddressModel> {

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized List<AddressModel> search(List<AddressModel> originOptions, String keyword) {
        return AddressCache.getOrganizationOrderByCapitalPinyin(UserOrganizationFormSingleSelectSearchListActivity.this, keyword);
    }

    @Override
    protected List<AddressModel> parseOptions(String optionsJson) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a list
        // of AddressModel objects.
        return GsonHelper.fromJson(optionsJson, new TypeToken<List<AddressModel>>(){}.getType());
    }

    @Override
    protected AddressModel getSelectedOption(Intent intent, String extraKey) {
        return GsonHelper.fromJson(intent.getStringExtra(extraKey), AddressModel.class);
    }

    @Override
    protected BaseListSingleSelectAdapter<AddressModel> createAdapter(Context context, List<AddressModel> options, AddressModel selectedOption) {
        return new UserOrganizationListSingleSelectAdapter(context, options, selectedOption);
    }

    @Override
    protected void putSelectedOption(Intent intent, AddressModel selectedOption) {
        // The choice is stored under the same key and in the same JSON form that the launcher uses
        // for the initial selection.
        intent.putExtra("selectedOption", GsonHelper.toJson(selectedOption));
    }

    public static void actionActivityForResult(Activity context, List<AddressModel> optionList, AddressModel selectedOption, int requestCode){
        Intent intent = new Intent(context, UserOrganizationFormSingleSelectSearchListActivity.class);
        intent.putExtra("options", GsonHelper.toJson(optionList));
        intent.putExtra("selectedOption", GsonHelper.toJson(selectedOption));
        context.startActivityForResult(intent, requestCode);
        // Must follow startActivityForResult right away so that it applies to the transition just
        // started, which slides the screen in from the bottom.
        context.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

}
