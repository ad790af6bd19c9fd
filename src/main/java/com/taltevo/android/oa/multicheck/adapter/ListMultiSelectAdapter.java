/*
 * Checkbox adapter for plain Item rows whose selection is kept as a list of chosen value strings.
 * An item is checked when its value is in that list, and the value also serves as its label.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;

import com.taltevo.android.oa.multicheck.activity.FormMultiSelectListActivity.Item;

import java.util.List;

public class ListMultiSelectAdapter extends BaseListMultiSelectAdapter<Item, String> {

    public ListMultiSelectAdapter(Context context, List<Item> items, List<String> selectedList) {
        super(context, items, selectedList);
    }

    @Override
    protected boolean isItemSelected(List<Item> items, List<String> selectedItems, Item item) {
        if (selectedItems != null && item != null) {
            // Uses List.contains, so the match is equals on the string; two items with the same
            // value are checked or unchecked together.
            return selectedItems.contains(item.getValue());
        }
        return false;
    }

    @Override
    protected CharSequence getItemText(List<Item> items, List<String> selectedItems, Item item) {
        if (item != null) {
            return  item.getValue();
        }
        return null;
    }
}
