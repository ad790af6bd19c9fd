/*
 * Turns a phone shake into a Bluetooth door unlock through one shared instance. initialize must
 * run first: it stores the context and reads the saved shake config. When the user is logged in
 * and shaking is enabled, it loads cached keys, refreshes them from the server and builds a shake
 * listener. A shake starts a scan; when the scan stops, openMatchedDevice pairs each found lock
 * with a key by MAC address and opens the configured door, the only keyed door, or a chooser
 * screen. Results come back through aclinkControl. Every path ends in showFailure, which clears
 * the progress and vibration and re-arms the listener for the next shake.
 */
package com.taltevo.android.vendor.module.aclink.main.shake;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessDriverType;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyRequest;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.cache.SyncLogHelper;
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.LockDevice;
import com.taltevo.android.vendor.module.aclink.main.common.model.KeyItem;
import com.taltevo.android.vendor.module.aclink.main.common.model.UserKey;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkUtil;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.old.AccesscontrolActivity;
import com.taltevo.android.vendor.module.aclink.main.shake.model.ShakeConfig;
import com.taltevo.android.vendor.module.aclink.main.shake.util.ShakeListener;
import com.taltevo.android.vendor.module.aclink.main.shake.util.SharedPreferenceManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class ShakeController implements AclinkController.AclinkControlCallback{

    private Context context;
    /**
     * Created on the first getInstance call and reused after that, so its fields persist across
     * screens until initialize is called again.
     */
    private static ShakeController instance;
    private ShakeConfig shakeConfig;
    private ShakeListener shakeListener = null;
    private Vibrator vibrator;
    /**
     * Holds the candidates from the current scan. scanStart clears it, scanResult fills it, and
     * openMatchedDevice prunes it to devices that have a key.
     */
    private ArrayList<LockDevice> devices;
    /**
     * True from scanStart until scanStop has been handled, so checkScan does not start a second
     * scan over a running one.
     */
    private boolean scanning = false;
    /**
     * Starts as the cached copy from initialize and is replaced when the server key list arrives.
     */
    private UserKey userKey;

    /**
     * Set by openDoor just before the command is sent, so that a success in aclinkControl can sync
     * the log for that lock.
     */
    private LockDevice selectedDevice;

    //添加扫描到的设备
    private void addScannedDevice(BleDevice scaned){
        // The stored RSSI is the raw value plus 200, for example -70 becomes 130.
        if(scaned != null){
            LockDevice device = new LockDevice();
            device.setBtName(scaned.getName());
            device.setDeviceAddress(scaned.getAddress());
            device.setDeviceRssi(scaned.getRssi() + 200);
            device.setBleDevice(scaned);

            // Duplicate filtering depends on LockDevice equality, so a device reported twice in
            // one scan is kept once.
            if(!devices.contains(device)){
                devices.add(device);
            }
        }
    }

    private void startScan(){
        AclinkController.instance().scan(new AclinkController.ScanCallback() {
            @Override
            public void scanResult(BleDevice bleDevice) {
                // Devices that AclinkUtil.isAclink rejects never reach the list.
                if(AclinkUtil.isAclink(bleDevice))
                    addScannedDevice(bleDevice);
            }

            @Override
            public void scanStart() {
                scanning = true;
                // Cleared at the start of each scan, so devices from an earlier shake cannot be
                // opened.
                devices.clear();
            }

            @Override
            public void scanStop() {
                // No devices at all gives the empty-devices message and re-arms the listener;
                // otherwise the keys are matched against what was found.
                if(devices.size() == 0){
                    showFailure(context.getString(R.string.aclink_shake_empty_devices));
                }else {
                    openMatchedDevice(); //去开匹配的门Door
                }

                // Reset only after the result is handled, so the next shake can start a fresh
                // scan.
                scanning = false;
            }
        });
    }

    private void initShakeListener(){
        devices = new ArrayList<>();

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        // The previous listener registered itself when built, so it is stopped before it is
        // replaced.
        if(shakeListener != null){
            shakeListener.stop();
        }
        shakeListener = new ShakeListener(context);
        // The listener is stopped inside onShake so further shakes are ignored while a scan and
        // unlock run; showFailure starts it again.
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                Timber.i(shakeConfig + "..." + shakeConfig.isShake() + "..." + shakeConfig.getMacAddress());

                ((BaseFragmentActivity)context).showProgress(context.getString(R.string.aclink_bluetooth_opening));
                checkScan();
                shakeListener.stop();
                // Android pattern semantics: wait 500 ms, vibrate 200 ms, pause 500 ms, vibrate
                // 200 ms; the -1 repeat index makes it play once.
                vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
            }
        });
    }

    private void openMatchedDevice() {
        // Without any keys no device can be opened, so this fails before looking at the scan.
        if (null == userKey || null == userKey.getKeyItems() || 0 == userKey.getKeyItems().size()) {
            showFailure(context.getString(R.string.aclink_shake_empty_keys));
            return;
        }

        LockDevice matchedDevice = null;
        Iterator<LockDevice> lockDeviceIterator = devices.iterator();
        while (lockDeviceIterator.hasNext()) {
            LockDevice device = lockDeviceIterator.next();
            //匹配devices中的每一个device
            List<KeyItem> keys = userKey.getKeyItems();
            if (null != keys && keys.size() > 0) {
                for (int i = 0, size = keys.size(); i < size; i++) {
                    // 1.匹配deviceKey
                    if (device.getDeviceAddress().equalsIgnoreCase(keys.get(i).getMacAddress())) {
                        device.setDeviceKey(keys.get(i).getKey());
                        device.setDoorId(keys.get(i).getDoorId());
                        device.setAuthId(keys.get(i).getAuthId());
                        device.setKeyId(keys.get(i).getKeyId());
                        device.setKeyType(keys.get(i).getKeyType());
                        device.setDriverType(keys.get(i).getDriver());

                        // 2.匹配指定设备
                        String macAddress = shakeConfig.getMacAddress();
                        // The configured door can only be chosen when it also has a key, because
                        // this check sits inside the key match.
                        if (device.getDeviceAddress().equalsIgnoreCase(macAddress)) {
                            matchedDevice = device;
                        }
                    }
                }
            }

            // 3.devices中的门禁设备上有可能不存在deviceKey, 需要清除掉这部分devices
            if (null == device.getDeviceKey()) {
                // Removal goes through the iterator so the loop can continue; removing from the
                // list directly would throw ConcurrentModificationException.
                lockDeviceIterator.remove();
            }
        }

        // Chosen in this order. If nothing keyed is left, a message is shown; the configured door
        // opens first; a single keyed device opens without asking. For example, three keyed doors
        // with none configured open the chooser screen and reset quietly through
        // showFailure(null).
        if (0 == devices.size()) {
            showFailure(context.getString(R.string.aclink_shake_empty_keys_nearby));
        } else if (null != matchedDevice) {
            openDoor(matchedDevice);
        } else if (devices.size() == 1) {
            openDoor(devices.get(0));
        } else {
            AccesscontrolActivity.actionActivity(context, "", 2, 1);
            showFailure(null);
        }
    }

    @Override
    public void aclinkControl(BleDevice device, byte action, int ret, String msg) {
        // Only actions 8 and 9 are handled; every other callback action is ignored.
        if (action != 8 && action != 9)
            return;

        // The device is disconnected before the result is examined, whether the action succeeded
        // or failed.
        if (null != device)
            AclinkController.instance().disconnectDevice(device);

        // Each nonzero code listed below maps to its own message resource through showFailure.
        if (ret != 0){
            switch (ret){
                case 261:
                    showFailure(context.getString(R.string.aclink_shake_open_error_invalid_expiredtime));
                    break;
                case 1024:
                    showFailure(context.getString(R.string.aclink_shake_open_error_invalid));
                    break;
                case 1025:
                    showFailure(context.getString(R.string.aclink_shake_open_error_invalid_type));
                    break;
                case 1026:
                    showFailure(context.getString(R.string.aclink_shake_open_error_invalid_kid));
                    break;
                case 1027:
                    showFailure(context.getString(R.string.aclink_shake_open_error_invalid_checksum));
                    break;
            }
        }else{
            // showFailure is reused here to show the success message and reset the progress,
            // vibration and listener.
            showFailure(context.getString(R.string.aclink_shake_open_success));
            MediaPlayer mp = MediaPlayer.create(context, R.raw.zl_opendoor);
            mp.setLooping(false);
            // The player is released when the sound finishes, so each success creates its own
            // player.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();

            SyncLogHelper helper = new SyncLogHelper(context);
            // selectedDevice was set by openDoor, so the log sync targets the lock that was just
            // opened.
            helper.syncLog(selectedDevice);
        }
    }

    public void checkScan(){
        // The permission request does not wait for the user's answer; the scan below starts either
        // way.
        if(!PermissionUtils.hasPermissionForLocation(context)){
            PermissionUtils.requestPermissions((Activity)context, PermissionUtils.PERMISSION_LOCATION, 1);
        }

        if(!scanning){
            startScan();
        }
    }

    public static ShakeController getInstance(){
        if(null == instance){
            instance = new ShakeController();
        }

        return instance;
    }

    /**
     * The context is later cast to Activity and BaseFragmentActivity, so it must be one of those.
     * When shaking is disabled or the user is logged out, an existing listener is stopped but left
     * in place.
     */
    public void initialize(Context context){
        this.context = context;

        shakeConfig = SharedPreferenceManager.getShakeConfig();
        if(LogonHelper.isLoggedIn() && shakeConfig != null && shakeConfig.isShake()){
            // The cached keys are loaded first, so a shake before the server reply still has keys
            // to match.
            userKey = CacheAccessControl.loadCacheDoorkey(this.context);
            loadUserKeys();

            initShakeListener();
        }else{
            if(shakeListener != null){
                shakeListener.stop();
            }
        }
    }

    /**
     * onDestroy, onResume and onPause map the host screen's lifecycle onto the listener; each does
     * nothing before a listener exists.
     */
    public void onDestroy(){
        if(shakeListener != null){
            shakeListener.stop();
        }
    }

    public void onResume(){
        if(shakeListener != null){
            shakeListener.start();
        }
    }

    public void onPause(){
        if(shakeListener != null){
            shakeListener.stop();
        }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, int i) {

    }

    @Override
    public void onConnectFail() {
        // A failed connection or a disconnect only resets the UI, with no message shown.
        showFailure(null);
    }

    @Override
    public void onDisConnected(boolean b, BleDevice bleDevice, int i) {
        showFailure(null);
    }

    /**
     * initialize then reloads shakeConfig from SharedPreferenceManager, so the stored copy decides
     * the final value; the chooser activity saves it there before calling this.
     */
    public void setShakeConfig(Context context, ShakeConfig lshakeConfig){
        shakeConfig = lshakeConfig;
        initialize(context);
    }

    private void loadUserKeys(){
        ListAesUserKeyByUserCommand command = new ListAesUserKeyByUserCommand();
        // Asks for up to 300 keys in a single page.
        command.setPageSize(300);
        RestRequestBase request = new ListAesUserKeyRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                if(restResponseBase != null){
                    ListAesUserKeyByUserResponse response = ((ListAesUserKeyRestResponse)restResponseBase).getResponse();
                    if(response != null){
                        List<AesUserKeyDTO> keyDTOs = response.getAesUserKeys();
                        if(keyDTOs != null){
                            UserKey userKey = new UserKey();
                            ArrayList<KeyItem> keyItems = new ArrayList<KeyItem>();

                            for(AesUserKeyDTO keyDTO : keyDTOs){
                                String hardwareId = keyDTO.getHardwareId();
                                String doorName = keyDTO.getDoorName();
                                String key = keyDTO.getSecret();
                                // Null wrapper values default to zero; for example, a key with no
                                // expiry time gets an end time of 0.
                                byte keyType = keyDTO.getKeyType() == null ? 0 : keyDTO.getKeyType();
                                long deadline = keyDTO.getExpireTimeMs() == null ? 0L : keyDTO.getExpireTimeMs();
                                long doorId = keyDTO.getDoorId() == null ? 0L : keyDTO.getDoorId();
                                long authId = keyDTO.getAuthId() == null ? 0L : keyDTO.getAuthId();
                                long keyId = keyDTO.getId() == null ? 0l : keyDTO.getId();

                                // Entries missing a hardware id or a secret are skipped, because
                                // they could never match a scanned device.
                                if(hardwareId != null && key != null){
                                    KeyItem keyItem = new KeyItem();
                                    keyItem.setMacAddress(hardwareId);
                                    keyItem.setDisplayName(doorName);
                                    keyItem.setKey(key);
                                    keyItem.setKeyType(keyType);
                                    keyItem.setDoorId(doorId);
                                    keyItem.setAuthId(authId);
                                    keyItem.setKeyId(keyId);
                                    keyItem.setEndTimeMills(deadline);
                                    // The driver type comes from the response, not the entry, so
                                    // every key in one reply shares it.
                                    keyItem.setDriver(response.getDriver());

                                    keyItems.add(keyItem);
                                }
                            }

                            userKey.setKeyItems(keyItems);
                            // The user id is taken from the first entry, or is 0 when the server
                            // returned no keys.
                            userKey.setUserId(keyDTOs.size() > 0 ? keyDTOs.get(0).getUserId() : 0L);

                            // This replaces the field used by openMatchedDevice and caches the
                            // keys for the next initialize.
                            ShakeController.this.userKey = userKey;

                            //cache userkey info
                            CacheAccessControl.cacheDoorkey(userKey);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                ((BaseFragmentActivity)context).hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

            }
        });

        // The request is queued with this controller as its tag.
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Shared reset path for every outcome. It relies on vibrator and shakeListener from
     * initShakeListener, and a null message skips the toast.
     */
    private void showFailure(String msg){
        if(msg != null){
            ToastManager.showToastShort(context, msg);
        }

        ((BaseFragmentActivity)context).hideProgress();
        vibrator.cancel();
        shakeListener.start();
    }

    public void openDoor(LockDevice lockDevice){
        if(lockDevice != null){
            String deviceKey = lockDevice.getDeviceKey();
            String driverType = lockDevice.getDriverType();
            BleDevice bleDevice = lockDevice.getBleDevice();
            if(bleDevice != null){
                // Stored before the command is sent so aclinkControl can sync the log for this
                // device.
                selectedDevice = lockDevice;
                Timber.i(bleDevice.getAddress() + "...." + deviceKey + "..." + driverType + "..." + bleDevice);
                // A missing driver type is treated like the first driver code. The V2 code uses
                // openDoorV2, and any other driver type sends nothing.
                if(driverType == null || driverType.toLowerCase().equalsIgnoreCase(DoorAccessDriverType.ZUOLIN.getCode())){
                    ((BaseFragmentActivity)context).showProgress(context.getString(R.string.aclink_bluetooth_opening));
                    Timber.i("llllllllllll");
                    AclinkController.instance().openDoor(bleDevice, deviceKey, this);
                }else if(driverType.toLowerCase().equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())){
                    ((BaseFragmentActivity)context).showProgress(context.getString(R.string.aclink_bluetooth_opening));
                    Timber.i("222222222");
                    AclinkController.instance().openDoorV2(bleDevice, deviceKey, this);
                }
            }else {
                ToastManager.showToastShort(context, R.string.aclink_shake_error_empty_device);
            }
        }
    }
}
