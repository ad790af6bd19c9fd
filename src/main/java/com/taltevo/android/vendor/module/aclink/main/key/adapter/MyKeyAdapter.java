/*
 * Binds door keys to card rows that cycle through four background colours, mark pinned keys and
 * show a temporary label for keys that are not permanent. The adapter also takes the paging
 * support of LoadMoreModule.
 */
package com.taltevo.android.vendor.module.aclink.main.key.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MyKeyAdapter extends BaseQuickAdapter<DoorAuthLiteDTO, BaseViewHolder> implements LoadMoreModule {

    /**
     * Four card backgrounds in a fixed order; convert picks one by position, so the colours repeat
     * every four rows.
     */
    private final List<Integer> backgrounds = Arrays.asList(R.drawable.aclink_bg_key_item_blue_flat_with_shadow,
            R.drawable.aclink_bg_key_item_green_flat_with_shadow,
            R.drawable.aclink_bg_key_item_purple_flat_with_shadow,
            R.drawable.aclink_bg_key_item_orange_flat_with_shadow);

    public MyKeyAdapter(ArrayList<DoorAuthLiteDTO> data) {
        super(R.layout.aclink_recycler_item_my_key, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorAuthLiteDTO item) {
        // Position modulo 4 picks the background: position 5 gives index 1, the green card. The
        // pinned tag stays only when the group name is exactly "top"; a null group name counts as
        // an empty string and hides it.
        holder.setBackgroundResource(R.id.card, backgrounds.get(holder.getAdapterPosition() % 4))
                .setText(R.id.tv_door_name, item.getDoorName() == null ? "" : item.getDoorName())
                .setText(R.id.tv_company_name, item.getOwnerName() == null ? "" : item.getOwnerName())
                .setGone(R.id.tv_top, !"top".equals(item.getGroupName() == null ? "" : item.getGroupName()));

        // A FOREVER auth type hides the temporary label and its spacer, any other code shows both,
        // and a missing auth type hides both.
        if (item.getAuthType() != null) {
            Byte authType = item.getAuthType();
            if (authType != null && authType.byteValue() == DoorAuthType.FOREVER.getCode()) {
                // 永久授权，隐藏临时授权标签
                holder.setGone(R.id.tv_temp_auth, true);
                holder.setGone(R.id.space, true);
            } else {
                // 临时授权，显示临时授权标签
                holder.setGone(R.id.tv_temp_auth, false);
                holder.setGone(R.id.space, false);
            }
        } else {
            // 无授权类型，隐藏临时授权标签
            holder.setGone(R.id.tv_temp_auth, true);
            holder.setGone(R.id.space, true);
        }
    }
}
