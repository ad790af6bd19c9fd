package com.taltevo.android.modual.standardlaunchpad.layoutmanagement.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.util.List;

/**
 * The components (item groups) of a launchpad in their order, each with its handle to drag it to
 * another place.
 */
public class LaunchPadLayoutItemAdapter extends BaseQuickAdapter<ItemGroupDTO, BaseViewHolder> implements DraggableModule {

    public LaunchPadLayoutItemAdapter(Context context, List<ItemGroupDTO> data) {
        super(R.layout.recycler_item_workbench_layout_order_edit, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ItemGroupDTO item) {
        String name = item == null ? "" : (Utils.isNullString(item.getTitle()) ? item.getGroupName() : item.getTitle());
        holder.setText(R.id.tv_component_name, name);
    }
}
