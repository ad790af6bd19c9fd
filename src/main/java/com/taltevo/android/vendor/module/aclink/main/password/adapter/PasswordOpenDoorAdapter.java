/*
 * Binds each door-access entry to one row of a password-open list. The row background rotates by
 * position, and the door and owner names are shown with null text as empty. Small tag views are
 * shown or hidden from the entry's auth type and from whether its description is "top". Parsing
 * upstream sets that marker on pinned entries.
 */
package com.taltevo.android.vendor.module.aclink.main.password.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.android.vendor.module.aclink.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class PasswordOpenDoorAdapter extends BaseQuickAdapter<DoorAuthDTO, BaseViewHolder> {

    /**
     * Four backgrounds picked in turn by adapter position, so the colours repeat every four rows.
     */
    private final List<Integer> backgroundResIds = CollectionsKt.listOf(
            R.drawable.aclink_bg_bluetooth_item_blue_flat_with_shadow_pwd,
            R.drawable.aclink_bg_bluetooth_item_green_flat_with_shadow_pwd,
            R.drawable.aclink_bg_bluetooth_item_purple_flat_with_shadow_pwd,
            R.drawable.aclink_bg_bluetooth_item_orange_flat_with_shadow_pwd);

    public PasswordOpenDoorAdapter(ArrayList<DoorAuthDTO> data) {
        super(R.layout.aclink_recycler_item_password, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoorAuthDTO item) {
        Intrinsics.checkParameterIsNotNull(helper, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Position modulo 4 picks the background, e.g. position 5 gives 5 % 4 = 1, the second
        // drawable. Row 0 and row 4 share the first.
        helper.itemView.setBackgroundResource(this.backgroundResIds.get(helper.getAdapterPosition() % 4));
        helper.setText(R.id.name, item.getDoorName() == null ? "" : item.getDoorName())
                .setText(R.id.company, item.getOwnerName() == null ? "" : item.getOwnerName())
                .setGone(R.id.company, item.getOwnerName() == null || StringsKt.isBlank((CharSequence) item.getOwnerName()))
                .setGone(R.id.tag_container, item.getAuthType() == null || item.getAuthType() == DoorAuthType.FOREVER.getCode() || Intrinsics.areEqual("top", (Object) item.getDescription()))
                .setGone(R.id.tv_tag_temp_auth, item.getAuthType() == null || item.getAuthType() == DoorAuthType.FOREVER.getCode())
                .setGone(R.id.tv_tag_top, !Intrinsics.areEqual("top", (Object) item.getDescription()));
    }
}
