/*
 * Binds ProjectDTO items to rows of a BaseQuickAdapter list, writing only each project's name into
 * the row's tv_name view.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.rest.acl.ProjectDTO;

import java.util.List;

/**
 * The projects an administrator can manage door access in, one name per row.
 */
public class ChooseSceneAdapter extends BaseQuickAdapter<ProjectDTO, BaseViewHolder> {
    public ChooseSceneAdapter(@Nullable List<ProjectDTO> data) {
        // Every row inflates this one layout, since the adapter defines no item types.
        super(R.layout.aclink_recycler_item_choose_scene, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectDTO item) {
        // BaseQuickAdapter calls this for each row it binds, so a recycled row always gets the
        // current project's name.
        helper.setText(R.id.tv_name, item.getProjectName());
    }
}
