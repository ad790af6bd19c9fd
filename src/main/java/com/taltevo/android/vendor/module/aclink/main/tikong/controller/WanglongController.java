/*
 * Finds nearby elevator-control and door-access devices over Bluetooth and can call an elevator
 * floor as soon as a known elevator device is seen. loadData fetches the user's door-access groups
 * for the current community and turns each device's unique id into a scan filter entry.
 * handleDevices then empties both result lists and starts scanDevice. Each scan result is parsed
 * from JSON, stored once in the elevator or access list, and reported to registered listeners.
 * With autoHuti on, dispatchDevice matches an elevator device to its group and either calls a
 * saved floor through callDoor or shows a floor picker; callDoor builds the auth code and sends it
 * through openDoor.
 */
package com.taltevo.android.vendor.module.aclink.main.tikong.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.taltevo.aclink.rest.aclink.DoorAccessDeviceDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessGroupDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessGroupResp;
import com.taltevo.aclink.rest.aclink.FloorDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByUserCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByUserRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByUserRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.WanglongDevice;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.tikong.BottomListViewDialog;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.DefaultFloor;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.DefaultModel;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.dalrevia.jiarbleaar.VerifyCheckObserver;
import com.dalrevia.jiarbleaar.BleCallback;
import com.dalrevia.jiarbleaar.BleClientProxy;
import com.dalrevia.jiarbleaar.bean.ScannedDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance reached through instance(); its scan lists, fetched groups, saved floor
 * setting and context persist between calls until destroy drops the instance.
 */
public class WanglongController {
    private static final String LOG_TAG = "WanglongController";

    /**
     * Bluetooth client created in init and used for both scanning and sending; destroy sets it to
     * null, and scanDevice does nothing while it is null.
     */
    private VerifyCheckObserver doorClient;
    /**
     * A copy-on-write list lets listeners register or unregister while a scan callback is
     * iterating, without a ConcurrentModificationException.
     */
    private List<WLListener> listeners;
    /**
     * Stays null until handleDevices runs with a non-empty filter list; after that it is cleared
     * at the start of every load, so each scan starts empty.
     */
    private ArrayList<WanglongDevice> scanTikongDevices;//梯控
    private ArrayList<WanglongDevice> scanAcDevices;//门禁
    /**
     * Last group response with a non-null group list; dispatchDevice reads it to match devices.
     * Scanning only starts from the load callback after this field is assigned.
     */
    private DoorAccessGroupResp doorAccessGroupResp;

    private static WanglongController sInstance;

    /**
     * When true, each newly found elevator device is passed to dispatchDevice. Only setAutoHuti
     * changes it; autoHuti(Context) leaves it as it is.
     */
    private boolean autoHuti = false;//是否自动呼梯

    public final static int DEVICE_TIKONG = 1;//梯控
    public final static int DEVICE_ACCESS = 2;//门禁
    /**
     * Scan duration handed to doorClient.scan by handleDevices.
     */
    public final static int SCAN_TIME = 3;//设备扫描时间

    private Context context;

    protected ProgressDialog progressDialog;
    private DefaultModel tikongSetting;

    private WanglongController() {
        init();
    }

    /**
     * Builds the instance on first use, and again after destroy has cleared it; a new instance
     * starts with no listeners and no scan lists.
     */
    public static WanglongController instance() {
        if (sInstance == null) {
            sInstance = new WanglongController();
        }
        return sInstance;
    }


    /**
     * Stores the context used for toasts and the progress dialog, then starts loadData; whether a
     * floor is called still depends on the autoHuti flag.
     */
    public void autoHuti(Context context) {
        this.context = context;

        loadData(context);
    }

    /**
     * 获取扫描到的所有门禁设备
     *
     * @return
     */
    public List<WanglongDevice> getScanAcDevices() {
        return scanAcDevices;
    }

    /**
     * 获取扫描到的所有梯控设备
     *
     * @return
     */
    public List<WanglongDevice> getScanTikongDevices() {
        return scanTikongDevices;
    }


    /**
     * The saved floor setting is read first so it is in place before any scan result can reach
     * dispatchDevice.
     */
    public void loadData(Context context) {
        tikongSetting = CacheAccessControl.loadTikongSetting(context);

        ListDoorAccessByUserCommand cmd = new ListDoorAccessByUserCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setOwnerType(UserCurrentEntityType.COMMUNITY.getCode());
        cmd.setOwnerId(CommunityHelper.getCommunityId());
        RestRequestBase request = new ListDoorAccessByUserRequest(context, cmd);

        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A null response counts as handled and leaves every field unchanged.
                if (response == null)
                    return true;

                boolean resonseIsInvalid = request == null
                        || response == null;
                if (resonseIsInvalid) {
                    return false;
                }

                ListDoorAccessByUserRestResponse res = (ListDoorAccessByUserRestResponse) response;
                // Fields, scan and cache are updated only when the body and its group list are
                // both present; otherwise earlier results stay.
                if (!(res.getResponse() == null || res.getResponse().getGroups() == null)) {
                    doorAccessGroupResp = res.getResponse();
                    List<DoorAccessGroupDTO> doorAccessGroupDTO = doorAccessGroupResp.getGroups();
                    // Each device in each group becomes one filter entry named by its unique id.
                    // For example, two groups with 2 and 3 devices give 5 entries, and a device
                    // listed in both groups appears twice.
                    ArrayList<ScannedDevice> accessDevices = new ArrayList<>();
                    if (doorAccessGroupDTO != null && doorAccessGroupDTO.size() > 0) {
                        for (int j = 0; j < doorAccessGroupDTO.size(); j++) {
                            List<DoorAccessDeviceDTO> devs = doorAccessGroupDTO.get(j).getDevices();
                            if (devs != null && devs.size() > 0) {
                                for (int k = 0; k < devs.size(); k++) {
                                    DoorAccessDeviceDTO dev = devs.get(k);
                                    ScannedDevice scannedDevice = new ScannedDevice();
                                    scannedDevice.setName(dev.getDevUnique());
                                    // Every entry gets the same type code.
                                    scannedDevice.setType(85);
                                    accessDevices.add(scannedDevice);

                                }
                            }

                        }
                    }
                    // An empty list leaves the previous lists as they are and starts no scan; the
                    // response is cached either way.
                    handleDevices(accessDevices);
                    CacheAccessControl.cacheWanglongDoorkey1(doorAccessGroupResp);
                }
                return true;

            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                // Errors change nothing, so both lists keep what the last successful load
                // produced.
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });


        // The queued request is tagged with this controller.
        RestRequestManager.addRequest(request.call(), this);


    }

    public boolean isAutoHuti() {
        return autoHuti;
    }

    public void setAutoHuti(boolean autoHuti) {
        this.autoHuti = autoHuti;
    }

    /**
     * 打开门禁
     *
     * @param sdkVersion 设备唯一标识
     * @param uid        用户uid
     * @param authKey    钥匙key
     * @param needAuth   认证标识
     * @param authCode   认证码，第一个字节为目标楼层，第二个为首个楼层，第三个为楼层数，其后为各楼层
     */
    public void openDoor(String sdkVersion, String uid, String authKey, String needAuth, byte[] authCode, WLListener callback) {
        String todoString = sdkVersion + "..." + uid + "..." + authKey + "..." + needAuth;
        // If any of the four strings is null, a toast is shown and nothing is sent. The callback
        // is not invoked in this case, so a progress dialog opened by callDoor closes only through
        // the 6-second timer.
        if (sdkVersion == null || uid == null || authKey == null || needAuth == null) {
            ToastManager.showToastShort(context, R.string.aclink_tikong_error_device_data_empty);
            return;
        }

        // Adapts the library callback to WLListener. Success reports device type 0 and no device,
        // unlike scan results, which use DEVICE_TIKONG or DEVICE_ACCESS.
        BleCallback onCallback = new BleCallback() {
            @Override
            public void onSuccess(String msg) {
                if (callback != null) {
                    callback.onSuccess(0, null, msg);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        };
        // authCode is passed as given; callDoor builds it in the layout described above.
        doorClient.sendData(sdkVersion, uid, authKey, needAuth, authCode, onCallback);
    }


    /**
     * 注册回调
     *
     * @param listener WLListener
     */
    public void registerListtener(WLListener listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 扫描设备
     */
    public void scanDevice(int time, ArrayList<ScannedDevice> devices) {

        // Does nothing if the client or the filter list is null.
        if (doorClient != null && devices != null) {
            doorClient.scan(time, -10, devices, new BleCallback() {
                @Override
                public void onSuccess(String msg) {
                    String logText = msg + "...";
                    try {
                        // Each success message is one JSON device. A devType other than "1",
                        // including a missing one, goes to the access branch.
                        JSONObject device = new JSONObject(msg);
                        String devUnique = device.optString("devUnique");
                        String devType = device.optString("devType");
                        WanglongDevice iteration = new WanglongDevice();
                        iteration.setDevUnique(devUnique);
                        iteration.setDevType(devType);

                        //不管是 扫描到是梯控还是门禁设备都来回调，然后选择自己需要的类型 处理

                        if (devType.equals("1")) {//1 梯控设备
                            // A device is added and reported only when contains finds no equal
                            // entry, as decided by WanglongDevice's equals. Repeated reports of
                            // one device therefore reach listeners once per load.
                            if (!scanTikongDevices.contains(iteration)) {
                                scanTikongDevices.add(iteration);
                                String logTest = scanTikongDevices.size() + "...";
                                // The automatic call starts before listeners hear about the
                                // device.
                                if (autoHuti) {
                                    dispatchDevice(iteration, tikongSetting);//匹配设备并呼梯
                                }

                                for (WLListener listener : listeners) {
                                    listener.onSuccess(DEVICE_TIKONG, iteration, msg);
                                }
                            }
                        } else {//门禁设备
                            if (!scanAcDevices.contains(iteration)) {
                                scanAcDevices.add(iteration);
                                for (WLListener listener : listeners) {
                                    listener.onSuccess(DEVICE_ACCESS, iteration, msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.toString();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // A scan failure goes to every registered listener.
                    for (WLListener listener : listeners) {
                        listener.onFailed(msg);
                    }
                }
            });

        }
    }

    public void stopScan() {
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows nothing unless both the message and the stored context are non-null. A single dialog
     * is created once and reused afterwards.
     */
    public void showProgress(String message) {
        if (message != null && context != null) {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            // The back key is consumed, and touches outside are ignored, so the user cannot
            // dismiss the dialog.
            progressDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
            progressDialog.show();
            // After 6000 ms, message 1 goes to the handler, which dismisses the dialog if it is
            // still showing. This bounds the wait even when no result ever arrives.
            handler.postDelayed(() -> {
                handler.sendEmptyMessage(1);
            }, 6000L);
        }

    }

    /**
     * 取消注册回调
     *
     * @param listener WLListener
     */
    public void unRegisterListener(WLListener listener) {
        // Removing a listener that was never registered has no effect.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    /**
     * Runs once from the constructor. The client gets the module's application context rather than
     * the context passed in later.
     */
    private void init() {
        doorClient =
                new BleClientProxy(ModuleApplication.getContext());
        listeners = new CopyOnWriteArrayList<WLListener>();
    }


    private void showFloorDialog(String groupName, String devUnique, String keyU, List<FloorDTO> floorList) {
        // With no floors, a toast is shown instead of the dialog.
        if (floorList == null || floorList.size() == 0) {
            ToastManager.showToastShort(context, R.string.aclink_tikong_error_unavailable_floor);
            return;
        }
        // Picking a row calls callDoor with that row's floor and the group's full floor list.
        BottomListViewDialog dialog = new BottomListViewDialog(context, groupName, floorList, (index, dto) -> callDoor(devUnique, keyU, dto.getFloor(), floorList));
        dialog.show();
    }

    /**
     * @param devUnique 设备uid
     * @param authKey   设备key
     * @param floor     要去的楼层
     * @param floors    该设备的所有楼层
     */
    private void callDoor(String devUnique, String authKey, String floor, List<FloorDTO> floors) {
        // Any null argument stops the call with a toast, before the progress dialog is shown.
        if (devUnique == null || authKey == null || floor == null || floors == null) {
            ToastManager.show(context, R.string.aclink_tikong_error_parameter);
            return;
        }
        showProgress(context.getString(R.string.aclink_tikong_calling_msg));
        String sdkVersion = devUnique;
        String uid = "" + UserInfoCache.getUid();
        String needAuth = "2";
        // Floors are parsed with Byte.parseByte, so text that is not a number from -128 to 127
        // throws NumberFormatException.
        byte operation = Byte.parseByte(floor);
        // One byte per floor, in list order; a floor entry with a null value becomes 1.
        byte[] allAuth = new byte[floors.size()];
        for (int i = 0; i < floors.size(); i++) {
            if (floors.get(i).getFloor() != null) {
                allAuth[i] = Byte.parseByte(floors.get(i).getFloor());
            } else {
                allAuth[i] = 1;
            }
        }
        // The header is the target floor, the first listed floor and the floor count, so at least
        // one floor is required. Example: target "5" with floors "1","3","5" gives allAuth
        // {1,3,5}, header {5,1,3}, and authCode {5,1,3,1,3,5}.
        byte[] organize = new byte[]{operation, allAuth[0], (byte) allAuth.length};
        byte[] authCode = new byte[organize.length + allAuth.length];
        System.arraycopy(organize, 0, authCode, 0, organize.length);
        System.arraycopy(allAuth, 0, authCode, organize.length, allAuth.length);
        // Both outcomes hide the progress dialog and show a toast through the application context.
        openDoor(sdkVersion, uid, authKey, needAuth, authCode, new WLListener() {
            @Override
            public void onFailed(String msg) {
                hideProgress();
                ToastManager.showToastShort(ModuleApplication.getContext(), context.getString(R.string.aclink_tikong_call_fail_desc, msg));

            }

            @Override
            public void onSuccess(int deviceType, WanglongDevice wd, String msg) {
                hideProgress();
                ToastManager.showToastShort(ModuleApplication.getContext(), R.string.aclink_tikong_call_success);

                String logText = "onSucxxx..." + msg;

            }
        });

    }


    /**
     * An empty or null list returns before anything is reset. Otherwise both lists are created or
     * cleared first, so results from the new scan never mix with old ones.
     */
    private void handleDevices(ArrayList<ScannedDevice> devices) {
        if (devices == null || devices.size() == 0) {
            return;
        }
        if (scanTikongDevices == null) {
            scanTikongDevices = new ArrayList<WanglongDevice>();
        } else {
            scanTikongDevices.clear();
        }
        if (scanAcDevices == null) {
            scanAcDevices = new ArrayList<WanglongDevice>();
        } else {
            scanAcDevices.clear();
        }

        String logText = "";

        logText = logText + devices.size() + "..." + (scanTikongDevices == null);
        // The device list is the scan filter that was built in loadData.
        scanDevice(SCAN_TIME, devices);

    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that built the
     * controller. It handles only message 1, which is the progress timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            }
        }
    };

    /**
     * Walks the groups in order and stops at the first device whose unique id equals the scanned
     * one. If a saved floor's group id equals that group's id (compared with ==), the floor is
     * called at once. Otherwise, or with no saved setting, the picker is shown. Example: saved
     * entry with group 7 and floor "12", scanned device in group 7, gives callDoor(device, group
     * keyU, "12", group floors).
     */
    private void dispatchDevice(WanglongDevice itr, DefaultModel model) {
        List<DoorAccessGroupDTO> doorAccessGroupDTO = doorAccessGroupResp.getGroups();
        if (doorAccessGroupDTO != null && doorAccessGroupDTO.size() > 0) {
            for (int j = 0; j < doorAccessGroupDTO.size(); j++) {
                DoorAccessGroupDTO groupDTO = doorAccessGroupDTO.get(j);
                List<DoorAccessDeviceDTO> devs = groupDTO.getDevices();
                if (devs != null && devs.size() > 0) {
                    for (int k = 0; k < devs.size(); k++) {
                        DoorAccessDeviceDTO dev = devs.get(k);
                        String tigongLog = itr.getDevUnique();
                        // The scanned id is on the left, so a null id from the server does not
                        // throw here.
                        if (tigongLog.equals(dev.getDevUnique())) {
                            if (model != null && model.getList() != null && model.getList().size() > 0) {
                                for (int i = 0; i < model.getList().size(); i++) {
                                    DefaultFloor floor = model.getList().get(i);
                                    String logDef = floor.getGroupId() + "...." + groupDTO.getId() + "...." + (floor.getGroupId() == (groupDTO.getId()));
                                    logDef = logDef + groupDTO.getKeyU() + "....";
                                    if (floor.getGroupId() == (groupDTO.getId())) {
                                        callDoor(dev.getDevUnique(), groupDTO.getKeyU(), floor.getFloorDTO().getFloor(), groupDTO.getFloors());
                                        return;
                                    }
                                }
                                showFloorDialog(groupDTO.getGroupName(), dev.getDevUnique(), groupDTO.getKeyU(), groupDTO.getFloors());
                                return;
                            } else {
                                showFloorDialog(groupDTO.getGroupName(), dev.getDevUnique(), groupDTO.getKeyU(), groupDTO.getFloors());
                                return;
                            }

                        }

                    }
                }

            }
        }

    }

    /**
     * Removes pending dismiss messages and clears the singleton, so the next instance() builds a
     * fresh controller. The listener list is set to null, so this instance must not be used
     * afterwards.
     */
    public void destroy() {
        stopScan();
        handler.removeCallbacksAndMessages(null);
        doorClient = null;
        sInstance = null;
        listeners.clear();
        listeners = null;

    }

    /**
     * Gets scan results tagged DEVICE_TIKONG or DEVICE_ACCESS, with the raw JSON, and open results
     * tagged 0 with no device.
     */
    public interface WLListener {
        void onSuccess(int deviceType, WanglongDevice device, String msg);

        void onFailed(String msg);
    }


}
