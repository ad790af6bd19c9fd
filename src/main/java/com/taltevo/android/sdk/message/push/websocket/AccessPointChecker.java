package com.taltevo.android.sdk.message.push.websocket;

import android.content.Context;

import com.taltevo.android.services.GetUserInfoService;

/**
 * Renews the access points after a connection to one failed: the user's system info carries the
 * current ones, and the service that fetches it saves them.
 */
public class AccessPointChecker {
    private final Context context;

    public AccessPointChecker(Context context) {
        this.context = context;
    }

    public void startCheck() {
        GetUserInfoService.startService(context);
    }
}
