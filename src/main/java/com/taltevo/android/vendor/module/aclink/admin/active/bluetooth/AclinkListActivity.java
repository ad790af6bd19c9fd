/*
 * Lists nearby access-control devices found by a Bluetooth scan and lets an admin activate them.
 * onCreate binds the views and shows a loading state, then loadData fires three requests through
 * aclinkHandler. Their results come back to onRequestComplete, handleRequestError and
 * handleRequestState, which each switch on the request id. A successful privilege check turns on
 * the scan menu item and starts the first scan in clearFixedOrientation, which checks Bluetooth
 * and location and then fills scannedDevices, the list the adapter shows. Pull-to-refresh and a
 * successful activation event both rescan, and the user's door keys are cached and rebuilt into
 * aclinkModels after each scan.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.AclinkHandler;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.AcListAdapter;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ActiveResultEvent;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkUtil;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel;
import com.taltevo.android.vendor.module.aclink.main.key.model.UserNewKey;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class AclinkListActivity extends BaseFragmentActivity implements UiProgress.Callback, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout container;
    private RecyclerView recyclerView;
    private ProgressBar scanProgress;

    private AcListAdapter adapter;
    private UiProgress uiProgress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MenuItem scanMenuItem;
    private TextView activeNoticeView;

    /**
     * The adapter is built on this same list, so clearing or adding here changes what it shows
     * once notifyDataSetChanged runs.
     */
    private ArrayList<BleDevice> scannedDevices = new ArrayList<>();//扫描到的门禁集合

    /**
     * Set from the id 44 response; while it is empty, both the menu item and the notice text do
     * nothing.
     */
    private String noticeUrl;//激活须知
    /**
     * Only becomes true on a successful id 50 response; onPrepareOptionsMenu reads it to show or
     * hide the scan item.
     */
    private boolean hasPrivilege;//是否有门禁管理员权限
    /**
     * Comes from the "appId" extra and is 0 when the extra is absent; every retry of the privilege
     * check reuses it.
     */
    private long appId;
    /**
     * Stored alongside the cached keys; it stays 0 when no user info is cached.
     */
    private long userId;

    /**
     * Key models kept in AclinkModel's natural sort order. They are rebuilt from the server list
     * and again from the cache after each scan.
     */
    private List<AclinkModel> aclinkModels = new ArrayList<>();

    /**
     * Holds the delayed refresh; onDestroy removes its callbacks so no rescan fires after the
     * activity is gone.
     */
    private final Handler refreshHandler = new Handler();

    public static void actionActivity(@NonNull Context context) {
        Intent intent = new Intent(context, AclinkListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_list);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        if (!Utils.isNullString(displayName))
            setTitle(displayName);
        redirectToMainIfNeeded();

        loadData();
    }

    /**
     * Reads the user id before any request is sent, so a later cache write can store it. The three
     * requests are the same ones the error and network-blocked retries send.
     */
    public void loadData() {

        //发送请求获取用户的所有的门禁
        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (userInfo != null && userInfo.getId() != null) {
            userId = userInfo.getId();
        }
        Timber.i("00000000000");
        appId = getIntent().getLongExtra("appId", 0);
        aclinkHandler.checkAclinkPrivilege(appId);
        aclinkHandler.listUserAuth();
        aclinkHandler.getActiveIntroUrl();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveResultEvent(ActiveResultEvent event) {
        // Only successful events trigger this. The loading view covers the list until the rescan
        // started by onRefresh stops and scanStop replaces the view.
        if (event != null && event.isSuccess()) {
            uiProgress.loading();//显示loading
            // The refresh runs 8000 ms later. The Handler is created with the activity on the main
            // thread, so onRefresh runs there too.
            refreshHandler.postDelayed(this::onRefresh, 8000);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 1 is the Bluetooth enable request sent from clearFixedOrientation; on
            // RESULT_OK, the check and scan run again.
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    //用户同意打开手机蓝牙
                    clearFixedOrientation();
                }
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aclink_menu_list, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshHandler.removeCallbacksAndMessages(null);
        // Tears down the shared controller singleton that the checks and scans use.
        AclinkController.instance().destroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_scan_active) {
            // Opens activation with no device and mode 2, while the row's activate button passes
            // the tapped device with mode 1.
            AclinkActiveActivity1.actionActivity(this, null, 2);
            return true;
        } else if (item.getItemId() == R.id.menu_action_notice) {
            if (!TextUtils.isEmpty(noticeUrl))
                UrlHandler.redirect(this, noticeUrl);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        scanMenuItem = menu.findItem(R.id.action_scan_active);
        // Runs again after invalidateOptionsMenu in the id 50 branch, so the item appears once
        // privilege is confirmed.
        scanMenuItem.setVisible(hasPrivilege);
        return true;
    }


    @Override
    public void onRefresh() {

        // Empties the list at once and then rescans; scanStop later clears the swipe spinner.
        scannedDevices.clear();
        adapter.notifyDataSetChanged();
        clearFixedOrientation();
    }

    @Override
    public void todoAfterError() {
        // A retry resends all three requests, as loadData does, but keeps the appId already read.
        aclinkHandler.checkAclinkPrivilege(appId);
        aclinkHandler.listUserAuth();
        aclinkHandler.getActiveIntroUrl();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        aclinkHandler.checkAclinkPrivilege(appId);
        aclinkHandler.listUserAuth();
        aclinkHandler.getActiveIntroUrl();
    }

    private void redirectToMainIfNeeded() {
        // Binds the views, the list adapter and the progress overlay. This must run before
        // loadData, because the response handlers use adapter and uiProgress.
        container = (LinearLayout) findViewById(R.id.container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        scanProgress = (ProgressBar) findViewById(R.id.progress_scan);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.swiperefresh_color_scheme));
        swipeRefreshLayout.setOnRefreshListener(this);
        activeNoticeView = (TextView) findViewById(R.id.tv_active_notice);
        activeNoticeView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (!TextUtils.isEmpty(noticeUrl))
                    UrlHandler.redirect(AclinkListActivity.this, noticeUrl);
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0));
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new AcListAdapter(scannedDevices);
        adapter.addChildClickViewIds(R.id.btn_active);
        // Only the activate button's clicks arrive here, because btn_active is the only view
        // registered as a child click view.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_active) {
                AclinkActiveActivity1.actionActivity(this, (BleDevice) adapter.getItem(position), 1);
            }
        });
        recyclerView.setAdapter(adapter);
        // A tap elsewhere on a row opens the device message screen; null items are ignored.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BleDevice device = (BleDevice) adapter.getItem(position);
            if (device != null) {
                AclinkMsgActivity.actionActivity(AclinkListActivity.this, device);
            }
        });

        uiProgress = new UiProgress(this, this);
        // The overlay covers container inside the content root, and the loading state stays until
        // a scan stop or request state replaces it.
        uiProgress.attach((ViewGroup) findViewById(android.R.id.content), container);
        uiProgress.loading();

    }

    /**
     * A field initializer, so it exists before onCreate calls loadData. It sends requests through
     * this activity and routes completions, errors and state changes to the methods below; the
     * progress, cancel and result callbacks do nothing.
     */
    private AclinkHandler aclinkHandler = new AclinkHandler(this) {

        @Override
        public void call(Request request) {
            AclinkListActivity.this.executeRequest(request);
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {

            onRequestComplete(request, response);

        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String msg) {

            return handleRequestError(request, errorCode, msg);
        }

        @Override
        public void cancel(Request request) {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {

        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            handleRequestState(request, state);
        }
    };

    /**
     * Replaced by the id 1 response's list, which is cached with userId whether or not it holds
     * any entries.
     */
    private ArrayList<DoorAuthLiteDTO> doorAuths = new ArrayList<>();

    //检查蓝牙状态并扫描附近的门禁
    private void clearFixedOrientation() {
        //开始扫描
        AclinkController.instance().checkBluetoothStatus(this, (supported, enable, isLocationEnable) -> {
            // The callback only prompts. An unsupported adapter shows a toast, Bluetooth off asks
            // to enable it with request code 1, and missing location asks for the permission. scan
            // below is called whatever the outcome.
            if (!supported) {
                ToastManager.showToastShort(this, R.string.aclink_bluetooth_error_not_support);
            } else {
                if (!enable) {//未打开蓝牙，去设置界面开启蓝牙
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.aclink_bluetooth_not_on)
                            .setMessage(R.string.aclink_bluetooth_not_on_msg)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(intent
                                        , 1);
                            }).create();
                    alertDialog.show();
                } else {
                    if (!isLocationEnable) {//未给定位权限，执行请求定位权限
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setTitle(R.string.aclink_dialog_title_hint)
                                .setMessage(R.string.aclink_bluetooth_request_location_msg)
                                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                    PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_LOCATION, 1);
                                }).create();
                        alertDialog.show();
                    }
                }
            }
        });
        // Results only collect in scannedDevices; the list is redrawn once, in scanStop.
        AclinkController.instance().scan(new AclinkController.ScanCallback() {
            @Override
            public void scanResult(BleDevice bleDevice) {
                Timber.i("scanResult.........");
                // Devices that AclinkUtil.isAclink rejects are dropped.
                if (AclinkUtil.isAclink(bleDevice)) {
                    Timber.i(bleDevice.getMacAddress() + "...." + bleDevice.getDeviceName());
                    scannedDevices.add(bleDevice);
                }
            }

            @Override
            public void scanStart() {
                scanProgress.setVisibility(View.VISIBLE);
                // Clearing at the start drops the previous scan's devices, but the adapter is not
                // notified until scanStop.
                scannedDevices.clear();
                Timber.i("start.........");
            }

            @Override
            public void scanStop() {
                scanProgress.setVisibility(View.GONE);
                Timber.i("stop.........");
                adapter.notifyDataSetChanged();
                // Zero devices shows the empty hint with the not-found text; otherwise the list
                // shows.
                if (adapter.getItemCount() == 0) {
                    // show empty hint
                    uiProgress.loadingSuccessButEmpty(R.drawable.aclink_entrance_guard_key_list_none_img, getString(R.string.aclink_devices_not_found_tips), "");
                } else {
                    uiProgress.loadingSuccess();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                UserNewKey userNewKey = CacheAccessControl.loadUserNewKey();//读取缓存中从之前已有的钥匙（已激活的门禁与对应的钥匙）
                if (userNewKey == null) {
                    return;
                }
                long cacheId = userNewKey.getUserId();//缓存中保存的用户id
                List<DoorAuthLiteDTO> cachedKeys = userNewKey.getAuths();//缓存中保存的已有的钥匙
                UserInfo userInfo = UserInfoCache.getUserInfo();//当前用户信息

                // The cache is only reused when it holds keys and belongs to the current user; any
                // mismatch leaves aclinkModels as it was.
                if (cachedKeys == null
                        || cachedKeys.size() == 0
                        || userInfo == null || userInfo.getId() == null
                        || userInfo.getId() != cacheId) {
                    return;
                }
                //根据缓存的钥匙创建列表,并绑定扫描到的对应门禁
                aclinkModels.clear();

                for (DoorAuthLiteDTO d : cachedKeys) {
                    AclinkModel aclinkModel = new AclinkModel();
                    aclinkModel.setDto(d);//绑定服务器返回的该门禁信息
                    for (BleDevice s : scannedDevices) {
                        // Matching compares the MAC address and hardware id strings exactly, and
                        // if several scanned devices match, the last one wins. Example: a cached
                        // key whose hardware id equals a nearby device's MAC gets that device,
                        // while a key with no nearby match gets no device set here.
                        if (s.getMacAddress().equals(aclinkModel.getDto().getHardwareId())) {
                            aclinkModel.setBleDevice(s);//绑定扫描到的门禁设备
                        }
                    }
                    aclinkModels.add(aclinkModel);
                }
                // Sorted after every key is added, so the order does not depend on cache order.
                Collections.sort(aclinkModels);
                Timber.i("notifyChangeeeeeeee");
            }

        });

    }


    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        // The request id decides the branch: id 1 is handled as the user-auth list, id 50 as
        // privilege granted and id 44 as the notice URL.
        switch (request.getId()) {
            case 1:
                if (response != null) {
                    ListUserAuthRestResponse res = (ListUserAuthRestResponse) response;
                    doorAuths = (ArrayList<DoorAuthLiteDTO>) res.getResponse().getAuths();

                    // A null or empty list keeps the old aclinkModels; a non-empty one replaces
                    // them with models that have no device bound until the next scan stops.
                    if (CollectionUtils.isNotEmpty(doorAuths)) {

                        aclinkModels.clear();
                        for (DoorAuthLiteDTO d : doorAuths) {
                            AclinkModel aclinkModel = new AclinkModel();
                            aclinkModel.setDto(d);

                            aclinkModels.add(aclinkModel);
                        }
                        Collections.sort(aclinkModels);
                        Timber.i("notifyChangeeeeeeee");
                    }
                    //缓存当前用户的钥匙
                    UserNewKey userNewKey = new UserNewKey();
                    // The cache is written for every non-null response, so the rebuild in scanStop
                    // only matches this user's id.
                    userNewKey.setAuths(doorAuths);
                    userNewKey.setUserId(userId);
                    CacheAccessControl.cacheNewDoorkey(userNewKey);
                }
                break;
            case 50:
                // Reaching this branch means the privilege request succeeded; the menu is rebuilt
                // so the scan item shows.
                hasPrivilege = true;
                invalidateOptionsMenu();
                clearFixedOrientation();//有管理员权限后扫描一次
                break;
            case 44:
                if (response != null) {
                    noticeUrl = ((StringRestResponse) response).getResponse();
                }
                break;
            default:
                break;
        }
    }

    private boolean handleRequestError(RestRequestBase request, int errorCode, String msg) {
        switch (request.getId()) {
            case 1:
                // The error view only shows while nothing is listed, so a failure after a scan
                // keeps the devices visible.
                if (adapter.getItemCount() == 0) {
                    uiProgress.error(getString(R.string.load_data_error_2));
                }
                break;
            case 50:
                // 验证权限时出错，提示没有权限
                if (errorCode == 10016) {
                    uiProgress.noPermission(msg);
                } else {
                    uiProgress.error(getString(R.string.load_data_error_2));
                }
                return true;
        }
        return false;
    }

    private void handleRequestState(RestRequestBase request, RestRequestBase.RestState state) {
        int requestId = request.getId();
        // Only the list and privilege requests affect the overlay.
        if (requestId != 1 && requestId != 50) {
            return;
        }
        if (state == RestRequestBase.RestState.QUIT) {
            // When one of these requests quits, being offline with an empty list shows the
            // no-network view; otherwise the loading overlay is dismissed.
            if (!TaltevoApp.getNetHelper().isConnected() && adapter.getItemCount() == 0) {
                uiProgress.networkNo();
            } else {
                uiProgress.loadingSuccess();
            }
        }
    }


}
