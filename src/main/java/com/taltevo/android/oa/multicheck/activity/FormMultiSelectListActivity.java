/*
 * Drives the multi-select form screen for plain text options. Each row is an Item, and the
 * selection is kept as a list of the items' value strings. The intent carries both lists as JSON,
 * and searching opens FormMultiSelectSearchListActivity with the same two lists.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.oa.multicheck.BaseSelectedFormDialog;
import com.taltevo.android.oa.multicheck.SelectedFormDialog;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.oa.multicheck.adapter.ListMultiSelectAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FormMultiSelectListActivity extends BaseFormMultiSelectListActivity<FormMultiSelectListActivity.Item, String> {

    /**
     * value is the text that is stored in the selection and matched by search; pinYin is used only
     * to order search results.
     */
    public static class Item {
        private String pinYin;
        private String value;

        public String getPinYin() {
            return pinYin;
        }

        public String getValue() {
            return value;
        }

        public void setPinYin(String pinYin) {
            this.pinYin = pinYin;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Unlike the community launcher, both list extras are always put, whatever allItems holds.
     */
    public static Intent newIntent(Context context, String displayName, List<Item> allItems, List<String> selectedItems) {
        Intent intent = new Intent(context, FormMultiSelectListActivity.class);

        intent.putExtra("displayName", displayName);
        intent.putExtra("key_multi_list", GsonHelper.toJson(allItems));
        intent.putExtra("key_selected_list", GsonHelper.toJson(selectedItems));

        return intent;
    }

    @Override
    protected List<Item> parseMultiList(String string) {
        return (List<Item>) GsonHelper.fromJson(string, new TypeToken<List<Item>>() {
        }.getType());
    }

    @Override
    protected List<String> parseSelectedList(String string) {
        return (List<String>) GsonHelper.fromJson(string, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    protected BaseListMultiSelectAdapter<Item, String> createAdapter(Context context, List<Item> items, List<String> selectedValues) {
        return new ListMultiSelectAdapter(this, items, selectedValues);
    }

    @Override
    protected String findSelected(List<String> selectedItems, Item item) {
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
        selectedItems.remove(value);
    }

    @Override
    protected void addSelected(List<String> selectedItems, Item item) {
        // Only the value is kept, so the returned selection is a list of strings.
        selectedItems.add(item.getValue());
    }

    @Override
    protected BaseSelectedFormDialog<String> createSelectedDialog(Context context, List<String> selectedItems) {
        return new SelectedFormDialog(this, selectedItems);
    }

    @Override
    protected void onSearch(List<Item> allItems, List<String> selected) {
        FormMultiSelectSearchListActivity.actionActivityForResult(this, GsonHelper.toJson(allItems), GsonHelper.toJson(selected), 0);
    }

    @Override
    protected void onAdapterUpdated(BaseListMultiSelectAdapter<Item, String> adapter) {

    }

}
