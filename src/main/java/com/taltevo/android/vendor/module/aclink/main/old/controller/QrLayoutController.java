/*
 * Shows a swipeable gallery of door-access QR codes and keeps those codes current. The constructor
 * registers a network listener, and layout() inflates the view and hooks the gallery's page-change
 * and page-drawing callbacks. loadData() requests the key list, and onRestComplete() passes the
 * response to parseQrKeys(). parseQrKeys() refills the shared keys list in place, caches it, and
 * either redraws the current page or resets the gallery. While resumed, refreshTask redraws the
 * current code every refreshIntervalMs, and for ZUOLIN_V2 keys it fetches new data instead. The
 * gallery that the refresh and data-change paths read exists only after layout() has run.
 */
package com.taltevo.android.vendor.module.aclink.main.old.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkUpdateLinglingStoreyCommand;
import com.taltevo.aclink.rest.aclink.DoorAccessDriverType;
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.aclink.rest.aclink.DoorLinglingAuthStoreyInfo;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyRestResponse;
import com.taltevo.aclink.rest.aclink.UpdateAndQueryQRRequest;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.AclinkQrDisplayType;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKeyExtra;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrkeyCache;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.common.util.QrCodeUtil;
import com.taltevo.android.vendor.module.aclink.main.old.view.Gallery;
import com.taltevo.android.vendor.module.aclink.main.old.view.dialog.ChoosenDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Gets the callbacks of both request kinds it sends, and tells them apart by the ids set on each
 * request.
 */
public class QrLayoutController implements RestCallback {

    /**
     * Request ids checked in onRestComplete: 1 is the key-list load and 2 is the floor update,
     * whose reply is only acknowledged.
     */
    private static final int WHAT_LOAD_KEYS = 1;
    private static final int WHAT_UPDATE_AUTH_STOREY = 2;

    Context context;
    Gallery gallery;
    private LinearLayout rootLayout;
    private LinearLayout explainLayout;

    /**
     * The same list object passed to the constructor. parseQrKeys clears and refills it rather
     * than replacing it, so a caller holding this list sees each reload.
     */
    private ArrayList<QrKey> keys;
    private AclinkQrDisplayType displayType;
    private String introUrl;

    /**
     * The key id and floor last picked in the floor dialog, with 0 meaning nothing picked.
     * parseQrKeys puts the floor back on that key after a reload, and updateCachedAuthStorey
     * writes it into the cache.
     */
    long authKeyId = 0;
    long authStorey = 0;

    private OnRequestResult requestResult;

    /**
     * parseQrKeys overwrites this from each ZUOLIN_V2 key's timeout. It paces refreshTask and is
     * also passed into the ZUOLIN_V2 encoders.
     */
    private long refreshIntervalMs = 60 * 1000L; // 二维码刷新间隔

    String storeyDisplayName;
    /**
     * Stops repeated onResume calls from scheduling refreshTask twice. refreshTask reschedules
     * itself only while this is true.
     */
    private boolean resumed;

    /**
     * False until the listener's first callback, so that first notification only arms the flag and
     * triggers no reload.
     */
    private boolean netChangeReady = false;
    // NetHelper holds its weak listeners only weakly: this field keeps the listener as long as the controller
    private NetHelper.NetStateListener netListener;

    /**
     * Receives forwarded REST results. onRestComplete fires only for loads started with isInitLoad
     * true, while errors and state changes are forwarded for every request.
     */
    public interface OnRequestResult {
        void onRestComplete(ArrayList<QrKey> keys);
        void onRestError(int errorCode, String errorDescription);
        void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState deliveState);
    }

    /**
     * A null display type falls back to ZUOLIN. The network listener is registered here, before
     * layout() has created the gallery.
     */
    public QrLayoutController(Context context, ArrayList<QrKey> keys, AclinkQrDisplayType displayType) {
        this.context = context;
        this.displayType = displayType;
        this.keys = keys;
        if (this.displayType == null) {
            this.displayType = AclinkQrDisplayType.QR_DISPLAY_ZUOLIN;
        }

        initConfig();
        registerNetListener();

    }

    /**
     * 显示二维码图片，图片是base64转码的
     * @param content 文本内容
     */
    public void displayQrImageBase64(String content, ImageView imageView) {
        // Used for drivers that deliver a ready image as Base64 text. Null content clears the
        // view, while bytes that do not decode to a bitmap leave the previous image in place.
        // Malformed Base64 throws IllegalArgumentException, which is caught and logged.
        if (imageView != null) {
                    try {
                        if (content != null) {
                            byte[] bytes = Base64.decode(content, Base64.NO_WRAP);
                            Bitmap beep = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (beep != null) {
                                imageView.setImageDrawable(new BitmapDrawable(beep));
                            }
                        } else {
                            imageView.setImageDrawable(null);
                        }
                    } catch (Exception e) {
                        Timber.e("displayQrImageBase64.." + e.toString());
                    }
        }
    }

    public void initConfig() {
        // Display types are compared by code, and only the LINGLING type initialises QrCodeUtil.
        if (displayType.getCode() == AclinkQrDisplayType.QR_DISPLAY_LINGLING.getCode()) {
            QrCodeUtil.init();
        }
    }

    public View layout() {
        int linlingDisplayType = AclinkQrDisplayType.QR_DISPLAY_LINGLING.getCode();
        int zuolinDisplayType = AclinkQrDisplayType.QR_DISPLAY_ZUOLIN.getCode();
        int huarunDisplayType = AclinkQrDisplayType.QR_DISPLAY_HUARUN.getCode();
        int zuolinV2DisplayType = AclinkQrDisplayType.QR_DISPLAY_ZUOLIN_V2.getCode();
        int changLianDisplayType = AclinkQrDisplayType.QR_DISPLAY_CHANGLIAN.getCode();
        int dingXinDisplayType = AclinkQrDisplayType.QR_DISPLAY_DINGXIN.getCode();

        // Casts context to Activity to reach its inflater, so the controller must be built with an
        // Activity.
        rootLayout = (LinearLayout)((Activity)context).getLayoutInflater()
                .inflate(R.layout.aclink_layout_accesscontrol_qr, null);
        gallery = (Gallery)rootLayout.findViewById(R.id.gallery);
        explainLayout = (LinearLayout)rootLayout.findViewById(R.id.layout_explain);

        // LINGLING shows the floor picker and centres the content vertically. Every other type
        // hides the picker and pushes the gallery down 30dp instead.
        if (displayType.getCode() == linlingDisplayType) {
            //凌凌版本显示楼层选择
            gallery.showChoosenFloor(true);
            rootLayout.setGravity(Gravity.CENTER_VERTICAL);

        } else {
            gallery.showChoosenFloor(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DensityUtils.dp2px(context, 30), 0, 0);
            gallery.setLayoutParams(params);
        }

        // Swiping redraws the new page from local data only: requestData is false, so no ZUOLIN_V2
        // reload is started here.
        gallery.setOnGalleryPageChangeListener(currentIndex -> refreshCurrentQrImage(false, false));

        // introUrl is set through setIntroUrl or by each parse, and a tap does nothing while it is
        // null.
        explainLayout.setOnClickListener(v -> {
            if (introUrl != null) {
                UrlHandler.redirect(context, introUrl);
            }
        });

        // Without this listener the gallery would have nothing to draw its pages with.
        bindGalleryContent();

        return rootLayout;
    }

    /**
     * 加载钥匙数据
     */
    public void loadData(boolean isInitLoad) {
            // The isInitLoad flag rides on the request and is read back in onRestComplete. Only
            // initial loads reach requestResult, but every successful load still refills keys and
            // the cache.
            ListDoorAccessQRKeyRequest request = new ListDoorAccessQRKeyRequest(context);
            request.setId(WHAT_LOAD_KEYS);
            request.setRestCallback(this);
            request.setInitLoad(isInitLoad);
            RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * 加载数据发生变化，通知gallery刷新数据
     */
    public void notifySetDataChanged() {
        // Hands the gallery the shared list so it rebuilds its pages after the key count has
        // changed.
        gallery.setData(keys);
    }

    /**
     * Cancels the pending refresh so no code is redrawn or fetched while paused; onResume
     * schedules it again.
     */
    public void onPause() {
        resumed = false;
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returning false for a null response or an unknown id reports the callback as unhandled.
        switch (request.getId()) {
            case WHAT_LOAD_KEYS:
                if (response == null) {
                    return false;
                }
                boolean IS_InitLoad = false;
                if (request instanceof ListDoorAccessQRKeyRequest) {
                    ListDoorAccessQRKeyRequest req = (ListDoorAccessQRKeyRequest) request;
                    IS_InitLoad = req.isInitLoad();
                }
                // Assumes an id of WHAT_LOAD_KEYS only ever comes back on a
                // ListDoorAccessQRKeyRequest.
                ListDoorAccessQRKeyRestResponse respone = (ListDoorAccessQRKeyRestResponse)response;
                ArrayList<QrKey> keys = null;
                // parseQrKeys updates the keys field and the cache as side effects. It returns
                // that same field list, which this local shadows; the local stays null when the
                // response body is null.
                if (respone.getResponse() != null) {
                    keys = parseQrKeys(respone.getResponse());
                }

                if (requestResult != null && IS_InitLoad) {
                    requestResult.onRestComplete(keys);
                }

                break;

            // The chosen floor was already applied on screen and in the cache before this request
            // was sent, so nothing more is done.
            case WHAT_UPDATE_AUTH_STOREY:
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Forwards errors from both request kinds, including floor updates, and returns false.
        if (requestResult!=null) {
            requestResult.onRestError(errorCode, errorDescription);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState deliveState) {
        if(requestResult!=null) {
            requestResult.onRestStateChanged(request, deliveState);
        }
    }


    /**
     * The first scheduled refresh runs one full interval after resuming, not at once.
     */
    public void onResume() {
        if (!resumed) {
            resumed = true;
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, refreshIntervalMs);
        }
    }


    public void setIntroUrl(String url) {
        this.introUrl = url;
    }

    public void setOnRequestResult(OnRequestResult requestResult) {
        this.requestResult = requestResult;
    }

    /**
     * Handler() binds to the Looper of the thread that builds the controller, so refreshTask runs
     * on that thread.
     */
    private Handler handler = new Handler();
    /**
     * When keys are empty it returns without rescheduling, which ends the cycle. The cycle then
     * restarts only after onPause followed by onResume, or after a reconnect while a ZUOLIN_V2 key
     * is shown.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (keys == null || keys.size() == 0) {
                return;
            }
            // resetTimer is false because the task reschedules itself just below.
            refreshCurrentQrImage(true, false);
            if (resumed) {
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, refreshIntervalMs);
            }
        }
    };

    /**
     * 记录当前门禁临时授权信息
     */
    final void updateCachedAuthStorey() {
        // Writes the picked floor into the cached copy of the keys, together with the current
        // introUrl. Nothing is written when the cache is missing or empty, and with authKeyId 0
        // the cache is rewritten unchanged.
        QrkeyCache cache = CacheAccessControl.loadCacheQrkey(context);
        if(null!=cache && null!=cache.getDataList() && cache.getDataList().size()>0) {
            ArrayList<QrKey> dataList = new ArrayList<>(cache.getDataList());
            if (null != dataList && dataList.size() > 0) {
                for (QrKey key : dataList) {
                    if (key.getId() == authKeyId && 0 != authKeyId) {
                        key.setAuthStorey(authStorey);
                    }
                }
            }
            CacheAccessControl.cacheQrkey(context, dataList, introUrl);
        }
    }

    /**
     * 监听网络变化刷新二维码
     */
    private void registerNetListener() {
        // On a reconnect, if the page on screen holds a ZUOLIN_V2 key, it restarts the refresh
        // countdown and reloads the keys. Keys of other drivers are left as shown.
        TaltevoApp.getNetHelper().addWeakListener(netListener = isConnected -> {
            if (isConnected && netChangeReady) {
                if (keys == null || keys.size() == 0) {
                    return;
                }
                int index = gallery.getCurSelectIndex();
                // The gallery index can lag behind a list that shrank on reload.
                if (keys.size() <= index) {
                    Timber.i("listenNetChange...data size < gallery position");
                    return;
                }
                String qrDriver = keys.get(index).getQrDriver();
                if (qrDriver == null) {
                    ToastManager.showToastShort(context, "qrDriver is null");
                    return;
                }
                if (qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())) {
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, refreshIntervalMs);
                    loadData(false);
                }
            }
            netChangeReady = true;
        });
    }

    /**
     * 显示门禁二维码
     */
    private void bindGalleryContent() {
        // The gallery passes its page views in a fixed order: QR image, door name, floor picker
        // row, then current-floor text.
        gallery.setDisplayContentListener((currentIndex, displayView) -> {
            if (keys == null || keys.size() == 0) {
                return;
            }
            if (currentIndex >= keys.size()) {
                return;
            }
            ImageView qrView = (ImageView) displayView[0];
            TextView doorNameTextView = (TextView) displayView[1];
            LinearLayout choosenFloorView = (LinearLayout) displayView[2];
            TextView currentFloorView = (TextView) displayView[3];

            final QrKey key = keys.get(currentIndex);
            if (key == null) {
                return;
            }

            String qrDriver = key.getQrDriver();
            if (qrDriver == null) {
                ToastManager.showToastShort(context, "qrDriver is null");
                return;
            }
            // A driver code that fromCode does not recognise is drawn by encoding the raw key
            // text. This path looks up the code as received, without lowercasing it as
            // refreshCurrentQrImage does.
            if (DoorAccessDriverType.fromCode(qrDriver) == null) {
                showQrCode(key.getQrCodeKey(), qrView);
            } else {
                switch (DoorAccessDriverType.fromCode(qrDriver)) {
                    case ZUOLIN_V2:
                        // WIFI, NOWIFI and GROUP doors use the flap-door encoding with the
                        // interval. V3 and UNION doors also pass the server's current time. Any
                        // other door type leaves the image view untouched.
                        if (key.getDoorType() == DoorAccessType.ZLACLINK_WIFI.getCode()
                                || key.getDoorType() == DoorAccessType.ZLACLINK_NOWIFI.getCode()
                                || key.getDoorType() == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                            showQrCode(QrCodeUtil.createZlQrCodeForFlapDoor(key.getQrCodeKey(), refreshIntervalMs), qrView);

                        } else if (key.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                                || key.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode()) {
                            showQrCode(QrCodeUtil.createZlQrCodeForFlapDoorNew(key.getQrCodeKey(), key.getCurrentTime(), refreshIntervalMs), qrView);
                        }
                        break;

                    case ZUOLIN:
                        if (key.getDoorType() == DoorAccessType.ZLACLINK_WIFI.getCode()
                                || key.getDoorType() == DoorAccessType.ZLACLINK_NOWIFI.getCode()
                                || key.getDoorType() == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                            showQrCode(QrCodeUtil.createZlQrCode(key.getQrCodeKey()), qrView);

                        } else if (key.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                                || key.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode()) {
                            showQrCode(key.getQrCodeKey(), qrView);
                        }
                        break;
                    case DAOER:
                    case UCLBRT:
                        // DAOER and UCLBRT keys already carry a Base64 image, so no QR encoding is
                        // done.
                        displayQrImageBase64(key.getQrCodeKey(), qrView);
                        break;

                    case LINGLING:
                        showQrCode(QrCodeUtil.createLinglingQrCode(key), qrView);
                        // The label prefers the info's display name, then its storey number, with
                        // a null storey shown as 0. For example, storey 12 with no display name
                        // shows "12". Without any storey info, the key's authStorey number is
                        // used.
                        if(key.getAuthStoreyInfo() != null){
                            int storey = 0;
                            if(key.getAuthStoreyInfo().getStorey() == null){
                                storey = 0;
                            }else{
                                storey = key.getAuthStoreyInfo().getStorey().intValue();
                            }

                            String floor = key.getAuthStoreyInfo().getDisplayName() == null ? ("" + storey) : key.getAuthStoreyInfo().getDisplayName();
                            currentFloorView.setText(context.getString(R.string.aclink_tikong_auto_call_floor_no, floor));
                        }else {
                            currentFloorView.setText(context.getString(R.string.aclink_tikong_auto_call_floor_no, ""+key.getAuthStorey()));
                        }

                        // Lists each storey info and marks the one equal to the key's authStorey.
                        // Null entries, and entries without a storey, are still added, carrying
                        // only the key.
                        choosenFloorView.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                if(key.getStoreyInfos() == null || key.getStoreyInfos().size() == 0){
                                    return ;
                                }
                                ArrayList<ChoosenDialog.ChoosenItem> items = new ArrayList<>();

                                for(DoorLinglingAuthStoreyInfo s : key.getStoreyInfos()){
                                    ChoosenDialog.ChoosenItem item = new ChoosenDialog.ChoosenItem();
                                    if (s != null && s.getStorey() != null ) {
                                        if (s.getStorey().longValue() == key.getAuthStorey()) {
                                            item.setChoosen(true);
                                        } else {
                                            item.setChoosen(false);
                                        }
                                        item.setStoreyInfo(s);
                                    }
                                    item.setObj(key);
                                    items.add(item);
                                }
                                // authKeyId and authStorey are set before updateCachedAuthStorey,
                                // which reads them. They also let a later parseQrKeys keep this
                                // choice when the server still returns the old floor.
                                new ChoosenDialog(context, "请选择您的呼梯楼层", items, obj -> {
                                    DoorLinglingAuthStoreyInfo info = (DoorLinglingAuthStoreyInfo) obj;
                                    if (info != null) {
                                        int storey;
                                        String floor;
                                        if( info.getStorey() == null){
                                            storey = 0;
                                        }else{
                                            storey = info.getStorey().intValue();
                                        }
                                        floor = info.getDisplayName() == null ? ("" + storey) : info.getDisplayName();


                                        authKeyId = key.getId();
                                        authStorey = storey;
                                        storeyDisplayName = floor;
                                        currentFloorView.setText(context.getString(R.string.aclink_tikong_auto_call_floor_no, floor));
                                        gallery.refresh();

                                        updateStorey(info.getStorey(), key.getId());
                                        updateCachedAuthStorey();
                                    }
                                }).show();
                            }
                        });


                        break;
                    case VANZHIHUI:
                        // Appends the current milliseconds mod 10000 (0 to 9999) to the key, so
                        // the code changes on each draw. For example, a clock ending in 123456
                        // gives 3456, turning key "ABC" into "ABC3456".
                        long currentTimeHelp = System.currentTimeMillis();
                        int yushu = (int)(currentTimeHelp%10000);
                        showQrCode(key.getQrCodeKey()+yushu, qrView);
                        break;
                    default:
                        showQrCode(key.getQrCodeKey(), qrView);
                        break;
                }
            }

            // display door name for text
            String doorName = keys.get(currentIndex).getDoorName() == null ? "未知"
                    : keys.get(currentIndex).getDoorName();
            if (doorNameTextView != null) {
                doorNameTextView.setText(doorName);
            }

        });
    }

    /**
     * 刷新二维码
     */
    private void refreshCurrentQrImage(boolean requestData, boolean resetTimer) {
        // requestData makes a ZUOLIN_V2 key fetch fresh data instead of re-encoding, and
        // resetTimer restarts the refresh countdown. Only the page at the gallery's current index
        // is redrawn, through its qr_iv view.
        if (keys == null || keys.size() == 0) {
            return;
        }
        int index = gallery.getCurSelectIndex();
        // display key qr image
        View view = gallery.getCurView(index);
        if (view == null) {
            Timber.i("refreshCurrentIndexQrImage...view...null");
            return;
        }

        ImageView qrView = (ImageView) view.findViewById(R.id.qr_iv);

        // 判断数据是否发生变化
        if (keys.size() <= index) {
            Timber.i("mImageTimerTask...data size < gallery position");
            return;
        }

        QrKey key = keys.get(index);
        if (key == null) {
            return;
        }

        // 根据钥匙信息设置二维码内容
        String qrDriver = key.getQrDriver();
        if (qrDriver == null) {
            ToastManager.showToastShort(context, "qrDriver is null");
            return;
        }
            // The driver code is lowercased before the lookup here.
            DoorAccessDriverType driverType = DoorAccessDriverType.fromCode(qrDriver.toLowerCase());
            if (driverType == null) {
                showQrCode(key.getQrCodeKey(), qrView);
                return;
            }
            switch (driverType) //根据钥匙格式切换相应的二维码
            {
                case ZUOLIN:
                    if (key.getDoorType() == DoorAccessType.ZLACLINK_WIFI.getCode()
                            || key.getDoorType() == DoorAccessType.ZLACLINK_NOWIFI.getCode()
                            || key.getDoorType() == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                        showQrCode(QrCodeUtil.createZlQrCode(key.getQrCodeKey()), qrView);

                    } else if (key.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                            || key.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode()) {
                        showQrCode(key.getQrCodeKey(), qrView);
                    }
                    break;
                case ZUOLIN_V2:
                    // When fetching, nothing is drawn here. The redraw comes when the reply
                    // reaches parseQrKeys, which calls refreshCurrentQrImage(false, false) or
                    // notifySetDataChanged. When offline or not asked to fetch, the stored key is
                    // re-encoded locally.
                    boolean networkConnected = TaltevoApp.getNetHelper().isConnected();
                    if (requestData && networkConnected) {
                        if (resetTimer) {
                            handler.removeCallbacks(refreshTask);
                            handler.postDelayed(refreshTask, refreshIntervalMs);
                        }
                        loadData(false);
                    } else {
                        if (key.getDoorType() == DoorAccessType.ZLACLINK_WIFI.getCode()
                                || key.getDoorType() == DoorAccessType.ZLACLINK_NOWIFI.getCode()
                                || key.getDoorType() == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                            showQrCode(QrCodeUtil.createZlQrCodeForFlapDoor(key.getQrCodeKey(), refreshIntervalMs), qrView);

                        } else if (key.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode()
                                || key.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode()) {
                            showQrCode(QrCodeUtil.createZlQrCodeForFlapDoorNew(key.getQrCodeKey(), key.getCurrentTime(), refreshIntervalMs), qrView);
                        }
                    }
                    break;
                case DAOER:
                case UCLBRT:
                    displayQrImageBase64(key.getQrCodeKey(), qrView);
                    break;
                case LINGLING:
                    // Only the QR image is redrawn; the floor label keeps what bindGalleryContent
                    // or the dialog set.
                    showQrCode(QrCodeUtil.createLinglingQrCode(key), qrView);
                    break;
                case VANZHIHUI:
                    long currentTimeHelp = System.currentTimeMillis();
                    int yushu = (int)(currentTimeHelp%10000);
                    showQrCode(key.getQrCodeKey()+yushu, qrView);
                    break;
                default:
                    showQrCode(key.getQrCodeKey(), qrView);
                    break;
            }
    }

    /**
     * Null text clears the view, a null bitmap keeps the previous image, and encoder exceptions
     * are logged and swallowed.
     */
    private void showQrCode(String qrCodeKeyStr, ImageView imageView) {
        if (imageView != null) {
            try {
                if (qrCodeKeyStr != null) {
                    Bitmap bitmap = Encoder.createQRCodeBitmap(qrCodeKeyStr, 400, 10, false, null, 0, false);

                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    imageView.setImageBitmap(null);
                }
            } catch (Exception e) {
                Timber.e("displayQrImage.." + e.toString());
            }
        }
    }

    /**
     * 更新楼层信息
     * @param newStorey 楼层
     * @param keyId 钥匙ID
     */
    private void updateStorey(long newStorey, long keyId) {

        // Sends the new floor for the key. Its reply, under WHAT_UPDATE_AUTH_STOREY, is only
        // acknowledged in onRestComplete.
        AclinkUpdateLinglingStoreyCommand cmd = new AclinkUpdateLinglingStoreyCommand();
        cmd.setAuthId(keyId);
        cmd.setNewStorey(newStorey);
        RestRequestBase request = new UpdateAndQueryQRRequest(context, cmd);
        request.setId(WHAT_UPDATE_AUTH_STOREY);//设置回调id
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);

    }


    /**
     * 解析结果钥匙
     *
     * @return 解析后的结果
     */
    private ArrayList<QrKey> parseQrKeys(ListDoorAccessQRKeyResponse response) {
        // Builds one QrKey per DTO and skips null entries and those without a driver. Which fields
        // are copied depends on the driver type.
        if (response == null) {
            return null;
        }

        ArrayList<QrKey> resultKeys = new ArrayList<>();
        for (DoorAccessQRKeyDTO rest : response.getKeys()) {
            if (rest == null || rest.getQrDriver() == null) {
                continue;
            }
            String qrDriver = rest.getQrDriver();
            DoorAccessDriverType qrDriverType = DoorAccessDriverType.fromCode(qrDriver);

            if (qrDriverType != null) {
                QrKey key;
                switch (qrDriverType) {
                    case ZUOLIN_V2:
                        key = new QrKey();
                        key.setId(rest.getId());
                        key.setQrDriver(qrDriver);
                        key.setDoorName(rest.getDoorDisplayName() == null ? rest.getDoorName()
                                : rest.getDoorDisplayName());
                        key.setQrCodeKey(rest.getQrCodeKey());
                        key.setCurrentTime(rest.getCurrentTime() == null ? 0 : rest.getCurrentTime());
                        // The interval is shared by all keys, so with several ZUOLIN_V2 keys the
                        // last one's timeout wins.
                        refreshIntervalMs = (rest.getQrImageTimeout() == null ? 60 * 1000l : rest.getQrImageTimeout());
                        key.setQrImageTimeout(refreshIntervalMs);
                        // 二维码的有效时间，未返回时默认采用60000ms=60s
                        key.setDoorType(rest.getDoorType() == null ? 0 : rest.getDoorType());
                        resultKeys.add(key);
                        break;
                    case LINGLING:
                        key = new QrKey();
                        key.setId(rest.getId());
                        key.setQrDriver(qrDriver);
                        key.setDoorName(rest.getDoorDisplayName() == null ? rest.getDoorName()
                                : rest.getDoorDisplayName());
                        key.setQrCodeKey(rest.getQrCodeKey());
                        // The LINGLING timeout comes from the whole response, not from the
                        // individual key.
                        key.setQrTimeout(response.getQrTimeout() == null ? 0 : response.getQrTimeout());
                        key.setDoorType(rest.getDoorType() == null ? 0 : rest.getDoorType());

                        if (rest.getExtra() != null) {
                            QrKeyExtra extra = GsonHelper.fromJson(rest.getExtra(), QrKeyExtra.class);
                            if (extra != null) {

                                key.setAuthStorey(extra.getAuthStorey());
                                key.setAuthLevel(extra.getAuthLevel());
                                key.setLinglingId(extra.getLinglingId());
                                key.setKeys(extra.getKeys());

                                key.setStoreyAuthList(extra.getStoreyAuthList());
                                key.setStoreyInfos(extra.getStoreyInfos());
                                // Keeps the user's pick over the server's value. For example, if
                                // floor 8 was picked on key 5 and the server returns 3 for key 5,
                                // the key keeps 8.
                                if (0 != authStorey && authStorey != key.getAuthStorey()
                                        && authKeyId == key.getId()) {

                                    key.setAuthStorey(authStorey);//凌凌楼层替换为选中楼层
                                }
                            }
                        }

                        resultKeys.add(key);
                        break;
                    default:
                        key = new QrKey();
                        // Unlike the branches above, a null id becomes 0, and an empty display
                        // name also falls back to the door name, as judged by Utils.isNullString.
                        key.setId(rest.getId() == null ? 0 : rest.getId());
                        key.setQrDriver(qrDriver);
                        key.setDoorName(Utils.isNullString(rest.getDoorDisplayName()) ? rest.getDoorName()
                                : rest.getDoorDisplayName());
                        key.setQrCodeKey(rest.getQrCodeKey());
                        key.setDoorType(rest.getDoorType() == null ? 0 : rest.getDoorType());
                        resultKeys.add(key);
                        break;
                }
            } else {
                QrKey key = new QrKey();
                key.setId(rest.getId() == null ? 0 : rest.getId());
                key.setQrDriver(qrDriver);
                key.setDoorName(Utils.isNullString(rest.getDoorDisplayName()) ? rest.getDoorName() : rest.getDoorDisplayName());
                key.setQrCodeKey(rest.getQrCodeKey());
                key.setDoorType(rest.getDoorType() == null ? 0 : rest.getDoorType());
                resultKeys.add(key);
            }
        }
        // With the same count, for example 3 keys before and after, only the current page is
        // redrawn. With a different count, such as 3 to 2, the gallery is reset. An empty result
        // leaves keys as they were.
        if (resultKeys.size() > 0) {
            if (resultKeys.size() == keys.size()) {
                keys.clear();
                keys.addAll(resultKeys);
                refreshCurrentQrImage(false, false);
            } else {
                keys.clear();
                keys.addAll(resultKeys);
                notifySetDataChanged();
            }
        }

        // Both steps run even when no key was parsed, so introUrl may become null and the cache
        // may be overwritten with an empty list.
        introUrl = response.getQrIntro();
        CacheAccessControl.cacheQrkey(context, resultKeys, introUrl);

        // Returns the shared field list, not resultKeys.
        return keys;
    }

}
