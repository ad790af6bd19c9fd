package com.taltevo.android.browser.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltevo.android.support.json.JSONObject;

/**
 * The "network" event: fires when connectivity changes; its JSON is
 * {name, connected, networkType: "wifi" | "mobile" | "other" | "none"}.
 */
public class NetworkEvent extends BaseEvent {

    /**
     * Any connectivity broadcast fires the event; the JSON is built fresh by createJson each time,
     * not from the intent.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyEvent();
        }
    };

    /**
     * Builds a "network" event that reports the current connection state as JSON whenever
     * connectivity changes. Listening registers a broadcast receiver for connectivity changes, and
     * stopping unregisters it. Each change triggers notifyEvent.
     */
    public NetworkEvent(String name, Context context) {
        super(name, context);
    }

    @Override
    public void onStartListen() {
        // onStopListen must follow a matching start: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStopListen() {
        context.unregisterReceiver(receiver);
    }

    @Override
    public JSONObject createJson() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like no active network, giving connected false and type
        // "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        String type = "none";
        // The type is only classified when connected; for example, a connected wifi network gives
        // "wifi", and a connected ethernet network gives "other".
        if (connected) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = "mobile";
            } else {
                type = "other";
            }
        }
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("connected", connected);
        json.put("networkType", type);
        return json;
    }
}
