/*
 * Binds each DoorAccessDTO in the adapter's list to a key/value row, with the door name as the key
 * and its hardware id as the value.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;

public final class MoredianDeviceAdapter extends BaseQuickAdapter<DoorAccessDTO, BaseViewHolder> {

    public MoredianDeviceAdapter(ArrayList<DoorAccessDTO> data) {
        super(R.layout.aclink_item_key_value, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorAccessDTO item) {
        // A null name or hardware id is written as an empty string, which also overwrites text
        // left in a recycled row.
        holder.setText(R.id.tv_keyname, item.getName() == null ? "" : item.getName());
        holder.setText(R.id.tv_value, item.getHardwareId() == null ? "" : item.getHardwareId());
    }
}
