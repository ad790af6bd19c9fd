/*
 * Binds QR-key rows. The card background cycles through four colors by row position. The row shows
 * the display name when present and otherwise the raw door name, hides the owner line when it is
 * empty, and shows the temporary badge only for non-permanent auth types.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.android.vendor.module.aclink.R;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class QRCodeListAdapter extends BaseQuickAdapter<DoorAccessQRKeyDTO, BaseViewHolder> {

    /**
     * Order matters: position modulo 4 indexes this list, so row 0 is blue, 1 green, 2 purple, 3
     * orange, and row 5 is green again.
     */
    private final List<Integer> backgroundResIds = CollectionsKt.listOf(
            R.drawable.aclink_bg_bluetooth_item_blue_flat_with_shadow,
            R.drawable.aclink_bg_bluetooth_item_green_flat_with_shadow,
            R.drawable.aclink_bg_bluetooth_item_purple_flat_with_shadow,
            R.drawable.aclink_bg_bluetooth_item_orange_flat_with_shadow
    );

    public QRCodeListAdapter(ArrayList<DoorAccessQRKeyDTO> data) {
        super(R.layout.aclink_recycler_item_qr, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorAccessQRKeyDTO item) {
        holder.itemView.setBackgroundResource(backgroundResIds.get(holder.getAdapterPosition() % 4));
        String doorDisplayName = item.getDoorDisplayName();
        String ownerName = item.getOwnerName();
        // isBlank treats whitespace-only text as missing, so a display name of "  " falls back to
        // the door name.
        holder.setText(
                R.id.tv_door_name, doorDisplayName == null || StringsKt.isBlank(doorDisplayName)
                        ? item.getDoorName()
                        : item.getDoorDisplayName()
        ).setText(R.id.tv_company_name, ownerName != null ? ownerName : "")
                .setGone(
                        R.id.tv_company_name, ownerName == null || StringsKt.isBlank(ownerName)
                ).setGone(R.id.tv_temp_auth, item.getAuthType() == null || item.getAuthType() == DoorAuthType.FOREVER.getCode());
    }
}
