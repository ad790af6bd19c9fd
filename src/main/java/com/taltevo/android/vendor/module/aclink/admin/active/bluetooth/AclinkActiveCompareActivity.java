/*
 * Lists several scanned Bluetooth devices that share one name and lets the user pick one. onCreate
 * reads the device list plus doorId, alid, data and model from the extras that actionActivity
 * writes, sets up the RecyclerView in redirectToMainIfNeeded, then attaches an
 * ActiveCompareAdapter. Tapping a row sends the chosen device and the other extras, unchanged, to
 * AclinkQrRelativeActivity.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.ActiveCompareAdapter;
import com.taltevo.ble.data.BleDevice;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

//激活器材：选择蓝牙
//蓝牙扫描页面，如果扫描到多个相同名称的蓝牙设备点开后进入该页面
public class AclinkActiveCompareActivity extends BaseFragmentActivity {

    private RecyclerView recyclerView;

    private ActiveCompareAdapter adapter;

    /**
     * Starts this screen; the extra keys used here must match the ones read back in onCreate. The
     * list has to be a parcelable ArrayList because it travels through
     * putParcelableArrayListExtra.
     */
    public static void actionActivity(Context c, ArrayList<BleDevice> bleDevices, long doorId, String alid, String data, String model) {
        Intent intent = new Intent(c, AclinkActiveCompareActivity.class);
        intent.putParcelableArrayListExtra("ble_devices", bleDevices);
        intent.putExtra("doorId", doorId);
        intent.putExtra("alid", alid);
        intent.putExtra("data", data);
        intent.putExtra("model", model);
        c.startActivity(intent);
    }


    @Override
    public void finish() {
        super.finish();
        // The bottom-exit animation is applied after super.finish(), so closing this screen
        // through finish() always uses it.
        overridePendingTransition(R.anim.aclink_activity_close_enter, R.anim.aclink_activity_bottom_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_active_compare);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        Intent intent = getIntent();
        ArrayList<BleDevice> bleDevices = intent.getParcelableArrayListExtra("ble_devices");
        // A missing doorId extra reads as 0.
        long doorId = intent.getLongExtra("doorId", 0);
        String alid = intent.getStringExtra("alid");
        String data = intent.getStringExtra("data");
        String model = intent.getStringExtra("model");

        // Must run before setAdapter, because it is what assigns recyclerView; until then the
        // field is null.
        redirectToMainIfNeeded();
        adapter = new ActiveCompareAdapter(bleDevices);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BleDevice bleDevice = (BleDevice) adapter.getItem(position);
            // A row whose item is null is ignored rather than forwarded.
            if (null != bleDevice) {
                AclinkQrRelativeActivity.actionActivity(AclinkActiveCompareActivity.this, bleDevice, doorId, alid, data, model);
            }
        });
    }

    /**
     * Finds the list view and gives it a vertical linear layout with a divider drawable between
     * rows. setHasFixedSize tells RecyclerView that changes to the items do not resize the list
     * view itself.
     */
    private void redirectToMainIfNeeded() {
        recyclerView = findViewById(R.id.recycler_view);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0));
        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }
}
