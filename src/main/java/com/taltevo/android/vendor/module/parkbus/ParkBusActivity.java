/*
 * Shows park bus QR keys through a ParkBusLayoutController placed in the layout container, with a
 * UiProgress overlay for the loading, empty and error states. onCreate finds the views and builds
 * the controller, then attaches the overlay, then fills the shared qrKeys list from a cached copy
 * so keys can appear before the network answers. Each onResume starts a load through the
 * controller, which reports back through onRestComplete or onRestError.
 */
package com.taltevo.android.vendor.module.parkbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey;
import com.taltevo.android.vendor.module.aclink.main.common.model.QrkeyCache;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.volley.vendor.RestRequestBase;

import java.util.ArrayList;

public class ParkBusActivity extends BaseFragmentActivity implements ParkBusLayoutController.OnParkBusRequestResult {


    private ParkBusLayoutController layoutController;
    private UiProgress uiProgress;
    private FrameLayout container;
    private RelativeLayout layoutContainer;


    /**
     * The same list instance is handed to the controller, so it is refilled in place rather than
     * replaced, and the controller is then told to redraw.
     */
    private ArrayList<QrKey> qrKeys = new ArrayList<>();

    /**
     * The context must be an Activity, or the cast for the transition animation throws.
     */
    public static void actionActivity(Context context, String displayName) {
        Intent intent = new Intent(context, ParkBusActivity.class);
        intent.putExtra("displayName", displayName);
        context.startActivity(intent);
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);
    }


    /**
     * Builds the loading, empty and error overlay over container and layoutContainer, so it must
     * run after clearFixedOrientation. The empty and error pages' actions reload.
     */
    private void redirectToMainIfNeeded() {

        uiProgress = new UiProgress(this, new UiProgress.Callback() {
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

            }
        });

        uiProgress.attach(container, layoutContainer);
    }

    private void clearFixedOrientation() {
        container = findViewById(R.id.container);
        layoutContainer = findViewById(R.id.layout_container);
        // The controller gets this activity as its context and as the listener for its request
        // results.
        layoutController = new ParkBusLayoutController(this,qrKeys);
        layoutController.setOnRequestResult(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutContainer.addView(layoutController.layout(), layoutParams);
    }



    private void setupActionBar() {

        // Cached keys replace the list and set the intro URL only when the cache holds at least
        // one key; otherwise the list stays empty and loadData shows the spinner.
        QrkeyCache qrkeyCache = CacheAccessControl.loadParkbusQrkey(this);

        if (qrkeyCache != null&& qrkeyCache.getDataList()!=null){
            if (qrkeyCache.getDataList().size() > 0) {
                qrKeys.clear();
                qrKeys.addAll(qrkeyCache.getDataList());
                //设置 intro
                layoutController.setIntroUrl(qrkeyCache.getIntroUrl());
                layoutController.notifySetDataChanged();
            }
        }

    }




    public void loadData() {
        // The spinner covers the page only while no keys are shown, so a refresh over cached keys
        // runs without it.
        if (qrKeys.size() == 0) {
            uiProgress.loading();
        }

        layoutController.loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_parkbus);

        if (!TextUtils.isEmpty(displayName)) {
            setTitle(displayName);
        }

        // The order matters: the views and controller must exist before the overlay attaches to
        // them and before the cache fills the controller's list.
        clearFixedOrientation();

        redirectToMainIfNeeded();



        setupActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutController.onPause();
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }


    @Override
    public void onRestComplete(ArrayList<QrKey> keys) {
        // A null or empty result shows the empty page, whose action reloads; any other result
        // hides the overlay.
        if (keys==null||keys.isEmpty()){
            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,getString(R.string.aclink_park_bus_error_qrcode),getString(R.string.aclink_park_bus_refresh));
        }else {
            uiProgress.loadingSuccess();
        }
    }

    @Override
    public void onRestError(int requestId, String error) {

        // An error page appears only when no keys are shown, so a failed refresh leaves cached
        // keys visible.
        if (qrKeys.size() == 0) {
            uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon,getString(R.string.aclink_park_bus_error_get_data),getString(R.string.aclink_park_bus_refresh));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here means each return to the screen refreshes the keys, including the first
        // start after onCreate.
        loadData();

        layoutController.onResume();

    }
}
