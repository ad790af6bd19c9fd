/*
 * Single-choice list of plain strings, each shown as it is and matched to the selection with
 * equals.
 */
package com.taltevo.android.modual.form.adapter;

import android.content.Context;

import java.util.List;

public class ListSingleSelectAdapter extends BaseListSingleSelectAdapter<String> {
    public ListSingleSelectAdapter(Context context, List<String> items, String selectedOption) {
        super(context, items, selectedOption);
    }

    @Override
    protected boolean isSameOption(String t1, String t2) {
        // A null item never matches, even when the selection is also null.
        if (t1 != null){
            return t1.equals(t2);
        }else {
            return false;
        }
    }

    @Override
    protected CharSequence getDisplayText(String s) {
        // A null string gives null text, which TextView shows as empty.
        return s;
    }
}
