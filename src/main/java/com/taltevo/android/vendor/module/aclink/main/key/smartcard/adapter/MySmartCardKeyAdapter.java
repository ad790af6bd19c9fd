/*
 * Binds door keys to cards in a load-more list, and every card uses one layout whatever its item
 * type. Each card shows the door and owner names and picks a background and a matching text color
 * by position. It also shows or hides the temporary, top and nearby labels according to the auth
 * type and group name.
 */
package com.taltevo.android.vendor.module.aclink.main.key.smartcard.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class MySmartCardKeyAdapter extends BaseQuickAdapter<AclinkModel, BaseViewHolder> implements LoadMoreModule {
    /**
     * Four card backgrounds, paired index for index with textColorIds below; changing one list
     * means changing the other so the count and order stay in step.
     */
    private final List<Integer> backgroundResIds = CollectionsKt.listOf(new Integer[]{
        R.drawable.aclink_bg_key_item_blue_flat_with_shadow,
            R.drawable.aclink_bg_key_item_green_flat_with_shadow,
            R.drawable.aclink_bg_key_item_purple_flat_with_shadow,
            R.drawable.aclink_bg_key_item_orange_flat_with_shadow});
    private final List<Integer> textColorIds = CollectionsKt.listOf(new Integer[]{
            R.color.aclink_bluetooth_gradient_blue_start_color,
            R.color.aclink_bluetooth_gradient_green_start_color,
            R.color.aclink_bluetooth_gradient_purple_start_color,
            R.color.aclink_bluetooth_gradient_orange_start_color});

    public MySmartCardKeyAdapter(ArrayList<AclinkModel> data) {
        super(R.layout.aclink_recycler_item_my_key_top_near, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AclinkModel item) {
        // Assumes every item has a dto; a missing door or owner name shows as empty text.
        DoorAuthLiteDTO dto = item.getDto();
        String doorName = dto.getDoorName();
        BaseViewHolder baseViewHolder = holder.setText(R.id.tv_door_name, doorName == null ? "" : doorName);
        String ownerName = dto.getOwnerName();
        baseViewHolder.setText(R.id.tv_company_name, ownerName != null ? ownerName : "");
        // Position modulo 4 cycles the colors: position 5 gives index 1, which is the green
        // background and green nearby text.
        holder.setBackgroundResource(R.id.card, this.backgroundResIds.get(holder.getAdapterPosition() % 4));
        holder.setTextColor(R.id.tv_nearby, ContextCompat.getColor(ModuleApplication.getContext(),
            (textColorIds.get(holder.getAdapterPosition() % 4))));

        // A null auth type hides the temporary label and its spacer, as FOREVER does; any other
        // code shows them.
        if (dto.getAuthType() != null && dto.getAuthType().byteValue() != DoorAuthType.FOREVER.getCode()) {
            holder.setGone(R.id.tv_temp_auth, false);
            holder.setGone(R.id.space, false);
        } else {
            holder.setGone(R.id.tv_temp_auth, true);
            holder.setGone(R.id.space, true);
        }
        // Case-sensitive substring tests: a group name of "top_near" shows both the top and the
        // nearby labels.
        holder.setGone(R.id.tv_top, !StringsKt.contains((CharSequence) dto.getGroupName(), (CharSequence) "top", false));
        holder.setGone(R.id.tv_nearby, !StringsKt.contains((CharSequence) dto.getGroupName(), (CharSequence) "near", false));
    }
}
