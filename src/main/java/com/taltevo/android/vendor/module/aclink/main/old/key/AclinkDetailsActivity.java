/*
 * Shows the details of a single door-access key. The screen is started with a key authorization,
 * optional BLE device, background and text colour, and asks the server for that key's details. The
 * response sets the shared capability flags (QR, remote, face, temporary authorization) and the
 * Bluetooth secret. The same flags then decide which views are shown and how clicks behave.
 * Opening the door goes one of three ways: over BLE through AclinkController callbacks, through a
 * remote-open REST request, or by showing a QR code that is built per driver and door type. A
 * screenshot detector shows a tip while a QR code is on screen.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.aclink.rest.aclink.AclinkExtraActionsItemType;
import com.taltevo.aclink.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.aclink.rest.aclink.AclinkKeyExtraActionsDTO;
import com.taltevo.aclink.rest.aclink.AclinkRemoteOpenCommand;
import com.taltevo.aclink.rest.aclink.AclinkRemoteOpenRequest;
import com.taltevo.aclink.rest.aclink.DoorAccessDriverType;
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoCommand;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRequest;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoResponse;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.aclink.rest.aclink.KeyAuthInfoDTO;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.utils.ScreenshotDetector;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.cache.SyncLogHelper;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.common.util.QrCodeUtil;
import com.taltevo.android.vendor.module.aclink.main.face.FaceFragment;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeInfoActivity;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeTempActivity;
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraCustomFieldModel;
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraKeyAuthInfoModel;
import com.taltevo.android.vendor.module.aclink.main.qrcode.util.QRCodeUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Handles two kinds of callback. BLE results come in through AclinkControlCallback, and both REST
 * requests come in through RestCallback; the two requests are told apart by request id, 1 for key
 * info and 2 for remote open.
 */
public class AclinkDetailsActivity extends BaseFragmentActivity implements AclinkController.AclinkControlCallback, RestCallback {

    // ui
    private TextView nameText;
    private TextView companyText;
    private TextView timeText;
    private TextView countText;
    private TextView authorizeText;
    private ImageView qrImage;
    private Button bluetoothButton;
    private Button bluetoothAltButton;
    private Button remoteButton;
    private LinearLayout faceLayout;
    private LinearLayout showAuthLayout;
    private LinearLayout tempAuthLayout;
    private LinearLayout hotlineLayout;
    private TextView hotlineText;
    private RelativeLayout tempTimeLayout;
    private View tempLine;
    private LinearLayout screenshotTipLayout;
    private Button knowButton;

    // data
    private BleDevice bleDevice;
    /**
     * Key authorization passed in the start intent. Its id drives both REST requests, and the
     * temporary-authorization screen and log sync read it.
     */
    private DoorAuthLiteDTO authDto;
    private DoorAccessQRKeyDTO qrKeyInfo;
    /**
     * Secret from the key-info response. Until that response arrives it stays null, and the
     * Bluetooth buttons then only show a toast.
     */
    private String bluetoothSecret;
    /**
     * Upper bound passed to the temporary-authorization screen; it defaults to 168 when the server
     * omits it.
     */
    private int maxDuration;
    private int maxCount;
    /**
     * 1 means the temporary authorization is limited by open count. That shows the remaining-count
     * text and is passed on as a boolean.
     */
    private byte authByCount;
    /**
     * Capability flags from the key-info response. Each is 1 when supported and 0 when absent or
     * unsupported, and only the value 1 enables the matching view or behaviour.
     */
    private byte supportQr;
    private byte supportRemote;
    private byte supportTempAuth;
    private byte supportFace;

    /**
     * Loaded from persistent cache at start and set once the user accepts the
     * temporary-authorization warning, so the warning is skipped on later taps.
     */
    private boolean tempAuthTipShown;

    /**
     * Drawable for the content background; 0 leaves the layout's own background.
     */
    private int backgroundRes;

    private FrameLayout detailsContainer;
    private UiProgress progress;
    /**
     * Authorization details from the server. When this list is null or empty, the "show auth" tap
     * builds a local summary instead.
     */
    private List<KeyAuthInfoDTO> authInfoList;
    private LinearLayout contentContainer;
    private List<AclinkFormTitlesDTO> customFields;
    /**
     * Phone number from the hotline extra action, used by the call dialog; it stays null when no
     * hotline action is present.
     */
    private String hotline;
    /**
     * Colour for the temporary-authorization label; 0 keeps the layout colour.
     */
    private int textColor;
    /**
     * Created only when key info with QR support is applied; it stays null otherwise, so onResume
     * and onPause skip it.
     */
    private ScreenshotDetector screenshotDetector;

    /**
     * Packs the key, background, colour and device into the intent. The context must be an
     * Activity, because the transition override casts it.
     */
    public static void actionActivity(Context context, DoorAuthLiteDTO dto, int backgroundRes, int textColor, BleDevice device) {
        Intent i = new Intent(context, AclinkDetailsActivity.class);
        i.putExtra("dto", dto);
        i.putExtra("background", backgroundRes);
        i.putExtra("color", textColor);
        i.putExtra("device", device);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);
    }

    /**
     * Reads the start arguments. A missing background falls back to a gradient drawable, a missing
     * colour to 0, and a missing device or key to null.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        backgroundRes = intent.getIntExtra("background", R.drawable.aclink_shape_bg_top_rectangle_gradient_blackish_green);
        bleDevice = intent.getParcelableExtra("device");
        textColor = intent.getIntExtra("color", 0);
        authDto = (DoorAuthLiteDTO) getIntent().getSerializableExtra("dto");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. parseArguments must run before clearFixedOrientation because the
        // latter applies backgroundRes. Views must be bound before any response or Bluetooth
        // broadcast touches them.
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this, "#32353E");
        setContentView(R.layout.aclink_activity_aclink_details);
        // Bluetooth on/off changes update the Bluetooth button for as long as the activity exists.
        // The receiver is unregistered in onDestroy.
        registerReceiver(bluetoothStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        parseArguments();
        clearFixedOrientation();
        setupActionBar();
        // With no key in the intent no request is sent, and the progress overlay stays in its
        // loading state.
        if (null != authDto) {
            requestUserKeyInfo(authDto.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening restarts here only when key info has enabled QR display; the detector is
        // stopped in onPause.
        if (screenshotDetector != null && supportQr == (byte) 1) {
            screenshotDetector.startListen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (screenshotDetector != null) {
            screenshotDetector.stopListen();
        }
    }

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra yields 0, which matches no case and changes nothing.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                // Only bluetoothButton is toggled here; the alternate button shown with a QR code
                // keeps its state.
                case BluetoothAdapter.STATE_ON:
                    bluetoothButton.setClickable(true);
                    bluetoothButton.setBackgroundResource(R.drawable.aclink_selector_ac_bt_switch);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_OFF:
                    bluetoothButton.setClickable(false);
                    bluetoothButton.setBackgroundResource(R.drawable.aclink_entrance_guard_key_detail_bluetooth_off_icon);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener dispatches every clickable view by id. MildClickListener is used instead of a
     * plain OnClickListener for each of them.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            // Both Bluetooth buttons open the door the same way. Which one is visible depends on
            // supportQr.
            if (id == R.id.btn_bt1 || id == R.id.btn_bt) {
                // 开门
                if (null == bleDevice) {
                    ToastManager.showToastShort(AclinkDetailsActivity.this, "门禁不在附近");
                } else if (null == bluetoothSecret) {
                    ToastManager.showToastShort(AclinkDetailsActivity.this, "开门钥匙为空");
                } else {

                    // The progress shown here is hidden by the BLE callbacks: success, connection
                    // failure or disconnect.
                    showProgress("正在开门");
                    // A QR driver equal to ZUOLIN_V2 (case-insensitive) selects openDoorV2. Every
                    // other driver, or missing QR info, uses openDoor.
                    if (qrKeyInfo != null && qrKeyInfo.getQrDriver() != null &&
                            qrKeyInfo.getQrDriver().equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())) {
                        com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController.instance().openDoorV2(bleDevice, bluetoothSecret,
                                AclinkDetailsActivity.this);
                    } else {
                        com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController.instance().openDoor(bleDevice, bluetoothSecret,
                                AclinkDetailsActivity.this);
                    }
                }
            } else if (id == R.id.layout_face) {
                Bundle args = new Bundle();
                args.putString("title", "人脸照片");
                FragmentLaunch.launch(AclinkDetailsActivity.this, FaceFragment.class.getName(), args);
            } else if (id == R.id.layout_show_auth) {
                // A server-supplied list is shown as is. Otherwise a four-row summary is built
                // from the capability flags.
                if (null != authInfoList && authInfoList.size() > 0) {
                    ExtraKeyAuthInfoModel model = new ExtraKeyAuthInfoModel();
                    model.setObject(authInfoList);

                    String data = GsonHelper.toJson(model);
                    AuthorizeInfoActivity.actionActivity(AclinkDetailsActivity.this, data);
                } else {
                    // The method text always starts with Bluetooth and ends with "other". Example:
                    // supportQr = 1 and supportFace = 0 gives "蓝牙/二维码/其它".
                    String method = "蓝牙/";
                    if (supportQr == (byte) 1) {
                        method = method + "二维码/";
                    }
                    if (supportFace == (byte) 1) {
                        method = method + "人脸识别/";
                    }
                    method = method + "其它";
                    List<KeyAuthInfoDTO> dtos = new ArrayList<>();
                    // The door name falls back to a single space when the QR info or its display
                    // name is missing.
                    dtos.add(new KeyAuthInfoDTO("被授权门禁", qrKeyInfo != null && qrKeyInfo.getDoorDisplayName() != null ? qrKeyInfo.getDoorDisplayName() : " "));
                    dtos.add(new KeyAuthInfoDTO("允许开门方式", method));
                    dtos.add(new KeyAuthInfoDTO("临时授权", (byte) 1 == supportTempAuth ? "允许" : "不允许"));
                    dtos.add(new KeyAuthInfoDTO("远程开门", (byte) 1 == supportRemote ? "允许" : "不允许"));

                    ExtraKeyAuthInfoModel model = new ExtraKeyAuthInfoModel();
                    model.setObject(dtos);

                    String data = GsonHelper.toJson(model);
                    AuthorizeInfoActivity.actionActivity(AclinkDetailsActivity.this, data);
                }
            } else if (id == R.id.layout_temp_auth) {
                // The first tap, until the warning is accepted, shows the warning dialog, which
                // launches the temporary-authorization screen itself. Later taps go straight
                // there.
                if (!tempAuthTipShown) {
                    showAlertDialog(AclinkDetailsActivity.this);
                } else {
                    ExtraCustomFieldModel model = new ExtraCustomFieldModel();
                    model.setData(customFields);
                    String data = GsonHelper.toJson(model);
                    // The custom fields are sent as JSON, and the count mode is turned into a
                    // boolean (authByCount == 1). getDoorId() is unboxed, so the key must carry a
                    // door id.
                    AuthorizeTempActivity.actionActivity(AclinkDetailsActivity.this, authDto.getHardwareId(), authDto.getDoorId().longValue(), authDto.getDoorName(), authByCount == 1, maxCount, maxDuration, data);
                }
            } else if (id == R.id.btn_remote) {
                if (null != authDto) {
                    // Remote open runs only when a key was passed in; remoteOpenDoor also ignores
                    // an id of 0.
                    remoteOpenDoor(authDto.getId());
                }
            } else if (id == R.id.layout_show_hotline) {
                showCallAlert(AclinkDetailsActivity.this, hotline);
            } else if (id == R.id.btn_know) {
                // Dismisses the tip that the screenshot listener made visible.
                screenshotTipLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onConnectSuccess(BleDevice bleDevice, int i) {

    }

    @Override
    public void aclinkControl(BleDevice bleDevice, byte code, int status, String error) {
        // Only certain result codes count as a successful open. Codes 2, 3 and 4 count when status
        // is 1, and code 8 counts when status is 0; any other code or status is ignored. Example:
        // code 3 with status 1 runs the success routine, while code 8 with status 1 does nothing.
        if (code != 2 && code != 3 && code != 4) {
            if (code == 8 && status == 0) {
                isWindowTranslucent();
            }
        } else if (status == 1) {
            isWindowTranslucent();
        }
    }




    @Override
    public void onConnectFail() {
        // Ends the "opening" progress started by the Bluetooth click, then reports the failure.
        hideProgress();
        ToastManager.showToastShort(this, "门禁不在附近");
    }

    @Override
    public void onDisConnected(boolean b, BleDevice bleDevice, int i) {
        hideProgress();
        ToastManager.showToastShort(this, "连接已断开!");
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, final RestResponseBase restResponseBase) {
        // Returns true only for a handled response with id 1 or 2; unknown ids and null inputs
        // return false.
        if (restRequestBase == null) {
            return false;
        }
        switch (restRequestBase.getId()) {
            case 1:
                if (restResponseBase == null) {
                    return false;
                }

                // Assumes every id-1 response is a GetUserKeyInfoRestResponse, because only
                // requestUserKeyInfo uses id 1.
                GetUserKeyInfoResponse response = ((GetUserKeyInfoRestResponse) restResponseBase).getResponse();
                if (response == null) {
                    // A response with no payload shows the empty state instead of the details.
                    progress.loadingSuccessButEmpty(R.drawable.aclink_entrance_guard_key_list_none_img, "暂无数据", "");
                    return false;
                }
                // The key info is applied before the overlay is removed, so the content is filled
                // in when it becomes visible.
                applyKeyInfo(response);
                progress.loadingSuccess();
                break;
            case 2:
                if (restRequestBase == null || restResponseBase == null) {
                    return false;
                }
                // Remote open reports success as soon as the server replies, with no further check
                // of the reply.
                ToastManager.showToastShort(this, "开门指令发送成功");
                hideProgress();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String sb) {
        // Id 1 replaces the loading overlay with an error message. Id 2 only hides the remote-open
        // progress. The method always returns false.
        switch (restRequestBase.getId()) {
            case 1:
                progress.error(getString(R.string.load_data_error_2));
                break;
            case 2:
                hideProgress();
                break;
        }
        return false;
    }

    public void remoteOpenDoor(long authId) {
        // An id of 0 is skipped silently, with no progress and no toast.
        if (0L != authId) {
            showProgress("开始远程开门");
            AclinkRemoteOpenCommand aclinkRemoteOpenCommand = new AclinkRemoteOpenCommand();
            aclinkRemoteOpenCommand.setAuthId(authId);
            AclinkRemoteOpenRequest remoteOpenRequest = new AclinkRemoteOpenRequest(this, aclinkRemoteOpenCommand);
            // Id 2 sends the reply to the remote-open branch of onRestComplete and onRestError.
            remoteOpenRequest.setId(2);
            remoteOpenRequest.setRestCallback(this);
            executeRequest(remoteOpenRequest.call());
        }
    }


    public void setWindowStatusBarColor(Activity activity, String colorString) {
        try {
            // On API levels below 21 the colours are left unchanged. Any exception, such as a bad
            // colour string or a missing action bar, is caught and printed, and the later steps in
            // the block are then skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                //添加Flag把状态栏设为可绘制模式
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(Color.parseColor(colorString));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorString)));
                //设置导航栏颜色
                window.setNavigationBarColor(Color.parseColor(colorString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button stores the flag, both in memory and in the persistent cache, and
     * then opens the temporary-authorization screen. Cancelling leaves the flag false, so the
     * warning appears again on the next tap.
     */
    public void showAlertDialog(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("使用提示")
                .setMessage("请谨慎使用门禁临时授权功能，避免向未知用户授权，以防安全隐患")
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.aclink_known, (dialog1, which) -> {
                    tempAuthTipShown = true;
                    CacheAccessControl.cacheTempAuthTipHaveShow(true);

                    ExtraCustomFieldModel model = new ExtraCustomFieldModel();
                    model.setData(customFields);
                    String data = GsonHelper.toJson(model);
                    AuthorizeTempActivity.actionActivity(context, authDto.getHardwareId(), authDto.getDoorId().longValue(), authDto.getDoorName(), authByCount == 1, maxCount, maxDuration, data);
                })
                .create();
        dialog.show();
    }

    public void showCallAlert(final Context context, String hotline) {
        // Nothing is shown when no hotline was supplied.
        if (null == hotline) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(hotline)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("呼叫", (dialog1, which) -> DeviceUtils.call(AclinkDetailsActivity.this, AclinkDetailsActivity.this.hotline))
                .create();
        dialog.show();
    }


    /**
     * Makes the screenshot tip visible whenever a capture is detected while listening. Listening
     * starts immediately, because this runs from applyKeyInfo while the screen may already be
     * resumed.
     */
    private void setupScreenshotDetector() {
        screenshotDetector = ScreenshotDetector.newInstance(this);
        screenshotDetector.setListener(new ScreenshotDetector.Listener() {
            @Override
            public void onScreenCaptured(String path) {
                screenshotTipLayout.setVisibility(View.VISIBLE);
            }
        });
        screenshotDetector.startListen();
    }

    /**
     * Binds every view, applies the background, puts the progress overlay in its loading state and
     * attaches the shared click listener to every clickable view. It must run after setContentView
     * and parseArguments.
     */
    private void clearFixedOrientation () {
        nameText = findViewById(R.id.tv_name);
        companyText = findViewById(R.id.tv_company);
        timeText = findViewById(R.id.tv_time);
        countText = findViewById(R.id.tv_count);
        authorizeText = findViewById(R.id.tv_authorize);
        qrImage = findViewById(R.id.img_qr);
        bluetoothButton = findViewById(R.id.btn_bt);
        contentContainer = findViewById(R.id.container);
        bluetoothAltButton = findViewById(R.id.btn_bt1);
        remoteButton = findViewById(R.id.btn_remote);
        faceLayout = findViewById(R.id.layout_face);
        showAuthLayout = findViewById(R.id.layout_show_auth);
        tempAuthLayout = findViewById(R.id.layout_temp_auth);
        hotlineLayout = findViewById(R.id.layout_show_hotline);
        hotlineText = findViewById(R.id.tv_hotline);
        tempTimeLayout = findViewById(R.id.layout_temp_time);
        tempLine = findViewById(R.id.line_temp);
        screenshotTipLayout = findViewById(R.id.layout_screenshot_tip);
        knowButton = findViewById(R.id.btn_know);

        // A background of 0 means none was given, so the layout's own drawable is kept.
        if (0 != backgroundRes) {
            contentContainer.setBackgroundResource(backgroundRes);
        }

        detailsContainer = findViewById(R.id.activity_access_control_details);
        progress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterError() {

            }

            @Override
            public void todoAfterNetworkBlocked() {

            }

            @Override
            public void todoAfterEmpty() {

            }
        });
        // The overlay covers the content container until onRestComplete or onRestError changes its
        // state.
        progress.attach(detailsContainer, findViewById(R.id.content_container));
        progress.getView().setBackgroundColor(Color.parseColor("#32353E"));
        progress.loading();

        bluetoothButton.setOnClickListener(clickListener);
        bluetoothAltButton.setOnClickListener(clickListener);
        showAuthLayout.setOnClickListener(clickListener);
        faceLayout.setOnClickListener(clickListener);
        tempAuthLayout.setOnClickListener(clickListener);
        remoteButton.setOnClickListener(clickListener);
        hotlineLayout.setOnClickListener(clickListener);
        knowButton.setOnClickListener(clickListener);
    }

    private void setupActionBar () {
        // Restores whether the temporary-authorization warning was already accepted earlier.
        tempAuthTipShown = CacheAccessControl.loadTempAuthTipHaveShow();
    }

    /**
     * Success routine for a BLE open. It shows a toast, hides the progress, plays the open sound
     * and syncs the open log for the current key.
     */
    private void isWindowTranslucent() {
        showToastAndHideProgress("开门成功", true);
        MediaPlayer player = MediaPlayer.create(this, R.raw.zl_opendoor);
        player.setLooping(false);
        // The player releases itself when playback ends, so each success creates and frees its own
        // instance.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start(); // 播放开门成功提示声音
        SyncLogHelper helper = new SyncLogHelper(this);
        helper.syncLog(authDto);
    }

    /**
     * Copies the response into the shared fields on the calling thread, then updates views inside
     * runOnUiThread. Absent boxed values become 0, except maxDuration, which defaults to 168.
     */
    private void applyKeyInfo(GetUserKeyInfoResponse response) {
        if (null == response) {
            return;
        }
        qrKeyInfo = response.getQrInfo();
        supportQr = null == response.getIsSupportQR() ? (byte) 0 : response.getIsSupportQR();
        supportRemote = null == response.getIsSupportRemote() ? (byte) 0 : response.getIsSupportRemote();
        supportTempAuth = null == response.getIsSupportTempAuth() ? (byte) 0 : response.getIsSupportTempAuth();
        supportFace = null == response.getIsSupportFaceOpen() ? (byte) 0 : response.getIsSupportFaceOpen();

        // The remaining count is shown only for count-limited temporary keys; a missing count is
        // shown as 0.
        int remainCount = null == response.getOpenRemainCount() ? 0 : response.getOpenRemainCount();

        authByCount = null == response.getIsAuthByCount() ? (byte) 0 : response.getIsAuthByCount();
        maxDuration = null == response.getMaxDuration() ? 168 : response.getMaxDuration();
        maxCount = null == response.getMaxCount() ?  0 : response.getMaxCount();

        authInfoList = response.getAuthInfo();
        bluetoothSecret = response.getBlueToothSecret();
        customFields = response.getCustomFields();

        List<AclinkKeyExtraActionsDTO> actions = response.getExtraActions();

        runOnUiThread(() -> {
            // Only auth type 0 (hide temporary info) and auth type 1 (show it) change visibility.
            // Any other value leaves the layout defaults.
            if (null != authDto) {

                companyText.setText(authDto.getOwnerName());

                if (authDto.getAuthType() == (byte) 0) {
                    authorizeText.setVisibility(View.GONE);
                    tempTimeLayout.setVisibility(View.GONE);
                    tempLine.setVisibility(View.GONE);
                } else if ((byte)1 == authDto.getAuthType()) {
                    authorizeText.setVisibility(View.VISIBLE);
                    if (0 != textColor) {
                        authorizeText.setTextColor(textColor);
                    }
                    tempTimeLayout.setVisibility(View.VISIBLE);
                    tempLine.setVisibility(View.VISIBLE);
                    if ((byte) 1 == authByCount) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(getString(R.string.aclink_bluetooth_detail_temp_auth_remain_count, remainCount));
                    } else {
                        countText.setVisibility(View.GONE);
                    }
                }
            }

            // With QR support, the QR image and the alternate Bluetooth button replace the plain
            // Bluetooth button.
            if ((byte) 1 == supportQr) {
                qrImage.setVisibility(View.VISIBLE);
                bluetoothButton.setVisibility(View.GONE);
                bluetoothAltButton.setVisibility(View.VISIBLE);
                // A new detector is created and started every time key info with QR support is
                // applied. onResume and onPause then restart and stop it.
                setupScreenshotDetector();
            } else {
                qrImage.setVisibility(View.GONE);
                bluetoothButton.setVisibility(View.VISIBLE);
                bluetoothAltButton.setVisibility(View.GONE);
            }

            if ((byte) 1 == supportRemote) {
                remoteButton.setVisibility(View.VISIBLE);
            } else {
                remoteButton.setVisibility(View.GONE);
            }

            if ((byte) 1 == supportFace) {
                faceLayout.setVisibility(View.VISIBLE);
            } else {
                faceLayout.setVisibility(View.GONE);
            }

            if ((byte) 1 == supportTempAuth) {
                tempAuthLayout.setVisibility(View.VISIBLE);
            } else {
                tempAuthLayout.setVisibility(View.GONE);
            }

            if (null != qrKeyInfo) {
                // The door name shown here falls back to a single space when it is missing.
                nameText.setText(qrKeyInfo.getDoorDisplayName() == null ? " " : qrKeyInfo.getDoorDisplayName());

                // Both the creation time and the expiry time of the QR key are formatted into the
                // validity text.
                String curTime = DateUtils.getTimeWithOutYearAndMillis(qrKeyInfo.getCreateTimeMs());
                String expTime = DateUtils.getTimeWithOutYearAndMillis(qrKeyInfo.getExpireTimeMs());

                timeText.setText(getString(R.string.aclink_expiry_date, curTime, expTime));

                if (!TextUtils.isEmpty(qrKeyInfo.getQrCodeKey())) {
                    // Without a server image timeout, the QR code is valid for ten minutes: 10 * 60
                    // * 1000 = 600000 ms. For a WEIGEN driver or a WEIGEN/WEIGEN_UNION door type
                    // this becomes an end time: the key's expiry time, or the timeout from now
                    // when that expiry is missing.
                    long timeout = qrKeyInfo.getQrImageTimeout() == null ? (10 * 60 * 1000) : qrKeyInfo.getQrImageTimeout();
                    if ((qrKeyInfo.getQrDriver() != null && qrKeyInfo.getQrDriver().equals(DoorAccessDriverType.WEIGEN.getCode()))
                            || (qrKeyInfo.getDoorType() != null && (qrKeyInfo.getDoorType().byteValue() == DoorAccessType.WEIGEN.getCode() || qrKeyInfo.getDoorType().byteValue() == DoorAccessType.WEIGEN_UNION.getCode()))) {
                        timeout = qrKeyInfo.getExpireTimeMs() != null ? qrKeyInfo.getExpireTimeMs() : System.currentTimeMillis() + timeout;
                    }
                    // A missing door type is passed as 0, which selects the raw-key or no-op
                    // branches in displayDoorQrCode.
                    displayDoorQrCode(qrImage, qrKeyInfo.getDoorType() == null ? (byte) 0 : qrKeyInfo.getDoorType().byteValue(), qrKeyInfo.getQrDriver(), qrKeyInfo.getQrCodeKey(), qrKeyInfo.getCurrentTime(), timeout);
                }
            }

            // Every entry is checked, so if several hotline actions are present the last one sets
            // the hotline.
            if (actions != null && actions.size() > 0) {
                for (int i = 0; i < actions.size(); i++) {
                    AclinkKeyExtraActionsDTO actionsDTO = actions.get(i);
                    if (actionsDTO != null) {
                        if (actionsDTO.getExtraActionType().byteValue() == AclinkExtraActionsItemType.HOTLINE.getCode()) {
                            hotline = actionsDTO.getExtraActionContent();
                            hotlineText.setText(hotline);
                            // A hotline action with null content hides the row, and showCallAlert
                            // then does nothing.
                            if (null != hotline) {
                                hotlineLayout.setVisibility(View.VISIBLE);
                            } else {
                                hotlineLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Id 1 routes the reply to the key-info branch of onRestComplete and onRestError.
     */
    private void requestUserKeyInfo(long authId) {
        GetUserKeyInfoCommand command = new GetUserKeyInfoCommand();
        command.setAuthId(authId);
        GetUserKeyInfoRequest request = new GetUserKeyInfoRequest(this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The progress is always hidden. A toast is shown only when requested, and a null message
     * falls back to a generic error text.
     */
    private void showToastAndHideProgress(String msg, boolean showToast) {
        if (showToast) {
            if (null == msg) {
                msg = "未知错误";
            }
            ToastManager.showToastShort(AclinkDetailsActivity.this, msg);
        }
        hideProgress();
    }



    /**
     * Picks the QR content by driver first, then by door type. An unknown driver, or a driver
     * without its own case, shows the raw key. A ZUOLIN or ZUOLIN_V2 driver whose door type
     * matches no branch leaves the image unchanged.
     */
    private void displayDoorQrCode(ImageView imageView, byte doorType, String driver, String qrKey, long curTime, long timeout){
        if(DoorAccessDriverType.fromCode(driver) != null) {
            switch (DoorAccessDriverType.fromCode(driver)) {
                case WEIGEN:
                    // The WEIGEN driver builds its code from the key, the server's current time
                    // and the timeout, whatever the door type.
                    Timber.d(curTime + ", " + timeout);
                    String prefix = QrCodeUtil.createWeiGenV2QrCode(qrKey, curTime, timeout);
                    QRCodeUtil.displayQRImage(imageView, prefix);
                    break;
                case ZUOLIN:
                    // Three door types get a transformed key. ZUOLIN_V3, ZLACLINK_UNION and WEIGEN
                    // door types show the key unchanged.
                    if (doorType == DoorAccessType.ZLACLINK_WIFI.getCode() || doorType == DoorAccessType.ZLACLINK_NOWIFI.getCode() || doorType == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                        //卓邻二维码特殊处理
                        QRCodeUtil.displayQRImage(imageView, QrCodeUtil.createZlQrCode(qrKey));
                    } else if (doorType == DoorAccessType.ZUOLIN_V3.getCode() || doorType == DoorAccessType.ZLACLINK_UNION.getCode()
                            || doorType == DoorAccessType.WEIGEN.getCode()) {
                        QRCodeUtil.displayQRImage(imageView, qrKey);
                    }
                    break;
                case ZUOLIN_V2:
                    // ZUOLIN_V2 uses a different builder for each door-type group: the timeout
                    // alone for the first group, time plus timeout for V3 and union doors, and the
                    // WEIGEN format for WEIGEN doors.
                    if (doorType == DoorAccessType.ZLACLINK_WIFI.getCode() || doorType == DoorAccessType.ZLACLINK_NOWIFI.getCode() || doorType == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                        //卓邻二维码特殊处理
                        QRCodeUtil.displayQRImage(imageView, QrCodeUtil.createZlQrCodeForFlapDoor(qrKey, timeout));
                    } else if (doorType == DoorAccessType.ZUOLIN_V3.getCode() || doorType == DoorAccessType.ZLACLINK_UNION.getCode()){
                        //卓邻2.0 二维码展示
                        QRCodeUtil.displayQRImage(imageView, QrCodeUtil.createZlQrCodeForFlapDoorNew(qrKey, curTime, timeout));
                    } else if(doorType == DoorAccessType.WEIGEN.getCode() || doorType == DoorAccessType.WEIGEN_UNION.getCode()) {
                        Timber.d("curTime, " + timeout);
                        String qrContent = QrCodeUtil.createWeiGenV2QrCode(qrKey, curTime, timeout);
                        QRCodeUtil.displayQRImage(imageView, qrContent);
                    }
                    break;
                default:
                    // Other known drivers show the key as given.
                    QRCodeUtil.displayQRImage(imageView, qrKey);
                    break;
            }
        } else {
            // fromCode returns null for an unknown or null driver, and the raw key is shown.
            QRCodeUtil.displayQRImage(imageView, qrKey);
        }
    }

}
