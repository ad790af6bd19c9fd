/*
 * Tracks whether the device has a connected active network and pushes each change to registered
 * listeners. The constructor takes a first reading; resume registers a connectivity broadcast
 * receiver once and re-reads, pause unregisters it, and both the receiver and resume go through
 * updateState, which calls listeners only when the new reading differs from the stored one.
 * Listeners sit in two sets, a strong list and a weak-keyed map, merged into one snapshot per
 * notification. The static helpers read network type and the access point's BSSID straight from
 * system services.
 */
package com.taltevo.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Follows the device's connectivity (after resume) and tells its listeners when the network comes
 * or goes. Weak listeners go away with their owner.
 */
public class NetHelper {

    /**
     * Called with the new state only after it differs from the previous reading, on the thread
     * that ran updateState.
     */
    public interface NetStateListener {
        void onStateChange(boolean connected);
    }

    private final Context context;
    private final List<NetStateListener> listeners = new ArrayList<>();
    /**
     * Only the keys matter; the Void values are always null.
     */
    private final WeakHashMap<NetStateListener, Void> weakListeners = new WeakHashMap<>();
    private boolean connected;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, since registerReceiver is called without a handler.
            updateState();
        }
    };

    public NetHelper(Context context) {
        // The receiver is registered on this stored context, so pause on the same instance is what
        // unregisters it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The first reading is the baseline, so a later updateState reporting the same state fires
        // no callback.
        this.connected = isNetworkConnected(this.context);
    }

    /**
     * Starts following connectivity changes.
     */
    @SuppressWarnings("deprecation")
    public synchronized void resume() {
        // The flag keeps repeated resume calls from registering the receiver twice.
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
        // Re-reads because changes that happened while paused produced no broadcast here.
        updateState();
    }

    public synchronized void pause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards repeated pause calls.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Reads the connectivity again and tells the listeners if it changed.
     */
    public void updateState() {
        boolean now = isNetworkConnected(context);
        // Repeated broadcasts carrying the same state end here silently.
        if (now == connected) {
            return;
        }
        connected = now;
        List<NetStateListener> all;
        // Copies both sets under the lock and calls listeners outside it, so a listener may add or
        // remove listeners during its callback.
        synchronized (this) {
            all = new ArrayList<>(listeners);
            all.addAll(weakListeners.keySet());
        }
        // A listener added both strongly and weakly appears in both copies and is called twice.
        for (NetStateListener listener : all) {
            if (listener != null) {
                listener.onStateChange(now);
            }
        }
    }

    public synchronized void addListener(NetStateListener listener) {
        // Duplicates are found with equals and ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addWeakListener(NetStateListener listener) {
        if (listener != null) {
            // Adding the same listener again just replaces its entry.
            weakListeners.put(listener, null);
        }
    }

    public synchronized void removeWeakListener(NetStateListener listener) {
        weakListeners.remove(listener);
    }

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE" for another mobile network, or "NONE".
     */
    @SuppressWarnings("deprecation")
    public String getCurrentNetworkType() {
        // Connected networks of another type, such as Ethernet, also end at the final "NONE".
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes not listed, including newer ones such as 5G, fall to "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "MOBILE";
            }
        }
        return "NONE";
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        // A null context gives false instead of throwing.
        NetworkInfo info = context == null ? null : getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The MAC address (BSSID) of the Wi-Fi access point the device is on, or null.
     */
    @SuppressWarnings("deprecation")
    public static String getCurrentWifiMacAddress(Context context) {
        // Null when the device has no Wi-Fi service or no connection info.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return null;
        }
        WifiInfo info = manager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Null when there is no default network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
