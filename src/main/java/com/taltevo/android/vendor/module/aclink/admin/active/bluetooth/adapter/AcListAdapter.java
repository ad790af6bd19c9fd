/*
 * Binds scanned Bluetooth devices into list rows showing name and MAC address. Each row's controls
 * switch according to whether the device name marks it as an aclink device.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.ble.data.BleDevice;

import java.util.List;

public class AcListAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    public AcListAdapter(@Nullable List<BleDevice> data) {
        super(R.layout.aclink_recycler_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        boolean bindState = false;
        // The match ignores case. A device named "ACLINK-A1" shows the activate button and a gray
        // dot; a name without "aclink", or an empty name, shows the state text and a theme-colored
        // dot.
        if (!Utils.isNullString(item.getName()) && item.getName().toLowerCase().contains("aclink")) {
            bindState = true;
        } else {
            bindState = false;
        }
        helper
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_mac, !Utils.isNullString(item.getMacAddress()) ? item.getMacAddress() : "")
                .setVisible(R.id.btn_active, bindState)
                .setVisible(R.id.tv_state, !bindState)
                .setBackgroundResource(R.id.view_status, bindState ? R.drawable.shape_circle_gray : R.drawable.shape_circle_theme);
    }
}
