package com.taltevo.android.vendor.module.aclink.main.key.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel;

import java.util.Arrays;
import java.util.List;

/**
 * The key search results: one card per key, as MyKeyAdapter shows them, for the key rows the
 * search builds (AclinkModel). The card colour cycles by position; the top badge shows for pinned
 * keys, the temporary badge for any authorisation that is not permanent.
 */
public final class MyNewKeyAdapter extends BaseQuickAdapter<AclinkModel, BaseViewHolder> {

    private final List<Integer> backgrounds = Arrays.asList(R.drawable.aclink_bg_key_item_blue_flat_with_shadow,
            R.drawable.aclink_bg_key_item_green_flat_with_shadow,
            R.drawable.aclink_bg_key_item_purple_flat_with_shadow,
            R.drawable.aclink_bg_key_item_orange_flat_with_shadow);

    public MyNewKeyAdapter(List<AclinkModel> data) {
        super(R.layout.aclink_recycler_item_my_key, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AclinkModel model) {
        DoorAuthLiteDTO item = model.getDto();
        boolean top = model.getItemType() == AclinkModel.TOP || model.getItemType() == AclinkModel.TOP_NEAR;
        boolean temporary = item.getAuthType() != null && item.getAuthType().byteValue() != DoorAuthType.FOREVER.getCode();
        holder.setBackgroundResource(R.id.card, backgrounds.get(holder.getAdapterPosition() % 4))
                .setText(R.id.tv_door_name, item.getDoorName() == null ? "" : item.getDoorName())
                .setText(R.id.tv_company_name, item.getOwnerName() == null ? "" : item.getOwnerName())
                .setGone(R.id.tv_top, !top)
                .setGone(R.id.tv_temp_auth, !temporary)
                .setGone(R.id.space, !temporary);
    }
}
