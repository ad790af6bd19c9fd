/*
 * Selected-items dialog for community models. It supplies a community list adapter to the shared
 * dialog base and adds no behavior of its own.
 */
package com.taltevo.android.oa.multicheck;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.oa.multicheck.adapter.BaseListSelectedAdapter;
import com.taltevo.android.oa.multicheck.adapter.CommunityListSelectedAdapter;

import java.util.List;

public class CommunitySelectedFormDialog extends BaseSelectedFormDialog<CommunityModel> {

    public CommunitySelectedFormDialog(@NonNull Context context, List<CommunityModel> selectedList) {
        super(context, selectedList);
    }

    @Override
    protected BaseListSelectedAdapter<CommunityModel> createAdapter(Context context, List<CommunityModel> selectedList) {
        return new CommunityListSelectedAdapter(context, selectedList);
    }

}
