/*
 * Wires the messaging SDK once per process. It creates the user message app, registers it with a
 * new receiver, sets the app and user info providers and the receiver, and adds a network
 * listener.
 */
package com.taltevo.android.message;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.message.core.MessageApp;

public class MessageManager {

    private static boolean initialized;
    public static UserMessageApp mUserMessageApp;

    public synchronized static void init() {
        if (!initialized) {
            mUserMessageApp = new UserMessageApp(ModuleApplication.getContext());
            MessageReceiver messageReceiver = new MessageReceiver();
            // Only app id 1 gets a listener on this receiver.
            messageReceiver.addMessageListener(1L, mUserMessageApp);
            MessageApp.setAppInfoProvider(new AppInfoProvider());
            MessageApp.setUserInfoProvider(new UserInfoProvider());
            MessageApp.setMessageReceiver(messageReceiver);
            TaltevoApp.getNetHelper().addListener(new NetStateForMsgListener());
            initialized = true;
        }
    }
}
