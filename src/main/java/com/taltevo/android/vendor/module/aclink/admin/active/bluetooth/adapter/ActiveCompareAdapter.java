/*
 * Binds each Bluetooth device into a compare-list row, filling one text view with its name and
 * another with its MAC address.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.ble.data.BleDevice;

import java.util.List;

public class ActiveCompareAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    public ActiveCompareAdapter(@Nullable List<BleDevice> data) {
        super(R.layout.aclink_recycler_item_device_compare, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        // Both values are set as given, with no fallback for empty ones.
        helper
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_mac_address, item.getMacAddress());
    }
}
