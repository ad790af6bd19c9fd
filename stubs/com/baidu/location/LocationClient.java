package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduMapSDK_Location), native and not
 * served. There is no positioning: start() and requestLocation() hand the listeners, on the main
 * thread, the fix set through setLastKnownLocation (by a test or a developer run), or a failed fix
 * (TypeCriteriaException) while none is set.
 */
public class LocationClient {

    private static BDLocation lastKnownLocation;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    /** Where the device is, from now on; null for no fix. */
    public static void setLastKnownLocation(BDLocation location) {
        lastKnownLocation = location;
    }

    public BDLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final BDLocation fix = lastKnownLocation != null ? lastKnownLocation : new BDLocation();
        mainHandler.post(() -> {
            if (started) {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }
}
