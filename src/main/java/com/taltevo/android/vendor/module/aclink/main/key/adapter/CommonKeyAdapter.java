/*
 * Binds each door key of the common list to a row showing its door name and owner name, with a
 * null name shown as an empty string.
 */
package com.taltevo.android.vendor.module.aclink.main.key.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

public final class CommonKeyAdapter extends BaseQuickAdapter<DoorAuthLiteDTO, BaseViewHolder> {

    public CommonKeyAdapter(List<DoorAuthLiteDTO>  data) {
        super(R.layout.aclink_recycler_item_common_key, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorAuthLiteDTO item) {
        holder.setText(R.id.tv_ac_name, item.getDoorName() == null ? "" : item.getDoorName())
                .setText(R.id.tv_company_name, item.getOwnerName() == null ? "" : item.getOwnerName());
    }
}
