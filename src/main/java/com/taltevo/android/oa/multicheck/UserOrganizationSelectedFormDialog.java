/*
 * Selected-items dialog for user and organization address models, built on the shared dialog base.
 */
package com.taltevo.android.oa.multicheck;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.oa.multicheck.adapter.BaseListSelectedAdapter;
import com.taltevo.android.oa.multicheck.adapter.UserOrganizationListSelectedAdapter;

import java.util.List;

public class UserOrganizationSelectedFormDialog extends BaseSelectedFormDialog<AddressModel> {

    public UserOrganizationSelectedFormDialog(@NonNull Context context, List<AddressModel> selectedList) {
        super(context, selectedList);
    }

    @Override
    protected BaseListSelectedAdapter<AddressModel> createAdapter(Context context, List<AddressModel> selectedList) {
        // Called during base construction, so it depends only on its arguments. It wraps the
        // caller's list so that removals there change the caller's selection.
        return new UserOrganizationListSelectedAdapter(context, selectedList);
    }
}
