/*
 * Binds remote-open door keys into rows with a door name, an owner line hidden when null or blank,
 * and a background that cycles through four colors by row position.
 */
package com.taltevo.android.vendor.module.aclink.main.remote;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.android.vendor.module.aclink.R;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class RemoteOpenDoorAdapter extends BaseQuickAdapter<AesUserKeyDTO, BaseViewHolder> {
    public RemoteOpenDoorAdapter(List<AesUserKeyDTO> data) {
        super(R.layout.aclink_recycler_item_bluetooth, data);
    }

    /**
     * Position modulo 4 picks the entry, so rows 0–3 get blue, green, purple and orange, and row 4
     * repeats blue.
     */
    private final List<Integer> backgroundResIds = CollectionsKt.listOf(
            R.drawable.aclink_bg_bluetooth_item_blue,
            R.drawable.aclink_bg_bluetooth_item_green,
            R.drawable.aclink_bg_bluetooth_item_purple,
            R.drawable.aclink_bg_bluetooth_item_orange
    );

    @Override
    protected void convert(BaseViewHolder holder, AesUserKeyDTO item) {
        holder.itemView.setBackgroundResource(backgroundResIds.get(holder.getAdapterPosition() % 4));
        // Null names bind as empty text, and the owner view is then hidden rather than left empty.
        holder.setText(R.id.tv_name, item.getDoorName() != null ? item.getDoorName() : "")
                .setText(R.id.tv_company, item.getOwnerName() != null ? item.getOwnerName() : "")
                .setGone(R.id.tv_company, item.getOwnerName() == null || StringsKt.isBlank(item.getOwnerName()));
    }
}
