/*
 * Binds the pinned door keys to rows showing door name and owner name, with a null name shown as
 * an empty string.
 */
package com.taltevo.android.vendor.module.aclink.main.key.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

/**
 * Implementing DraggableModule gives the adapter the drag module that TopKeyActivity uses to
 * enable dragging and listen for drag end.
 */
public final class TopKeyAdapter extends BaseQuickAdapter<DoorAuthLiteDTO, BaseViewHolder> implements DraggableModule {

    public TopKeyAdapter(List<DoorAuthLiteDTO>  data) {
        super(R.layout.aclink_recycler_item_top_key, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorAuthLiteDTO item) {
        holder.setText(R.id.tv_ac_name, item.getDoorName() == null ? "" : item.getDoorName())
                .setText(R.id.tv_company_name, item.getOwnerName() == null ? "" : item.getOwnerName());
    }
}
