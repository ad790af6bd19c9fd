/*
 * Shows the user's QR door keys through a QrLayoutController and can raise the screen brightness
 * while they are shown. onCreateView reads the arguments first, because they choose the display
 * type given to the controller. onViewCreated shows cached keys, and each onResume asks the
 * controller to reload. The controller shares the qrKeys list and reports back through the
 * OnRequestResult methods, which switch UiProgress between success, empty, error and
 * blocked-network views. When lightType is 1, the window is set to full brightness while the
 * fragment is shown and set back to the saved system value on pause or when hidden.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.AclinkQrDisplayType;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrkeyCache;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.old.controller.QrLayoutController;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class QrAccessFragment extends BaseFragment implements QrLayoutController.OnRequestResult {
    public static final String INTENT_VIEW_TYPE = "view_type";
    public static final String INTENT_LIGHT_TYPE = "light_type";//屏幕亮灯方式 0：不亮 1：亮灯
    /**
     * Shared with the controller, which receives this same list in initViews. loadCache refills it
     * in place.
     */
    private ArrayList<QrKey> qrKeys = new ArrayList<>();
    private FrameLayout layoutContainer;
    private FrameLayout containerLayout;
    private QrLayoutController layoutController;
    private UiProgress uiProgress;
    /**
     * Used when no arguments set a type; resolveDisplayType can still override it.
     */
    private AclinkQrDisplayType displayType = AclinkQrDisplayType.QR_DISPLAY_ZUOLIN;
    private int lightType = 0;
    /**
     * System brightness on the 0 to 255 scale, saved before the window is brightened. It stays 0
     * if it is never read.
     */
    private int originalBrightness;
    /**
     * True while this fragment wants full brightness. onResume raises the brightness again only
     * when this is set.
     */
    private boolean isBrightnessOverridden;

    private void initViews(View v) {

        containerLayout = v.findViewById(R.id.container);

        layoutContainer = v.findViewById(R.id.layout_container);
        // Needs readArguments to have run first, because resolveDisplayType reads displayType.
        layoutController = new QrLayoutController(getContext(), qrKeys, resolveDisplayType());
        layoutController.setOnRequestResult(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The controller builds its own view, which is added here to fill layoutContainer.
        layoutContainer.addView(layoutController.layout(), params);

    }



    /**
     * Saves the current system brightness into originalBrightness. If the setting is missing, the
     * stack trace is printed and the old value stays.
     */
    private void loadDisplayName(){
        try {
            originalBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void initProgress() {
        // Each retry action, on the empty, error or blocked views, reloads the data.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                loadData();
            }

            @Override
            public void todoAfterError() {
                loadData();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                loadData();
            }
        });
        uiProgress.attach(containerLayout, layoutContainer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aclink_fragment_qraccess, container, false);

        // Order matters: readArguments sets displayType and lightType before initViews builds the
        // controller, and initProgress uses containerLayout and layoutContainer, which initViews
        // binds.
        readArguments();
        initViews(view);
        initProgress();
        return view;
    }

    private void loadCache() {
        QrkeyCache cacheAccessControl = CacheAccessControl.loadCacheQrkey(getContext());
        // The cache is used only if it holds at least one key. Otherwise the list and the intro
        // URL are left as they are.
        if (cacheAccessControl != null && cacheAccessControl.getDataList() != null && cacheAccessControl.getDataList().size() > 0) {
            qrKeys.clear();
            qrKeys.addAll(cacheAccessControl.getDataList());
            layoutController.setIntroUrl(cacheAccessControl.getIntroUrl());
            layoutController.notifySetDataChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCache();
        // With lightType 1, the system brightness is saved first, then the window is set to 255,
        // which setScreenBrightness maps to 1.0.
        if (lightType == 1){
            isBrightnessOverridden = true;
            loadDisplayName();
            setScreenBrightness(255);
        }
    }

    private void readArguments() {
        // Reads view_type and light_type as separate arguments, or a "param" string holding JSON
        // with them. Malformed JSON is printed and the defaults are kept. A missing light_type
        // gives 0.
        if (getArguments() != null) {
            String argViewType = getArguments().getString(INTENT_VIEW_TYPE);
            if (argViewType != null) {
                // The view type arrives as a JSON string, written by newInstance through
                // GsonHelper, and is parsed back into the enum.
                displayType = GsonHelper.fromJson(argViewType, AclinkQrDisplayType.class);
            }
            lightType = getArguments().getInt(INTENT_LIGHT_TYPE, lightType);
            // A "param" JSON read below overrides both values read above, because it is applied
            // after them.
            String param = getArguments().getString("param");
            if (!Utils.isNullString(param)) {
                try {
                    JSONObject obj = new JSONObject(param);
                    String viewTypeStr = obj.optString(INTENT_VIEW_TYPE);
                    if (viewTypeStr != null && !viewTypeStr.isEmpty()) {
                        displayType = GsonHelper.fromJson(viewTypeStr, AclinkQrDisplayType.class);
                    }
                    lightType = obj.optInt(INTENT_LIGHT_TYPE, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private AclinkQrDisplayType resolveDisplayType() {
        // The app-wide config flag takes priority over any argument and forces the LINGLING
        // display type.
        if (TaltevoApp.getBaseConfig().isAclinkLingling()) {
            return AclinkQrDisplayType.QR_DISPLAY_LINGLING;
        }
        return displayType;
    }

    public static QrAccessFragment newInstance() {
        // Defaults to the ZUOLIN display and lightType 0, so the brightness is never changed.
        return QrAccessFragment.newInstance(AclinkQrDisplayType.QR_DISPLAY_ZUOLIN, 0);
    }

    public void loadData() {
        // The loading view shows only when no keys are on screen, so cached keys stay visible
        // during a reload.
        if (qrKeys.size() == 0) {
            uiProgress.loading();
        }
        layoutController.loadData(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check skips initConfig if the controller has not been built yet.
        if (!hidden && layoutController != null) {
            layoutController.initConfig();
        }
        if (lightType == 1){
            // Tracks visibility, so onResume raises the brightness again only while the fragment
            // is shown. Hiding restores the saved value.
            this.isBrightnessOverridden = !hidden;
            if (!hidden){
                setScreenBrightness(255);
            } else {
                setScreenBrightness(originalBrightness);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutController.onPause();
        // The brightness is restored on every pause, but isBrightnessOverridden stays set, so
        // onResume raises it again.
        if (lightType == 1){
          setScreenBrightness(originalBrightness);
        }
    }

    @Override
    public void onRestComplete(ArrayList<QrKey> keys) {
        //检查空提示
        if (keys != null && keys.size() == 0) {
            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, "对不起，您没有相关门禁的二维码钥匙", "刷新页面");
        } else {
            uiProgress.loadingSuccess();
        }
    }

    @Override
    public void onRestError(int errorCode, String errorDescription) {
        // When keys are already on screen, the error is not shown and the old keys stay.
        if (qrKeys.size() == 0) {
            uiProgress.error(R.drawable.uikit_blankpage_empty_icon, "数据获取失败，请刷新试试", "刷新页面");
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                // QUIT always switches to the blocked-network view, even when keys are shown.
                uiProgress.networkblocked();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onViewCreated, so the data reloads
        // each time the fragment comes back.
        loadData();
        layoutController.onResume();
        if (lightType == 1 && isBrightnessOverridden){
            setScreenBrightness(255);
        }
    }

    public static QrAccessFragment newInstance(AclinkQrDisplayType type, int lightType) {
        QrAccessFragment qrAccessFragment = new QrAccessFragment();
        // With a null type no arguments are set at all, so lightType is dropped as well and the
        // field defaults apply.
        if (type != null) {
            String viewTypeStr = GsonHelper.toJson(type);
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_VIEW_TYPE, viewTypeStr);
            bundle.putInt(INTENT_LIGHT_TYPE, lightType);
            qrAccessFragment.setArguments(bundle);
        }
        return qrAccessFragment;
    }
    /**
     * Maps the 0 to 255 scale onto the window's 0.0 to 1.0 value: 255 gives 1.0, and 128 gives
     * about 0.502. Only this activity's window changes, not the system setting. The fragment must
     * be attached, because getActivity is used.
     */
    private void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams layoutparams = getActivity().getWindow().getAttributes();
        layoutparams.screenBrightness = brightness * (1f / 255f);
        getActivity().getWindow().setAttributes(layoutparams);
    }
}
