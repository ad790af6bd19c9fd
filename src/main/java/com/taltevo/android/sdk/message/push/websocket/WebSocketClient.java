/*
 * Keeps one WebSocket connection open while listening is on, and drives all of it from a
 * single-thread scheduled executor. While disconnected, checkConnection runs every second, takes
 * an address from the AccessPointProvider, opens the Jetty connection and reports the outcome.
 * setConnectionState is the one place that changes state, notifies the ClientListener and sets the
 * random backoff. When the socket opens, the periodic check is cancelled, and the socket
 * listener's onClose brings it back. Outgoing text is queued on the same executor, so sends,
 * connects and closes run one at a time.
 */
package com.taltevo.android.sdk.message.push.websocket;

import android.content.Context;

import com.taltevo.android.sdk.message.support.Logger;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.RandomGenerator;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rpc.PduFrame;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

public class WebSocketClient {

    private Context context;
    private String tag;
    /**
     * Volatile because callers read it from their own threads while the executor and the socket
     * callbacks write it.
     */
    private volatile ConnectionState connectionState = ConnectionState.disconnected;
    private boolean listening;
    /**
     * Absolute wall-clock time in ms; before it, checkConnection makes no new attempt.
     */
    private long backoffUntil;
    /**
     * Counts attempts since the last successful open; setConnectionState resets it to 0 on
     * connected.
     */
    private int attemptCount = 0;
    /**
     * Handle of the once-a-second check. Null means no periodic check is scheduled, and
     * startListener, checkConnection and onClose each test for null before scheduling one.
     */
    private ScheduledFuture checkFuture;

    /**
     * Range for the random wait after a disconnect while listening, here 1000 to 5000 ms.
     */
    private int minBackoffMs = 1000;
    private int maxBackoffMs = 5000;

    private WebSocketClientFactory clientFactory;

    private WebSocket.Connection connection;

    private AccessPointProvider accessPointProvider;
    private ClientListener listener;

    private ScheduledExecutorService executor;

    /**
     * 65536 bytes, used both as the factory buffer size and as the max text and binary message
     * size in connect.
     */
    private int bufferSize = 64 * 1024;

    // This read-only Gson instance is thread safe
    private Gson gson;

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkConnection();
        }
    };

    public interface ClientListener {
        void onConnecting(int attemptCount);

        void onConnected();

        void onDisconnected();

        void onMessage(String message);
    }

    public interface AccessPointProvider {
        String onSuccess();

        void onError(String address);
    }

    enum ConnectionState {
        disconnected,
        connecting,
        connected
    }

    public WebSocketClient(Context context, String executorName) {

        this.context = context;
        this.tag = WebSocketClient.class.getSimpleName() + "->" + executorName;

        // The executor is created only after the factory starts; if start throws, the exception is
        // printed and the executor stays unset.
        clientFactory = new WebSocketClientFactory();
        try {
            clientFactory.setBufferSize(bufferSize);
            clientFactory.start();
            executor = Executors.newScheduledThreadPool(1);
        } catch (Exception e) {
            // TODO better handling for rare error
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return getConnectionState() == ConnectionState.connected;
    }

    public void kickConnectionCheck() {
        // Runs one check right away on the executor thread, in addition to any fixed-rate
        // schedule.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                checkConnection();
            }
        });
    }

    public void sendPduFrame(PduFrame frame) {
        if (frame == null) {
            return;
        }

        // Gson is built lazily on the first frame and then reused; null frames are dropped before
        // this point.
        if (null == gson) {
            gson = GsonHelper.newGson();
        }

        String message = gson.toJson(frame);
        sendWebSocketMessage(message);
    }

    public void sendWebSocketMessage(String message) {
        log("sendWebSocketMessage " + message);
        Logger.addMessageLog("WebSocketClient -> sendWebSocketMessage:\n" + message);

        final String copy = message;
        // The send runs on the executor thread, so it waits behind any connect in progress. If no
        // connection exists by then, the message is dropped, and an IOException is only logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {

                    try {
                        connection.sendMessage(message);
                    } catch (IOException e) {
                        log("sendMessage() encountered IO exception. message: " + copy);
                    }
                }
            }
        });
    }

    public void setAccessPointProvider(AccessPointProvider accessPointProvider) {
        this.accessPointProvider = accessPointProvider;
    }

    public void setClientListener(ClientListener listener) {
        this.listener = listener;
    }

    public void shutdown() {
        log("Shutdown is called, forcely switch to offline and perform shutdown");
        // Cleared first so that a check already queued closes the connection instead of
        // reconnecting.
        this.listening = false;
        if (getConnectionState() == ConnectionState.connected) {
            // Queued before executor.shutdown(), which still runs tasks already submitted, so the
            // close happens before the executor stops.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    log("WebSocketClient went to offline state. close connection");
                    closeConnection();
                }
            });
        }
        executor.shutdown();
        log("Shutting down connection executor");
        try {
            // Waits at most 5 s; if tasks are still running after that, the factory is stopped
            // anyway.
            executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Ignored
        }

        log("Connection executor stopped");
        try {
            clientFactory.stop();
        } catch (Exception e) {
            // Ignored
        }
    }

    public void startListener() {
        Logger.d(tag,"startListener");
        listening = true;

        // When already connected, only listening is set, since the periodic check stays off while
        // a connection is open.
        if (getConnectionState() == ConnectionState.connected) {
            return;
        }

        // After shutdown() the old executor cannot take tasks, so a new one is made, the stale
        // future is dropped and the factory is restarted.
        if (executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(1);
            checkFuture = null;
            try {
                clientFactory.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (checkFuture == null) {
            checkFuture = executor.scheduleAtFixedRate(checkTask, 0, 1000, TimeUnit.MILLISECONDS);
        }
        // Clears any backoff, including the Integer.MAX_VALUE stop set when no address was
        // available, so the kick below can connect at once.
        setBackoff(0);
        kickConnectionCheck();
    }

    public void stopListener() {
        Logger.d(tag,"stopListener");
        listening = false;

        // If connected, one more check is kicked so that checkConnection sees listening is false
        // and closes the socket.
        cancelConnectionCheck();

        if (getConnectionState() != ConnectionState.connected) {
            return;
        }

        kickConnectionCheck();
    }

    private void closeConnection() {

        Logger.i(tag, "closeConnection -------------------------");

        // Nulling the field turns later sends into no-ops; the state itself is left for the
        // socket's onClose to change.
        if (connection != null) {
            connection.close();
            connection = null;
        }

    }

    private ConnectionState getConnectionState() {
        Logger.d(tag,"getConnectionState = "+connectionState);
        return connectionState;
    }

    private void scheduleRandomBackoff() {
        // For example, with the clock at T and a random value of 3200, the next attempt is allowed
        // at T + 3200 ms.
        backoffUntil = System.currentTimeMillis() + RandomGenerator.getRandomNumberBetween(minBackoffMs, maxBackoffMs);
        Logger.d(tag,
            "setRandomBackoff = " + backoffUntil);
    }

    private synchronized void cancelConnectionCheck() {
        // cancel(false) lets a check that is already running finish; the field is nulled so the
        // next scheduler sees no check.
        if (checkFuture != null) {
            if (!checkFuture.isCancelled()) {
                checkFuture.cancel(false);
                checkFuture = null;
            }
        }
    }

    private void log(String message) {
        Logger.d(tag, message);
    }

    /*
     * Runs periodically to check if any action is needed
     */
    private void checkConnection() {

        // When not listening, an open socket is closed and a new one is never started.
        if (!this.listening) {
            if (getConnectionState() == ConnectionState.connected) {
                log("WebSocketClient went to offline state. close connection");
                closeConnection();
            }
            return;
        }

        // With no network, the periodic check stops and the state becomes disconnected; checks
        // resume only after startListener or kickConnectionCheck.
        if (!NetHelper.isNetworkConnected(context)) {
            cancelConnectionCheck();
            setConnectionState(ConnectionState.disconnected);
            return;
        }

        // Restarts the once-a-second check if it was cancelled, for example by onOpen before a
        // later disconnect.
        if (this.checkFuture == null && getConnectionState() == ConnectionState.disconnected) {
            this.checkFuture = executor.scheduleAtFixedRate(this.checkTask, 0, 1000, TimeUnit.MILLISECONDS);
        }

        if (getConnectionState() == ConnectionState.disconnected) {
            if (System.currentTimeMillis() >= backoffUntil) {

                String address = null;
                if (accessPointProvider != null) {
                    address = accessPointProvider.onSuccess();
                }

                // attemptCount is raised and the state moved to connecting before connect, so
                // onConnecting receives this attempt's number: 1 for the first attempt after a
                // success.
                if (address != null) {
                    log("Create web socket connection to border " + address);
                    attemptCount += 1;
                    setConnectionState(ConnectionState.connecting);
                    try {
                        connect(new URI(address));
                    } catch (Exception e) {

                        log("Unable to establish notification connection, error = " + e.getMessage());

                        // Going back to disconnected also schedules a random backoff while
                        // listening; onError then tells the provider which address failed.
                        setConnectionState(ConnectionState.disconnected);
                        if (accessPointProvider != null) {
                            accessPointProvider.onError(address);
                        }
                    }
                } else {
                    // Server may not be configured properly to have border access
                    log("Server is not configured with access borders. We will cease connect retry until your next login");
                    setConnectionState(ConnectionState.disconnected);
                    // Sets the clock plus 2147483647 ms, about 24.8 days, added as a long so it
                    // does not overflow. This blocks retries until startListener resets the
                    // backoff to 0.
                    setBackoff(Integer.MAX_VALUE);
                }
            }
        }
    }

    private void setBackoff(int backoffMs) {
        Logger.d(tag,
            "setBackoff, backoffMs = " + backoffMs);
        backoffUntil = System.currentTimeMillis() + backoffMs;
    }

    private void connect(URI uri) throws Exception {
        Logger.e(tag, "connect to WebSocket:" + uri.toString() + "-------------------------");
        Logger.addMessageLog("WebSocketClient -> connect to WebSocket:" + uri.toString());
        // Blocks the executor thread for up to 10 s waiting for the handshake. A timeout or
        // failure throws back to checkConnection, and connection is assigned only on success.
        final org.eclipse.jetty.websocket.WebSocketClient webSocketClient = clientFactory.newWebSocketClient();
        webSocketClient.setMaxBinaryMessageSize(bufferSize);
        webSocketClient.setMaxTextMessageSize(bufferSize);
        connection = webSocketClient.open(uri, new WebSocketListener()).get(10, TimeUnit.SECONDS);
    }

    private synchronized void setConnectionState(ConnectionState state) {
        // Repeating the current state is a no-op, so listeners get one callback per real change,
        // for example when onClose follows a disconnect already set by a network loss.
        if (getConnectionState() == state) {
            return;
        }

        this.connectionState = state;
        final ConnectionState st = state;
        switch (st) {
        case disconnected:
            log("Connection state -> disconnected");
            if (listener != null) {
                listener.onDisconnected();
            }

            // Backoff is scheduled only while listening, so a disconnect after stopListener leaves
            // backoffUntil as it was.
            if (listening) {
                scheduleRandomBackoff();
            }
            break;
        case connecting:
            log("Connection state -> connecting, attempt count: " + attemptCount);
            if (listener != null) {
                listener.onConnecting(attemptCount);
            }
            break;
        case connected:
            log("Connection state -> connected");
            if (listener != null) {
                listener.onConnected();
            }
            // Reset after onConnected so the next round of attempts counts from 1 again.
            attemptCount = 0;
            break;
        }
    }

    /**
     * Updates state from Jetty's callbacks, sharing the synchronized setConnectionState and
     * cancelConnectionCheck with the executor's checks.
     */
    private class WebSocketListener implements WebSocket.OnTextMessage {

        public WebSocketListener() {

        }

        @Override
        public void onClose(int closeCode, String message) {
            log("Connection is closed. close code: " + closeCode + ", message: " + message);
            Logger.addMessageLog("<font color='#D10000'>" + WebSocketClient.class.getSimpleName().toString() + " -> Connection is closed. close code: " + closeCode + ", message: " + message + "</font>");

            closeConnection();

            //连接中的时候收到断开连接的信号,需要把状态修改为disconnected
            setConnectionState(ConnectionState.disconnected);

            // onOpen cancelled the periodic check, so while still listening, startListener brings
            // it back. Its setBackoff(0) overrides the random backoff just set, so the first retry
            // is immediate.
            if (listening && checkFuture == null) {
                startListener();
            }
        }

        @Override
        public void onMessage(String message) {
            log("onMessage: " + message);
            Logger.addMessageLog(WebSocketClient.class.getSimpleName().toString() + " -> onMessage: " + message);

            if (listener != null) {
                listener.onMessage(message);
            }
        }

        @Override
        public void onOpen(Connection connection) {
            log("Connection is open");
            Logger.addMessageLog("<font color='#007bb0'>" + WebSocketClient.class.getSimpleName().toString() + " -> Connection is open</font>");
            // Once connected, the periodic check is no longer needed; onClose restarts it.
            setConnectionState(ConnectionState.connected);
            cancelConnectionCheck();
        }
    }

}
