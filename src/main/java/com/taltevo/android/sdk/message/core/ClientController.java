/*
 * Owns one WebSocketClient, keeps it open while the user is logged in, and routes each incoming
 * JSON frame to handlers registered by app id. The constructor builds the socket client, wires its
 * listener and access point provider, then registers the system handler under id 0 and the user
 * handler under id 1. Stops always go through a main-looper handler, so disconnect can delay them
 * and connect or a later disconnect can cancel or replace them. Failed access points trigger a
 * throttled background recheck.
 */
package com.taltevo.android.sdk.message.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltevo.android.sdk.message.core.client.ClientMessageHandler;
import com.taltevo.android.sdk.message.push.websocket.AccessPointChecker;
import com.taltevo.android.sdk.message.push.websocket.TlsCompat;
import com.taltevo.android.sdk.message.push.websocket.WebSocketClient;
import com.taltevo.android.sdk.message.support.Logger;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.rest.rpc.client.RegisterConnectionRequestPdu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages server connection, listens to all incoming messages, and finds
 * correct handler to handle them.
 */
public class ClientController {
    private WebSocketClient webSocketClient;

    private final Context context;
    // registered handlers that handle possible application messages
    private Map<Long, List<ClientMessageHandler>> handlers;
    private static final String logTag = ClientController.class.getSimpleName();

    /**
     * A message with what 1 stops the socket listener. Routing the stop through this handler lets
     * disconnect delay it and lets connect cancel it. The handler runs on the main looper, since
     * the controller is first built wherever it is first asked for (a logon's background thread).
     */
    private Handler stopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger.d(logTag, "message channel stop, ......................... ");
                webSocketClient.stopListener();
            }
        }
    };


    private WebSocketClient.ClientListener clientListener = new WebSocketClient.ClientListener() {

        @Override
        public void onConnected() {
            Logger.d(logTag,
                    "onConnected \u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a");
            if (MessageApp.getUserInfoProvider().isLoggedIn()) {
                RegisterConnectionRequestPdu pdu = new RegisterConnectionRequestPdu(MessageApp
                        .getUserInfoProvider().getToken());

                // Wraps the token PDU in a frame with version 1.0 and app id 0 before sending it
                // on the socket that just opened.
                PduFrame sourceFrame = new PduFrame();
                sourceFrame.setVersion("1.0");
                sourceFrame.setAppId(0L);
                sourceFrame.setPayload(pdu);

                webSocketClient.sendPduFrame(sourceFrame);
            } else {
                // A connection that opens while logged out is torn down at once; clearing any
                // queued stop first keeps a single stop pending, including one a delayed
                // disconnect had scheduled.
                if (stopHandler != null) {
                    stopHandler.removeMessages(1);
                    stopHandler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        public void onConnecting(int currentAttempt) {
            Logger.d(logTag, "onConnecting, currentAttempt = " + currentAttempt + ".........................");
        }

        @Override
        public void onDisconnected() {
            Logger.d(logTag, "******************************************** onDisconnected");
        }

        @Override
        public void onMessage(String message) {
            Logger.e(logTag, "onMessage:" + message);
            try {
                PduFrame frame = PduFrame.fromJson(message);

                if (frame != null) {
                    // A frame without an app id is treated as 0. For example appId null goes to
                    // the system handler list, 1 to the user handler list, and 7 finds no list and
                    // is logged and dropped.
                    long appId = (frame.getAppId() != null ? frame.getAppId() : 0);
                    List<ClientMessageHandler> handlers = ClientController.this.handlers
                            .get(appId);

                    if (handlers == null) {
                        Logger.w(logTag, "Unsupported json message: " + message);
                        return;
                    }

                    for (ClientMessageHandler handler : handlers) {
                        assert frame != null;
                        // chain from handler to handler if necessary to find
                        // the first one that handles this incoming message
                        frame = handler.onClientMessage(frame);
                        // Each handler returns the frame for the next handler, possibly changed,
                        // or null to end the chain; both handlers registered in the constructor
                        // always return null.
                        if (frame == null) {
                            break;
                        }
                    }
                } else {
                    Logger.w(logTag, "Unrecoginized json message: " + message);
                }
            } catch (Throwable e) {
                Logger.e(logTag, "Unexpected exception", e);
            }
        }
    };

    public ClientController(Context context) {
        this.context = context;
        this.handlers = new HashMap<>();

        // The socket client must exist before the system handler is built, since that handler's
        // constructor receives it.
        initWebSocketClient();

        registerMessageHandler(0L, new SystemMessageHandler(context, webSocketClient));
        registerMessageHandler(1L, new UserMessageHandler(context));
    }

    /**
     * Clears any pending stop first, so calling connect within 30 seconds of disconnect(false)
     * keeps the existing socket. Starts the listener only for a logged-in user whose socket is not
     * already connected.
     */
    public void connect() {
        if (stopHandler != null) {
            stopHandler.removeMessages(1);
        }
        if(MessageApp.getUserInfoProvider().isLoggedIn()){
            if(!webSocketClient.isConnected()){
                webSocketClient.startListener();
            }
        }
    }

    /**
     * Never stops synchronously: immediately posts the stop to the main looper now, otherwise
     * 30000 ms (30 seconds) later. Either way any earlier queued stop is removed first, so only
     * the latest request counts.
     */
    public void disconnect(boolean immediately) {

        if (stopHandler == null) {
            return;
        }
        if (immediately) {
            stopHandler.removeMessages(1);
            stopHandler.sendEmptyMessage(1);
        } else {
            stopHandler.removeMessages(1);
            stopHandler.sendEmptyMessageDelayed(1, 30000);
        }

    }

    public boolean isConnected() {
        return webSocketClient.isConnected();
    }

    /**
     * 重连
     */
    public void kickConnectionCheck() {
        if (webSocketClient != null) {
            webSocketClient.kickConnectionCheck();
        }
    }


    public void registerMessageHandler(long appId, ClientMessageHandler handler) {
        registerMessageHandler(new long[]{appId}, handler);
    }

    /**
     * Time the last access point check started; starting at 0 lets the first error check at once.
     */
    private long lastAccessPointCheckTime;

    private void initWebSocketClient() {
        webSocketClient = new WebSocketClient(context, ClientController.class.getSimpleName());
        webSocketClient.setClientListener(clientListener);
        webSocketClient.setAccessPointProvider(new WebSocketClient.AccessPointProvider() {
            @Override
            public String onSuccess() {
                // Supplies the stored access point list, passed through TlsCompat.degrade before
                // the client uses it.
                String accessPoints = MessagePreference.getAccessPoints(context);
                return TlsCompat.degrade(0, accessPoints);
            }

            @Override
            public void onError(String accessPoint) {
                // 5 * 60 * 1000 = 300000 ms: an error 2 minutes after a started check is ignored,
                // one 6 minutes after starts a new check.
                if (System.currentTimeMillis() - lastAccessPointCheckTime < 5 * 60 * 1000) {
                    return;
                }

                // Returning before the timestamp is set means an offline error does not use up the
                // five-minute window.
                if (!NetHelper.isNetworkConnected(context)) {
                    return;
                }

                lastAccessPointCheckTime = System.currentTimeMillis();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AccessPointChecker checker = new AccessPointChecker(context);
                        checker.startCheck();
                    }
                }).start();
            }
        });
    }

    /**
     * Adds the handler to the list of every given app id, creating a list on first use;
     * registration order is the order onMessage tries them, and registering the same handler twice
     * under one id adds it twice.
     */
    public void registerMessageHandler(long[] versions, ClientMessageHandler handler) {
        for (long version : versions) {
            List<ClientMessageHandler> handlers = this.handlers.get(version);
            if (handlers == null) {
                handlers = new ArrayList<ClientMessageHandler>();
                this.handlers.put(version, handlers);
            }
            handlers.add(handler);
        }
    }
}
