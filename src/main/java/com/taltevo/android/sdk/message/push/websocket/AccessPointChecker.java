package com.taltevo.android.sdk.message.push.websocket;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.sdk.message.core.MessagePreference;
import com.taltevo.android.sdk.message.support.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the saved access points after a connection to one failed: each is tried with a plain TCP
 * connect, and when some answer, only those are kept, so the next connection picks one of them.
 * When none answers the saved ones stay.
 */
public class AccessPointChecker {
    private static final String TAG = AccessPointChecker.class.getSimpleName();
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Context context;

    public AccessPointChecker(Context context) {
        this.context = context;
    }

    /** Blocks while it connects, so it runs on a worker thread. */
    public void startCheck() {
        List<String> reachable = new ArrayList<>();
        for (String accessPoint : MessagePreference.listAccessPoints(context)) {
            if (isReachable(accessPoint)) {
                reachable.add(accessPoint);
            }
        }
        Logger.d(TAG, "reachable access points: " + reachable);
        if (!reachable.isEmpty()) {
            MessagePreference.saveAccessPoints(context, reachable);
        }
    }

    private static boolean isReachable(String accessPoint) {
        Uri uri = Uri.parse(TlsCompat.degrade(TlsCompat.MODE_NGX, accessPoint));
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
