/*
 * Builds a sorted list of TikongModel rows from the cached door-key response. It keeps groups
 * whose first device has type 13, attaches any saved default floor, and marks groups that match a
 * device from the controller's current scan. onCreate creates the views and the shared models
 * list, loads the cache, builds the list once, and then listens for controller results. The list
 * is rebuilt by clearing models and calling populateList again when Bluetooth turns off, on
 * pull-to-refresh, on controller result code 1, and on return from the settings screen with
 * request code 1. Tapping a row's call action asks WanglongController to open with that row's
 * parameters.
 */
package com.taltevo.android.vendor.module.aclink.main.tikong;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.aclink.rest.aclink.DoorAccessDeviceDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessGroupDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessGroupResp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.WanglongDevice;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.tikong.adapter.TikongAdapter;
import com.taltevo.android.vendor.module.aclink.main.tikong.controller.WanglongController;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.DefaultModel;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.TikongModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TikongActivity extends BaseFragmentActivity {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyTipsLayout;
    private TikongAdapter adapter;
    private ArrayList<TikongModel> models;
    private DoorAccessGroupResp doorKeyResp;
    private DefaultModel defaultModel;

    private FrameLayout topLayout;
    private UiProgress progress;

    /**
     * Only STATE_ON and STATE_OFF are handled. Transitional states, and the default 0 used when
     * the extra is missing, match no case and change nothing.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    emptyTipsLayout.setVisibility(View.GONE);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    emptyTipsLayout.setVisibility(View.VISIBLE);
                    // Turning Bluetooth off also empties the scan results and rebuilds the list.
                    isWindowTranslucent();
                    break;
            }
        }
    };

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, TikongActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when opening the settings screen below. Both cached
        // objects are reloaded before the list is cleared and rebuilt.
        if (requestCode == 1) {
            setupActionBar();
            models.clear();
            populateList(doorKeyResp, defaultModel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_tikong);
        // The receiver is registered here and unregistered in onDestroy, so the two calls bracket
        // the activity's lifetime.
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // This must run first because it creates models, the adapter, the progress view and the
        // swipe layout, all of which populateList uses.
        clearFixedOrientation();
        // Loads doorKeyResp and defaultModel, which the next call reads. On a first run both would
        // otherwise still be null.
        setupActionBar();
        populateList(doorKeyResp, defaultModel);
        redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
    }

    /**
     * 监听梯控回调，结果码为1时刷新列表
     */
    private void redirectToMainIfNeeded() {
        // The controller is a shared instance. Only result code 1 triggers a rebuild, and failures
        // are ignored.
        WanglongController.instance().registerListtener(new WanglongController.WLListener() {
            @Override
            public void onSuccess(int resultCode, WanglongDevice device, String message) {
                if (resultCode == 1) {
                    models.clear();
                    populateList(doorKeyResp, defaultModel);
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    private void clearFixedOrientation() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.sdk_color_theme);

        emptyTipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        listView = (ListView) findViewById(R.id.listView);
        models = new ArrayList<>();
        adapter = new TikongAdapter(this, models, (uuid, aesIv, enterId, floorNo, offlineKeyList) -> {
            // This is a fallback that clears the progress after 5000 ms even if neither callback
            // fires. Each callback also hides it as soon as it arrives.
            new Handler().postDelayed(() -> {
                hideProgress();

            }, 5000);
            showProgress(getString(R.string.aclink_tikong_calling_msg));

            // The five values come straight from the adapter callback for the tapped row.
            WanglongController.instance().openDoor(uuid, aesIv, enterId, floorNo, offlineKeyList, new WanglongController.WLListener() {
                @Override
                public void onSuccess(int resultCode, WanglongDevice device, String message) {
                    hideProgress();
                    ToastManager.showToastShort(TikongActivity.this, R.string.aclink_tikong_call_success);
                }

                @Override
                public void onFailed(String message) {
                    hideProgress();
                    ToastManager.showToastShort(TikongActivity.this, getString(R.string.aclink_tikong_call_fail_desc, message));
                }
            });
        });
        listView.setAdapter(adapter);

        //请求打开蓝牙，请求失败时显示提示
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The boolean returned by enable() sets the initial tip state: true hides it and false
        // shows it. The receiver then keeps the tip in step with later state changes.
        if (mBluetoothAdapter.enable()) {
            emptyTipsLayout.setVisibility(View.GONE);
        } else {
            emptyTipsLayout.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's model is passed as JSON. Request code 1 brings control back to
                // onActivityResult, which rebuilds the list.
                String json = GsonHelper.toJson(models.get(position));
                TikongSettingDefaultActivity.actionActivityForResult(TikongActivity.this, json, 1);

            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh does the same as Bluetooth turning off: it clears the scan results
            // and rebuilds. populateList turns the spinner off again.
            isWindowTranslucent();
        });

        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        progress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterError() {
            }

            @Override
            public void todoAfterEmpty() {

            }

            @Override
            public void todoAfterNetworkBlocked() {

            }
        });
        progress.attach(topLayout, swipeRefreshLayout);
        // The loading state stays up until the first populateList call reports success or empty.
        progress.loading();
    }

    private void setupActionBar() {
        // defaultModel is reloaded only when a key response exists. Otherwise it keeps its
        // previous value, which is null before the first load.
        doorKeyResp = CacheAccessControl.loadCacheWanglongDoorkey1(this);
        if (doorKeyResp != null) {
            defaultModel = CacheAccessControl.loadTikongSetting(this);
        }
    }

    private void isWindowTranslucent() {
        //刷新前先清空扫描结果
        List<WanglongDevice> deviceList = WanglongController.instance().getScanTikongDevices();
        // The list returned by the controller is emptied before the rebuild. populateList then
        // reads the controller's scan list again when it decides which groups are near.
        if (deviceList != null && deviceList.size() > 0) {
            deviceList.clear();
        }
        models.clear();
        populateList(doorKeyResp, defaultModel);
    }

    /**
     * Appends to models without clearing it. The progress state is updated on every call.
     */
    private void populateList(DoorAccessGroupResp doorKeyResp, DefaultModel defaultModel) {
        if (doorKeyResp != null) {
            List<DoorAccessGroupDTO> dtos = doorKeyResp.getGroups();

            // With null or empty groups the empty placeholder is shown.
            if (dtos != null && dtos.size() > 0) {
                //1.筛选出来组
                for (int i = 0; i < dtos.size(); i++) {
                    DoorAccessGroupDTO groupDTO = dtos.get(i);
                    List<DoorAccessDeviceDTO> dacList = groupDTO.getDevices();

                    if (dacList != null && dacList.size() > 0) {
                        // Only the first device's type decides whether a group is listed. The
                        // group's other devices are not checked.
                        if (dacList.get(0).getDeviceType() == 13) {

                            TikongModel tikongModel = new TikongModel();
                            tikongModel.setDto(dtos.get(i));

                            if (defaultModel != null) {
                                if (defaultModel.getList() != null) {
                                    if (defaultModel.getList().size() > 0) {
                                        for (int j = 0; j < defaultModel.getList().size(); j++) {
                                            // Every saved entry is scanned, so if several entries
                                            // share the group id, the last one's floor wins.
                                            if (groupDTO.getId() == defaultModel.getList().get(j).getGroupId()) {

                                                tikongModel.setDefaultFloor(defaultModel.getList().get(j).getFloorDTO());
                                            }
                                        }
                                    }
                                }

                            }

                            //和扫描到的设备匹配
                            //如果有扫描到，就去挨个检测devUnique是否相同
                            List<WanglongDevice> devices = WanglongController.instance().getScanTikongDevices();
                            if (devices != null && devices.size() > 0) {
                                for (int j = 0; j < devices.size(); j++) {
                                    WanglongDevice device = devices.get(j);
                                    // Scan entry j is compared with every device of the group.
                                    for (DoorAccessDeviceDTO dac : dacList) {
                                        // A group counts as near if any of its devices shares a
                                        // devUnique with any scanned device. When several devices
                                        // match, the last matching scan entry becomes nearDevice.
                                        if (dac.getDevUnique().equals(device.getDevUnique())) {
                                            tikongModel.setNear(true);
                                            tikongModel.setNearDevice(device);
                                        }
                                    }
                                }
                            }
                            // Each group that passes the type check is added, whether or not it is
                            // near or has a default floor.
                            models.add(tikongModel);
                        }
                    }
                }
                // The sort uses TikongModel's own ordering and runs after all groups are added.
                // Because models is not cleared here, any earlier rows are sorted together with
                // the new ones.
                Collections.sort(models);
                adapter.notifyDataSetChanged();

                // The count is taken after filtering, so a response whose groups contain no
                // type-13 devices still shows the empty placeholder.
                if (adapter.getCount() == 0) {
                    progress.loadingSuccessButEmpty(getString(R.string.aclink_empty_key_placeholder));
                } else {
                    progress.loadingSuccess();
                }
            } else {
                progress.loadingSuccessButEmpty(getString(R.string.aclink_empty_key_placeholder));
            }
        } else {
            progress.loadingSuccessButEmpty(getString(R.string.aclink_empty_key_placeholder));
        }
        // This runs on every path, so a pull-to-refresh spinner always stops even when there is no
        // data.
        swipeRefreshLayout.setRefreshing(false);
    }
}
