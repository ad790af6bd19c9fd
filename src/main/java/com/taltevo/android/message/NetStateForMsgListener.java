package com.taltevo.android.message;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.utils.NetHelper;

/**
 * When the network comes back, the message connection is checked again and the messages stored
 * meanwhile on the server are fetched.
 */
public class NetStateForMsgListener implements NetHelper.NetStateListener {

    @Override
    public void onStateChange(boolean connected) {
        if (connected) {
            TaltevoApp.getClientController().kickConnectionCheck();
            TaltevoApp.getMessageManual();
        }
    }
}
