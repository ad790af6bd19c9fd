/*
 * Selected-items dialog for plain string entries, built on the shared dialog base with a string
 * list adapter.
 */
package com.taltevo.android.oa.multicheck;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.oa.multicheck.adapter.BaseListSelectedAdapter;
import com.taltevo.android.oa.multicheck.adapter.ListSelectedAdapter;

import java.util.List;

public class SelectedFormDialog extends BaseSelectedFormDialog<String> {

    public SelectedFormDialog(@NonNull Context context, List<String> selectedList) {
        super(context, selectedList);
    }

    @Override
    protected BaseListSelectedAdapter<String> createAdapter(Context context, List<String> selectedList) {
        // Passes the dialog's own context from getContext() instead of the context parameter.
        return new ListSelectedAdapter(getContext(), selectedList);
    }
}
