/*
 * Runs the QR activation step: it shows a QR code fetched from the server, then scans for the
 * Bluetooth device and reports which one was activated. onCreate parses the data extra as JSON
 * into a DoorAccessActivingV2Command and sends request 42. The reply supplies doorId, extra and
 * the encrypted string that is drawn as the QR image. Pressing Next checks Bluetooth and location
 * and scans for devices whose name matches the command; it then reports a single match with
 * request 43, hands several matches to AclinkActiveCompareActivity, or shows a not-found dialog. A
 * reply to request 43 opens AclinkActiveSuccessActivity, and back or home asks for confirmation
 * first.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.GetActivingQrRequest;
import com.taltevo.aclink.rest.aclink.GetActivingQrRestResponse;
import com.taltevo.aclink.rest.aclink.PostQrActiveResultCommand;
import com.taltevo.aclink.rest.aclink.PostQrActiveResultRequest;
import com.taltevo.aclink.rest.aclink.PostQrActiveResultRestResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ActiveResultEvent;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

//激活
public class AclinkActiveQrNextActivity1 extends BaseFragmentActivity implements RestCallback {

    private ImageView ivQrCode;
    private TextView tvTips;
    private TextView btnActive;

    /**
     * Built on first use in exit() and reused afterwards.
     */
    private AlertDialog exitDialog;

    /**
     * Raw JSON from the intent, kept so it can be forwarded to the compare screen.
     */
    private String data;
    private String model;
    /**
     * Parsed from data in onCreate. It is the payload of request 42, and its name is the one
     * scanned devices must match.
     */
    private DoorAccessActivingV2Command activingCommand;
    private long doorId;//门禁id,用来给“关联页面”传参
    /**
     * Set from the request-42 reply and passed to the compare screen as its alid argument. It
     * stays null until that reply arrives.
     */
    private String extra;

    /**
     * Encrypted payload from the request-42 reply, rendered as the QR image.
     */
    private String encryptedQr;

    /**
     * Set only when a scan finds exactly one match. Its name is shown on the success screen after
     * request 43 completes.
     */
    private BleDevice selectedDevice;

    public static void actionActivity(Context c, String data, String model) {
        Intent intent = new Intent(c, AclinkActiveQrNextActivity1.class);
        intent.putExtra("data", data);
        intent.putExtra("model", model);
        c.startActivity(intent);
    }

    private void exit() {
        // The dialog is created once and later calls only show it again. Confirm finishes the
        // activity, and cancel just dismisses the dialog.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(AclinkActiveQrNextActivity1.this)
                    .setMessage(R.string.aclink_qr_active_exit_msg)
                    .setPositiveButton(R.string.aclink_confirm, (dialog, which) -> {
                        finish();
                    })
                    .setNegativeButton(R.string.aclink_cancel, null)
                    .create();
        }
        exitDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveResultEvent(ActiveResultEvent event) {
        if (event != null && event.isSuccess()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it goes through the confirmation dialog.
        exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_active_next);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        model = intent.getStringExtra("model");
        // Must happen before redirectToMainIfNeeded, which sends this command in request 42, and
        // before any scan, which compares device names against it.
        activingCommand = GsonHelper.fromJson(data, DoorAccessActivingV2Command.class);

        // Sends request 42 for the activation QR; the reply is handled in onRestComplete.
        redirectToMainIfNeeded();
        ivQrCode = findViewById(R.id.iv_tips);
        tvTips = findViewById(R.id.tv_tips);
        btnActive = findViewById(R.id.btn_active);

        tvTips.setText(R.string.aclink_qr_active_next_tips);
        btnActive.setText(R.string.aclink_next);
        btnActive.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Checks Bluetooth and location, then scans; see clearFixedOrientation.
                clearFixedOrientation();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home button gets the same confirmation as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                exit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Replies are told apart by the id set on each request: 42 for the QR fetch and 43 for the
        // result post. Returning true marks the reply as handled here.
        switch (request.getId()) {
            case 42:
                hideProgress();
                GetActivingQrRestResponse getActivingQrRestResponse = (GetActivingQrRestResponse) response;
                DoorMessage doorMessage = getActivingQrRestResponse.getResponse();
                // A null message or body leaves doorId, extra and the QR image unchanged.
                if (doorMessage != null) {
                    doorId = doorMessage.getDoorId();
                    extra = doorMessage.getExtra();
                    Timber.d(extra);
                    AclinkMessage body = doorMessage.getBody();
                    if (body != null) {
                        encryptedQr = body.getEncrypted();
                        displayQrImage(encryptedQr, ivQrCode);
                    }
                }
                return true;
            case 43:
                PostQrActiveResultRestResponse postQrActiveResultRestResponse = (PostQrActiveResultRestResponse) response;
                postQrActiveResultRestResponse.getResponse();
                // selectedDevice was set in scanStop just before postActiveResult sent this
                // request.
                AclinkActiveSuccessActivity.actionActivity(AclinkActiveQrNextActivity1.this, selectedDevice.getName());
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors are not handled in this activity; returning false reports them as not handled.
        return false;
    }

    /**
     * The returns inside this callback leave only the callback. The scan is started only when
     * every check passes.
     */
    private void clearFixedOrientation() {
        AclinkController.instance().checkBluetoothStatus(this, (isSupportBluetooth, isBluetoothOn, isLocationOn) -> {
            if (!isSupportBluetooth) {
                ToastManager.showToastShort(this, R.string.aclink_bluetooth_error_not_support);
                return;
            } else {
                if (!isBluetoothOn) {
                    // Bluetooth is off: the dialog's button asks the system to enable it with
                    // request code 1, and no scan starts now.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.aclink_bluetooth_not_on)
                            .setMessage(R.string.aclink_bluetooth_off_tips)
                            .setPositiveButton(R.string.aclink_known, (dialog, which) -> {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, 1);
                            }).create().show();
                    return;
                }
                if (!isLocationOn) {
                    // Location is off: the dialog's button requests location permission, again
                    // with request code 1, and no scan starts now.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.aclink_dialog_title_hint)
                            .setMessage(R.string.aclink_bluetooth_request_location_msg)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                PermissionUtils.requestPermissions(AclinkActiveQrNextActivity1.this, PermissionUtils.PERMISSION_LOCATION, 1);
                            }).create().show();
                    return;
                }
            }
            startScan();
        });
    }

    private void startScan() {
        // Clears matches from any earlier scan, so scanStop sees only this scan's results.
        bleDevices.clear();
        AclinkController.instance().scan(new AclinkController.ScanCallback() {
            @Override
            public void scanResult(BleDevice scanResult) {
                ELog.i("xxxscan00...", "scanResult.........");
                // A result is kept only if AclinkUtil.isAclink accepts it, its name is non-empty,
                // and that name equals the command's name exactly (a case-sensitive comparison).
                if (AclinkUtil.isAclink(scanResult) && !TextUtils.isEmpty(scanResult.getName())) {
                    if (scanResult.getName().equals(activingCommand.getName())) {
                        ELog.i("xxxscan11...", scanResult.getAddress() + "...." + scanResult.getName());
                        bleDevices.add(scanResult);
                    }
                }
            }

            @Override
            public void scanStart() {
                showProgress(R.string.aclink_loading);
                ELog.i("xxxscan00...", "start.........");
            }

            @Override
            public void scanStop() {
                // Chooses by the number of matches. With one match, that device's address goes
                // straight to request 43 as hardwareId. With two or more, the compare screen opens
                // so the user can pick. With zero, a not-found dialog is shown.
                hideProgress();
                Timber.i("stop.........");
                if (CollectionUtils.isNotEmpty(bleDevices)) {
                    if (bleDevices.size() == 1) {
                        BleDevice bleDevice = bleDevices.get(0);
                        selectedDevice = bleDevice;
                        postActiveResult(bleDevice.getAddress());
                    } else {
                        AclinkActiveCompareActivity.actionActivity(AclinkActiveQrNextActivity1.this, bleDevices, doorId, extra, data, model);
                    }
                } else {
                    //未扫描到激活器材
                    new AlertDialog.Builder(AclinkActiveQrNextActivity1.this)
                            .setTitle(R.string.aclink_devices_not_found)
                            .setMessage(R.string.aclink_devices_not_found_msg)
                            .setPositiveButton(R.string.aclink_known, null).create().show();
                }
            }
        });
    }

    /**
     * Shared by the scan callbacks: scanResult appends to it and scanStop reads it. This same list
     * object is passed to the compare screen.
     */
    private ArrayList<BleDevice> bleDevices = new ArrayList<>();

    private void redirectToMainIfNeeded() {
        // doorId and extra keep their defaults (0 and null) until the reply to this request is
        // processed.
        GetActivingQrRequest request = new GetActivingQrRequest(this, activingCommand);
        request.setId(42);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Null or empty content clears the image. Otherwise the encoded bitmap replaces it, and a null
     * bitmap leaves the old image in place. Any exception from encoding is logged and swallowed.
     */
    private void displayQrImage(String qrContent, ImageView imageView) {
        try {
            if (null != imageView) {
                if (qrContent != null && !TextUtils.isEmpty(qrContent)) {
                    Bitmap qrCodeBitmap = Encoder.createQRCodeBitmap(qrContent, 800, 10, false, null, 0, false);
                    if (qrCodeBitmap != null) {
                        imageView.setImageBitmap(qrCodeBitmap);
                    }
                } else {
                    imageView.setImageBitmap(null);
                }
            }
        } catch (Exception e) {
            Timber.e("displayQrImage..%s", e.toString());
        }
    }

    private void postActiveResult(String hardwareId) {
        // In the scanStop caller, the hardware id is the chosen device's BLE address. The time is
        // the current epoch time in milliseconds.
        PostQrActiveResultCommand activeResultCommand = new PostQrActiveResultCommand();
        activeResultCommand.setDoorId(doorId);
        activeResultCommand.setHardwareId(hardwareId);
        activeResultCommand.setTime(System.currentTimeMillis());
        PostQrActiveResultRequest request = new PostQrActiveResultRequest(this, activeResultCommand);
        request.setId(43);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
