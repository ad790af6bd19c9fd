/*
 * Exposes a JavaScript call that returns the device's latitude and longitude to the page.
 * getLocation first checks location permission. If permission is missing, it posts a
 * PermissionEvent with request code 1 and parks the JsContext. onPermissionGrantedEvent later
 * replays the call with that context when a matching PermissionGrantedEvent arrives on the main
 * thread. With permission, a MapHelper locates asynchronously while a progress indicator shows,
 * and its listener resolves the context with coordinates or an error code.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.R;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.JsLocateErrorCode;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.event.PermissionEvent;
import com.taltevo.android.browser.event.PermissionGrantedEvent;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationApi extends ApiWrapper {

    /**
     * Holds the single call waiting for location permission; a later call made before the grant
     * replaces it.
     */
    private JsContext pendingContext;

    public LocationApi(FeatureProxy proxy) {
        super(proxy);
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps construction from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRecycle() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onRecycle();
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void getLocation(final JsContext context) {
        if(!PermissionUtils.hasPermissionForLocation(getActivity())) {
            // location permission request code
            EventBus.getDefault().post(new PermissionEvent(1));
            this.pendingContext = context;
            return;
        }

        // The coordinate type defaults to "wgs84" when the page sends no "type".
        String type = context.getArg().getString("type", "wgs84");
        MapHelper mapHelper = new MapHelper(ModuleApplication.getContext());
        showProgress(R.string.locating);
        mapHelper.setCoorType(type);
        mapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                // Hidden before branching so that both the success and the failure path close the
                // progress indicator.
                hideProgress();
                int locateType = locationMsg.getLocateType();
                // Only these locate types count as a fix. Any other value fails the call with an
                // errCode that JsLocateErrorCode derives from the locate type.
                switch (locateType) {
                    case 61:
                    case 68:
                    case 161:
                    case 65:
                    case 66:
                        context.success(return4GetLocation(locationMsg.getLatitude(), locationMsg.getLongitude()));
                        break;
                    default:
                        context.fail(return4GetLocationFailed(JsLocateErrorCode.generateErrorCode(locationMsg.getLocateType())));
                        break;
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionGrantedEvent(PermissionGrantedEvent event) {
        if (event == null) {
            return;
        }
        switch (event.requestCode) {
            case 1:
                // Cleared before the replay because getLocation parks the same context again if
                // permission is still missing; clearing afterwards would drop it.
                if (pendingContext != null) {
                    JsContext ctx = pendingContext;
                    pendingContext = null;
                    getLocation(ctx);
                }
                break;
        }
    }

    /**
     * Builds the success payload, e.g. latitude 30.5 and longitude 114.3 give {"latitude": 30.5,
     * "longitude": 114.3}.
     */
    public JSONObject return4GetLocation(double latitude, double longitue) {
        JSONObject json = new JSONObject();
        json.put("latitude", latitude);
        json.put("longitude", longitue);
        return json;
    }

    public JSONObject return4GetLocationFailed(int errCode) {
        JSONObject json = new JSONObject();
        json.put("errCode", errCode);
        return json;
    }
}
