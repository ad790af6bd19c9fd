/*
 * Specialises the generic single-select picker for plain strings. newIntent puts the options in as
 * JSON and the selection as a bare string. The base class reads them back through parseOptions and
 * getSelectedOption, shows them with a ListSingleSelectAdapter, and returns the pick through
 * putSelectedOption. Search and loading hooks do nothing here.
 */
package com.taltevo.android.modual.form.ui;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.modual.form.adapter.BaseListSingleSelectAdapter;
import com.taltevo.android.modual.form.adapter.ListSingleSelectAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.List;

/**
 * Picker for plain text options; the choice goes back as the bare string under "selectedOption".
 */
public class FormSingleSelectListActivity extends BaseFormSingleSelectListActivity<String> {

    public static Intent newIntent(Context context, String displayName, List<String> options, String selectedOption) {
        Intent intent = new Intent(context, FormSingleSelectListActivity.class);
        // "displayName" is a literal key, while the options and selection use the base class
        // constants, so the base reads them back under the same keys.
        intent.putExtra("displayName", displayName);
        intent.putExtra(KEY_OPTIONS, GsonHelper.toJson(options));
        intent.putExtra(KEY_SELECTED_OPTION, selectedOption);
        return intent;
    }

    @Override
    protected List<String> parseOptions(String json) {
        // Reverses the toJson in newIntent, keeping the element type as String.
        return GsonHelper.fromJson(json, new TypeToken<List<String>>(){}.getType());
    }

    @Override
    protected String getSelectedOption(Intent intent, String key) {
        return intent.getStringExtra(key);
    }

    @Override
    protected BaseListSingleSelectAdapter<String> createAdapter(Context context, List<String> options, String selectedOption) {
        return new ListSingleSelectAdapter(context, options, selectedOption);
    }

    @Override
    protected void putSelectedOption(Intent intent, String option) {
        // The pick goes back under the same key newIntent used for the incoming selection.
        intent.putExtra(KEY_SELECTED_OPTION, option);
    }

    @Override
    protected void startSearch(List<String> options, String selectedOption) {
        // Plain options have no search screen.
    }

    @Override
    protected void updateLoadingState(BaseListSingleSelectAdapter<String> adapter) {
        // The options come complete in the intent; nothing loads.
    }
}
