/*
 * Binds each LockDevice to a list row: the row background cycles through four colored drawables by
 * position, and the row shows a name line and an owner line, hiding the owner line when there is
 * no owner text.
 */
package com.taltevo.android.vendor.module.aclink.main.bluetooth.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.LockDevice;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothOpenDoorAdapter extends BaseQuickAdapter<LockDevice, BaseViewHolder> {

    private final List<Integer> backgroundResIds = CollectionsKt.listOf(
            R.drawable.aclink_bg_bluetooth_item_blue,
            R.drawable.aclink_bg_bluetooth_item_green,
            R.drawable.aclink_bg_bluetooth_item_purple,
            R.drawable.aclink_bg_bluetooth_item_orange
    );

    public BluetoothOpenDoorAdapter(ArrayList<LockDevice> data) {
        super(R.layout.aclink_recycler_item_bluetooth, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, LockDevice item) {
        int position = holder.getAdapterPosition();
        // Position modulo the list size cycles the colors; for example row 5 gives 5 % 4 = 1, the
        // green drawable, and row 8 wraps back to blue.
        holder.itemView.setBackgroundResource(backgroundResIds.get(position % backgroundResIds.size()));
        // The name falls back from display name to Bluetooth name to an empty string; the owner
        // view gets empty text on null and is hidden when the owner is null or only whitespace.
        holder.setText(R.id.tv_name, item.getDisplayName() == null ? item.getBtName() == null ? "" : item.getBtName() : item.getDisplayName())
                .setText(R.id.tv_company, item.getOwnerName()==null?"":item.getOwnerName())
                .setGone(R.id.tv_company, item.getOwnerName()== null || StringsKt.isBlank(item.getOwnerName()));
    }

}
