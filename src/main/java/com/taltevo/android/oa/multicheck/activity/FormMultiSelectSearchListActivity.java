/*
 * Filters the form's text options by keyword on the shared search screen and orders the matches by
 * pinYin. Selections are value strings, matched and edited by the same rules as in
 * FormMultiSelectListActivity.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.oa.multicheck.adapter.ListMultiSelectAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FormMultiSelectSearchListActivity extends BaseFormMultiSelectSearchListActivity<FormMultiSelectListActivity.Item, String> {

    public static void actionActivityForResult(Activity activity, String allItems, String selectedItems, int requestCode) {
        Intent intent = new Intent(activity, FormMultiSelectSearchListActivity.class);
        intent.putExtra(KEY_SELECTED_LIST, selectedItems);
        intent.putExtra(KEY_MULTI_LIST, allItems);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    @Override
    public synchronized List<FormMultiSelectListActivity.Item> search(List<FormMultiSelectListActivity.Item> allItems, String keyword) {
        final List<FormMultiSelectListActivity.Item> searchResults = new ArrayList<>();

        // The keyword is quoted, so it matches literally, and case is ignored. find looks for it
        // anywhere in the value: for example, keyword "A.b" matches the value "xa.bc" but not
        // "axbc".
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        for (FormMultiSelectListActivity.Item item : allItems) {
            if (pattern.matcher(item.getValue()).find()) {
                searchResults.add(item);
            }
        }

        // Orders the matches by String.compareTo on pinYin, which compares character values. A
        // pair where either item or either pinYin is null counts as equal.
        Collections.sort(searchResults, new Comparator<FormMultiSelectListActivity.Item>() {
            @Override
            public int compare(FormMultiSelectListActivity.Item o1, FormMultiSelectListActivity.Item o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getPinYin() != null && o2.getPinYin() != null) {
                        return o1.getPinYin().compareTo(o2.getPinYin());
                    }
                }
                return 0;
            }
        });

        return searchResults;
    }

    @Override
    protected List<FormMultiSelectListActivity.Item> parseMultiList(String string) {
        return (List<FormMultiSelectListActivity.Item>) GsonHelper.fromJson(string, new TypeToken<List<FormMultiSelectListActivity.Item>>() {
        }.getType());
    }

    @Override
    protected List<String> parseSelectedList(String string) {
        return (List<String>) GsonHelper.fromJson(string, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    protected String findSelected(List<String> selectedItems, FormMultiSelectListActivity.Item item) {
        if (selectedItems != null && item != null) {
            for (String selected : selectedItems) {
                if (selected != null && selected.equals(item.getValue())) {
                    return selected;
                }
            }
        }
        return null;
    }

    @Override
    protected void removeSelected(List<String> selectedItems, String value) {
        // Removes the first entry equal to value, so with duplicate values only one copy goes per
        // tap.
        selectedItems.remove(value);
    }

    @Override
    protected void addSelected(List<String> selectedItems, FormMultiSelectListActivity.Item item) {
        // Only the value is stored, and the selection returned under "list" is therefore a JSON
        // list of strings.
        selectedItems.add(item.getValue());
    }

    @Override
    protected BaseListMultiSelectAdapter<FormMultiSelectListActivity.Item, String> createAdapter(Context context, List<FormMultiSelectListActivity.Item> items, List<String> selectedValues) {
        return new ListMultiSelectAdapter(this, items, selectedValues);
    }

}
