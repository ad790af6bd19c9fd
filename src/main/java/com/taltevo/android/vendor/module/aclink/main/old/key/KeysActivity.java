/*
 * Shows the signed-in user's door keys in a list and pairs each key with a nearby Bluetooth access
 * device when one has been seen. On creation it starts two REST calls: one lists the user's door
 * authorizations and one reads the face-photo sync status. It then runs Bluetooth checks and, if
 * they pass, starts a scan. Both the key-list response and the end of the scan rebuild the shared
 * keyModels list, which the adapter reads directly, matching keys to scanned devices by hardware
 * ID and sorting before a refresh.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.DoorAccessDriverType;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.GetPhotoSyncResultRequest;
import com.taltevo.aclink.rest.aclink.GetPhotoSyncResultResponse;
import com.taltevo.aclink.rest.aclink.GetPhotoSyncResultRestResponse;
import com.taltevo.aclink.rest.aclink.ListUserAuthRequest;
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkUtil;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel;
import com.taltevo.android.vendor.module.aclink.main.key.model.UserNewKey;
import com.taltevo.android.vendor.module.aclink.main.old.AclinkSettingActivity;
import com.taltevo.android.vendor.module.aclink.main.password.PasswordDetailActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class KeysActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, RestCallback, UiProgress.Callback {
    /**
     * Used both as the Bluetooth-enable activity request code and as the location permission
     * request code, so onActivityResult and onRequestPermissionsResult both rerun checkBluetooth
     * when they see it.
     */
    private final static int REQUEST_CODE_ENABLE = 1;
    private final static int REQUEST_CODE_GO_TO_FACE_ACQUISITION = 4;
    private LinearLayout tipsLayout;
    private ListView listView;
    KeysAdapter adapter;
    private UiProgress progress;
    private LoadingFooter footer;
    /**
     * Set on touch-scroll and cleared on idle; onScroll ignores events while it is false, so the
     * initial layout pass does not trigger a load.
     */
    private boolean isScrolling;
    /**
     * Access-control devices found by the BLE scan; entries are only appended, and both list
     * rebuilds look up each key's device here by hardware ID.
     */
    ArrayList<BleDevice> scannedDevices = new ArrayList<>();
    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place and always
     * followed by notifyDataSetChanged.
     */
    List<AclinkModel> keyModels = new ArrayList<>();
    /**
     * Latest authorization list from the server, sent as JSON to the settings screen; it is
     * replaced on each list response and becomes null if the response carries none.
     */
    private ArrayList<DoorAuthLiteDTO> auths = new ArrayList<>();
    /**
     * Refreshed from the user cache in loadData and stored with the cached keys, so that scanStop
     * only shows cached keys belonging to the same user.
     */
    private long userId;
    /**
     * While null, loadData marks the footer as TheEnd, which makes onScroll skip any further page
     * request.
     */
    private Long anchor = null;
    private final static int REQUEST_CODE_LIST_KEYS = 2;
    private final static int REQUEST_CODE_GET_PHOTO_SYNC_RESULT = 3;
    /**
     * Zero until the sync result arrives; 1 and 2 hide the face tip, 0 and 3 show it, and the
     * value is handed to the settings screen.
     */
    private byte faceSyncStatus;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, KeysActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_keys);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_155).init();
        if (null != getSupportActionBar()) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_155)));
        }
        // initViews must run before the requests and the scan, because their callbacks use the
        // footer, adapter, progress view and tip layout it creates.
        parseArguments();
        initViews();
        loadData();
        requestPhotoSyncResult();
        checkBluetooth();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aclink_menu_keys, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared controller that checkBluetooth used for the status check and scan.
        AclinkController.instance().destroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.setting) {
            // Settings receives the current authorizations as JSON plus the last face sync status;
            // before the list loads, auths is still the initial empty list.
            AclinkSettingActivity.actionActivity(this, GsonHelper.toJson(auths), faceSyncStatus);
            return true;

        } else {
            return super.onOptionsItemMildSelected(item);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_CODE_LIST_KEYS:
                if (null != response) {
                    ListUserAuthRestResponse restResponse = (ListUserAuthRestResponse) response;
                    if (null != restResponse) {
                        // The server list replaces auths; if it is null, keyModels keeps its old
                        // content, but the cache below is still written with the null list.
                        auths = (ArrayList<DoorAuthLiteDTO>) restResponse.getResponse().getAuths();
                        if (null != auths) {
                            keyModels.clear();
                            int keyLength = auths.size();

                            for (int i = 0; i < keyLength; i++) {
                                AclinkModel model = new AclinkModel();
                                model.setDto(auths.get(i));
                                // Every scanned device is compared, so with several matches the
                                // last one wins; a key with no nearby device keeps a null device.
                                for (int j = 0; j < scannedDevices.size(); j++) {
                                    BleDevice device = scannedDevices.get(j);
                                    if (device.getHardwareId().equals(model.getDto().getHardwareId())) {
                                        model.setBleDevice(device);
                                    }
                                }
                                keyModels.add(model);
                            }
                            // Sorting uses the model's own ordering, so list positions, and with
                            // them the row colors, follow that order rather than the server's.
                            Collections.sort(keyModels);
                            adapter.notifyDataSetChanged();
                        }
                        // Caches the keys under the current userId so that scanStop can rebuild
                        // the list from them after a later scan.
                        UserNewKey key = new UserNewKey();
                        key.setAuths(auths);
                        key.setUserId(userId);
                        CacheAccessControl.cacheNewDoorkey(key);
                    }
                }
                // The empty state is judged from the adapter count, which also covers a null
                // response or a null auth list.
                if (adapter.getCount() == 0) {
                    progress.loadingSuccessButEmpty(R.drawable.aclink_entrance_guard_key_list_none_img, "暂无可用钥匙", null);

                } else {
                    progress.loadingSuccess();
                }
                break;
            case REQUEST_CODE_GET_PHOTO_SYNC_RESULT:
                if (null != response) {
                    GetPhotoSyncResultRestResponse restResponse = (GetPhotoSyncResultRestResponse) response;
                    GetPhotoSyncResultResponse syncResultResponse = restResponse.getResponse();
                    if (null != syncResultResponse) {
                        // A missing status counts as 0; values outside 0 to 3 leave the tip's
                        // visibility unchanged.
                        faceSyncStatus = syncResultResponse.getFaceSyncStatus() == null ? (byte) 0 : syncResultResponse.getFaceSyncStatus();
                        switch (faceSyncStatus) {
                            case 1:
                            case 2:
                                tipsLayout.setVisibility(View.GONE);
                                break;
                            case 0:
                            case 3:
                                tipsLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case REQUEST_CODE_LIST_KEYS:
                // The error view only replaces the list when nothing is shown yet; an already
                // filled list stays visible.
                if (adapter.getCount() == 0) {
                    progress.error(getString(R.string.load_data_error_2));
                }
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case REQUEST_CODE_LIST_KEYS:
                // On QUIT, a disconnected device with no keys shows the no-network view; any other
                // case clears the progress overlay.
                if (state == RestRequestBase.RestState.QUIT) {
                    if (!TaltevoApp.getNetHelper().isConnected() && adapter.getCount() == 0) {
                        progress.networkNo();
                    } else {
                        progress.loadingSuccess();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isScrolling) {
            return;
        }

        // A load already running or a footer at TheEnd means no further page is requested.
        if (footer.getState() == LoadingFooter.State.Loading || footer.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Example: first visible 5, visible 6 and total 11 give 11 >= 11, an end reach. The
        // header-plus-footer check rules out a list holding only the footer, and an empty adapter
        // never triggers paging.
        boolean isReachEnd = (firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0
                && totalItemCount != (listView.getHeaderViewsCount() + listView.getFooterViewsCount())
                && adapter.getCount() > 0;
        if (isReachEnd) {
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling is not handled, so isScrolling stays true from the touch that started it until the
        // list goes idle.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isScrolling = false;
                break;

            case SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    private void checkBluetooth() {
        // The controller reports three flags, checked in order: BLE support, Bluetooth on, then
        // location permission; the scan starts only when all three pass.
        AclinkController.instance().checkBluetoothStatus(this, (ble, bluetoothIsEnable, locationPermission) -> {
            if (!ble) {
                // Without BLE support no scan runs, so keys come only from the REST list and carry
                // no device.
                ToastManager.showToastShort(this, "不支持BLE");
                return;
            }
            if (!bluetoothIsEnable) {
                ToastManager.showToastShort(this, "没打开蓝牙");
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("打开蓝牙，以使用蓝牙门禁")
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            // The system enable dialog returns to onActivityResult with
                            // REQUEST_CODE_ENABLE, which reruns these checks on RESULT_OK.
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(intent, REQUEST_CODE_ENABLE);
                        })
                        .create()
                        .show();
                return;
            }
            if (!locationPermission) {
                // The permission outcome comes back in onRequestPermissionsResult under the same
                // request code.
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_LOCATION, REQUEST_CODE_ENABLE);
                return;
            }
            AclinkController.instance().scan(new AclinkController.ScanCallback() {
                @Override
                public void scanStart() {

                }

                @Override
                public void scanResult(BleDevice bleDevice) {
                    // Only devices the util recognizes as access-control hardware are kept; all
                    // others are dropped.
                    if (AclinkUtil.isAclink(bleDevice)) {
                        scannedDevices.add(bleDevice);

                    }
                }

                @Override
                public void scanStop() {
                    // At scan end the list is rebuilt from the cached keys rather than the live
                    // auths, so devices from this scan can be attached even before the REST list
                    // arrives.
                    UserNewKey userNewKey = CacheAccessControl.loadUserNewKey();
                    if (null == userNewKey) {
                        return;
                    }
                    long id = userNewKey.getUserId();
                    // This local list shadows the auths field, which stays unchanged here.
                    List<DoorAuthLiteDTO> auths = userNewKey.getAuths();
                    UserInfo userInfo = UserInfoCache.getUserInfo();

                    if (null == auths || auths.size() == 0) {
                        return;
                    }

                    // Cached keys are tied to a user id and are only shown when it equals the
                    // signed-in user's id, so keys cached for another account do not appear.
                    if (null == userInfo || null == userInfo.getId() || userInfo.getId() != id) {
                        return;
                    }

                    keyModels.clear();
                    for (int i = 0; i < auths.size(); i++) {
                        AclinkModel key = new AclinkModel();
                        key.setDto(auths.get(i));
                        for (int j = 0; j < scannedDevices.size(); j++) {
                            BleDevice device = scannedDevices.get(j);
                            if (device.getHardwareId().equals(key.getDto().getHardwareId())) {
                                key.setBleDevice(device);
                            }
                        }

                        keyModels.add(key);
                    }

                    Collections.sort(keyModels);
                    adapter.notifyDataSetChanged();
                }

            });

        });

    }

    public void loadData() {

        // userId is refreshed before each request so that the cache written on completion is
        // tagged with the current user; with no user, the previous value (0 at first) is kept.
        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (null != userInfo && null != userInfo.getId()) {
            userId = userInfo.getId().longValue();
        }

        if (null == anchor) {
            footer.setState(LoadingFooter.State.TheEnd);
        }

        ListUserAuthRequest request = new ListUserAuthRequest(this);
        request.setId(REQUEST_CODE_LIST_KEYS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ENABLE:
                // Only a successful enable reruns the checks; a refusal leaves the screen without
                // a scan.
                if (Activity.RESULT_OK == resultCode) {
                    checkBluetooth();
                }
                break;

            case REQUEST_CODE_GO_TO_FACE_ACQUISITION:
                // A successful face capture hides the tip at once, without waiting for a new sync
                // status.
                if (resultCode == Activity.RESULT_OK) {
                    tipsLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored, and any denied
        // permission also stops here.
        if (requestCode == REQUEST_CODE_ENABLE && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // Once location is granted, the checks run again so the scan can start.
            checkBluetooth();
        }
    }

    private void initViews() {
        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        listView = (ListView) findViewById(R.id.listView);
        footer = new LoadingFooter(this);
        // The footer is added as non-selectable, so item clicks only land on adapter rows.
        listView.addFooterView(footer.getView(), null, false);
        listView.setOnScrollListener(this);
        // The adapter holds a reference to keyModels, which is why every rebuild changes that list
        // in place.
        adapter = new KeysAdapter(this, keyModels);
        listView.setAdapter(adapter);
        // Progress starts in the loading state and is moved to success, empty, error or no-network
        // by the REST callbacks.
        progress = new UiProgress(this, 1, this);
        progress.attach((ViewGroup) findViewById(android.R.id.content), findViewById(R.id.container));
        progress.loading();

        tipsLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ShotFaceActivity.actionActivityForResult(KeysActivity.this, REQUEST_CODE_GO_TO_FACE_ACQUISITION);
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AclinkModel key = (AclinkModel) parent.getItemAtPosition(position);
            DoorAuthLiteDTO dto = key.getDto();
            if (null == dto) {
                return;
            }
            // The defaults match case 0. Position modulo 4 picks the same label color the row
            // shows in KeysAdapter, so position 6 gives index 2, the blue set.
            int res = R.drawable.aclink_shape_bg_top_rectangle_gradient_blackish_green;
            int color = Color.parseColor("#5CD9D9");
            switch (position % 4) {
                case 0:
                    res = R.drawable.aclink_shape_bg_top_rectangle_gradient_blackish_green;
                    color = Color.parseColor("#5CD9D9");
                    break;
                case 1:
                    res = R.drawable.shape_bg_top_rectangle_gradient_brown;
                    color = Color.parseColor("#E0C088");
                    break;
                case 2:
                    res = R.drawable.shape_bg_top_rectangle_gradient_blue;
                    color = Color.parseColor("#1BB7FF");
                    break;
                case 3:
                    res = R.drawable.shape_bg_top_rectangle_gradient_red;
                    color = Color.parseColor("#FF8B8B");
                    break;
            }
            // A key with a non-empty driver other than the YUNDING code opens the door detail with
            // its paired device, which may be null; a key with no driver or the YUNDING driver
            // opens the password detail with its position and JSON.
            if (!TextUtils.isEmpty(key.getDto().getDriver()) && !key.getDto().getDriver().equals(DoorAccessDriverType.YUNDING.getCode())) {
                AclinkDetailsActivity.actionActivity(this, key.getDto(), res, color, key.getBleDevice());
            } else {
                PasswordDetailActivity.actionActivity(this, position, GsonHelper.toJson(key.getDto()));
            }
        });
    }

    private void requestPhotoSyncResult() {
        GetPhotoSyncResultRequest request = new GetPhotoSyncResultRequest(this);
        request.setId(REQUEST_CODE_GET_PHOTO_SYNC_RESULT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void parseArguments() {

    }
}
