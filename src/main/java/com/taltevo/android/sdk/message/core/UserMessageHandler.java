/*
 * Turns user frames into calls on the app's IMessageReceiver, always on the main thread via
 * mainHandler. "msg.realtime" frames are handed over with a MessageDTO payload; every named frame,
 * realtime ones included, also schedules a request that the app query its messages. Those requests
 * are debounced: each schedules one query 150 ms later and cancels any still pending, so a burst
 * yields one query. The receiver is fetched from MessageApp lazily and kept once found.
 */
package com.taltevo.android.sdk.message.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taltevo.android.sdk.message.core.client.ClientMessageHandler;
import com.taltevo.android.sdk.message.support.Logger;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.rest.rpc.client.StoredMessageIndicationPdu;
import com.taltevo.util.NamedHandler;
import com.taltevo.util.NamedHandlerDispatcher;

/**
 * Handles client messages and find out method that handles each message and call that method.
 */
public class UserMessageHandler implements ClientMessageHandler {
    private static final String logTag = UserMessageHandler.class.getSimpleName();
    private IMessageReceiver messageReceiver;

    @SuppressWarnings("unused")
    public UserMessageHandler(Context context) {
    }

    @Override
    public PduFrame onClientMessage(PduFrame message) {
        // A frame without a name schedules no query and ends the chain.
        if (message == null || TextUtils.isEmpty(message.getName())) {
            return null;
        }
        Logger.addMessageLog(UserMessageHandler.class.getSimpleName() + " -> onClientMessage: " + GsonHelper.toJson(message));
        if (message.getName().equals("msg.stored")) {
            handleMsgStored(message);
        }

        if (message.getName().equals("msg.realtime")) {
            Message handlerMsg = mainHandler.obtainMessage();
            handlerMsg.what = 2;
            handlerMsg.obj = message;
            mainHandler.sendMessage(handlerMsg);
        } else {
            NamedHandlerDispatcher.invokeHandler(this, message.getName(), message);
        }
        // Runs for every named frame, so a msg.stored frame schedules the query twice, which the
        // debounce folds into one call 150 ms after the last.
        handleMsgStored(null);
        return null;
    }

    @NamedHandler(byClass = StoredMessageIndicationPdu.class, value = "")
    private void handleMsgStored(PduFrame message) {
        Logger.d(UserMessageHandler.class.getSimpleName(), "handleHeartMsgStored -> " + GsonHelper.toJson(message));
        Logger.addMessageLog(UserMessageHandler.class.getSimpleName() + " -> handleHeartMsgStored: " + GsonHelper.toJson(message));
        mainHandler.removeMessages(1);
        // removeMessages(1) then a 150 ms delay: frames at 0, 100 and 200 ms give a single
        // onRequireQueryMessage at 350 ms.
        mainHandler.sendEmptyMessageDelayed(1, 150); // 延迟调用
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.addMessageLog(UserMessageHandler.class.getSimpleName() + " -> mainHandler msg.what: " + msg.what);
            switch (msg.what) {
                case 1:
                    // Kept once non-null; while MessageApp has no receiver the request is dropped
                    // and the lookup repeats next time.
                    if (messageReceiver == null) {
                        messageReceiver = MessageApp
                                .getMessageReceiver();
                    }
                    // The query always names app id 1, whichever frame triggered it.
                    long appId = 1;
                    Logger.d(logTag, "appId = " + appId
                            + ", query message");
                    Logger.addMessageLog(UserMessageHandler.class.getSimpleName() + " -> mainHandler:appId = " + appId
                            + ", query message");
                    if (messageReceiver != null) {
                        messageReceiver.onRequireQueryMessage(appId);
                    }
                    break;
                case 2:
                    PduFrame frame = (PduFrame) msg.obj;
                    if (frame == null) return;
                    if (messageReceiver == null) {
                        messageReceiver = MessageApp
                                .getMessageReceiver();
                    }
                    if (messageReceiver != null) {
                        // Payload decoded as MessageDTO, with the frame's own app id passed
                        // alongside.
                        messageReceiver.onReceiveRealTimeMessage(frame.getAppId(),
                                frame.getPayload(MessageDTO.class));
                    }
                    break;
            }
        }
    };

}
