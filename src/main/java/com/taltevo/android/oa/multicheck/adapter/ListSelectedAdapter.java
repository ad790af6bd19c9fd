/*
 * Shows each selected string as its own label in a base selected-list adapter; a null string is
 * passed through unchanged.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;

import java.util.List;

public class ListSelectedAdapter extends BaseListSelectedAdapter<String> {
    public ListSelectedAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(String item) {
        return item;
    }
}
