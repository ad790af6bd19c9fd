/*
 * Drives one connect, write and wait-for-reply session with a BLE device at a time, using timers
 * on the shared timer handler. startSession claims the controller, spawns the subclass's
 * packet-building runnable, arms a 5 s timeout and a repeating retry poll, and starts connecting.
 * Connection callbacks stop the poll once connected, retry after a drop, and on onReady restart
 * the timeout at 4 s while a worker thread writes the first and optional second packet. The
 * device's reply is decoded from its status byte, success is reported and the session is cleared;
 * the timeout path clears it the same way without a result.
 */
package com.dalrevia.jiarbleaar.control;

import android.content.Context;
import android.os.SystemClock;

import com.dalrevia.jiarbleaar.R;
import com.dalrevia.jiarbleaar.ble.AppHandlers;
import com.dalrevia.jiarbleaar.ble.BleConnection;
import com.dalrevia.jiarbleaar.config.BleConfigLoader;
import com.dalrevia.jiarbleaar.bean.DeviceBean;
import com.dalrevia.jiarbleaar.bean.DeviceSession;
import com.dalrevia.jiarbleaar.listener.ProgressListener;
import com.dalrevia.jiarbleaar.util.HexUtil;
import com.dalrevia.jiarbleaar.util.Logger;

public class BleTransferController implements BleConnection.ConnectionListener {
    protected BleConnection connector;
    /**
     * Non-null only during a session, and checked from several threads to detect that a session
     * ended or was replaced.
     */
    protected volatile DeviceSession session;
    protected ProgressListener callback;

    /**
     * Final cleanup when no reply arrives in time: stops the poll, closes the link, reports cancel
     * and frees the controller.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("5秒超时的晴空");
            AppHandlers.getInstance().timerHandler.removeCallbacks(pollRunnable);
            connector.close();
            callback.onCancel();
            session = null;
            idle = true;
        }
    };

    private int retryIntervalMs = 800;



    /**
     * Reschedules itself every retryIntervalMs until it is removed on state 2 or by the timeout;
     * with shake enabled it first reconnects to the session's device.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("800毫秒超时");
            if(session == null) return;
            if (BleConfigLoader.getConfig(connector.context).isShakeEnabled()) {
                connector.reconnect(session.getDevice(connector.context));
                connector.resumeConnect();
            } else {
                connector.resumeConnect();
            }
            AppHandlers.getInstance().timerHandler.postDelayed(pollRunnable, retryIntervalMs);
        }
    };

    /**
     * Set false by startSession and reset by a reply, the timeout or a subclass error path;
     * startSession refuses to start while it is false.
     */
    protected boolean idle = true;

    public BleTransferController(Context context, ProgressListener callback) {
        connector = new BleConnection(context);
        connector.setListener(this);
        this.callback = callback;
    }

    /**
     * Byte index 5 is the status: formatting it to hex and parsing back yields its unsigned value,
     * so -1 becomes 0xFF and falls to the default text, and replies shorter than six bytes read as
     * an open failure.
     */
    private String describeResult(byte[] param) {
        Logger.debug("SCM feed back data is ="+HexUtil.toHex(param));
        if(param.length<6) return connector.context.getString(R.string.text_open_fail);
        String result = "";
        String temp = String.format("%02X ", param[5]).trim();
        int hex = -1;
        try {
            hex = Integer.parseInt(temp, 16);
        } catch (NumberFormatException e) {
            Logger.debug(e.getMessage());
        }
        switch (hex) {
            case 0x00:
                result = connector.context.getString(R.string.text_open_success);
                break;
            case 0x0A:
                result = connector.context.getString(R.string.text_command_repeat);
                break;
            case 0x79:
                result = connector.context.getString(R.string.text_invalid_command);
                break;
            case 0x7A:
                result = connector.context.getString(R.string.text_invalid_parameter);
                break;
            case 0x7B:
                result = connector.context.getString(R.string.text_no_data_str);
                break;
            case 0x7C:
                result = connector.context.getString(R.string.text_open_fail);
                break;
            case 0x7D:
                result = connector.context.getString(R.string.text_permission_denied_str);
                break;
            case 0x7E:
                result = connector.context.getString(R.string.text_device_damage_str);
                break;
            case 0x7F:
                result = connector.context.getString(R.string.text_command_access_fail_str);
                break;
            case 0x01:
                result = connector.context.getString(R.string.text_device_overdue_str);
                break;
            case 0x02:
                result = connector.context.getString(R.string.text_device_lose_str);
                break;
            case 0x03:
                result = connector.context.getString(R.string.text_data_checkout_failure_str);
                break;
            case 0x04:
                result = connector.context.getString(R.string.text_projectid_difference_str);
                break;
            case 0x05:
                result = connector.context.getString(R.string.text_pubkey_version_low_str);
                break;
            default:
                result = connector.context.getString(R.string.text_unknow_exception_str);
                break;
        }
        return result;
    }



    /**
     * The session must exist before the builder thread starts and before connect, since both read
     * it; the interval is loaded before the poll is first posted.
     */
    protected boolean startSession(DeviceBean deviceBean, Runnable r) {
        Logger.info("开放="+connector.state+";"+idle);
        if (connector.state == 0
                && idle) {
            idle = false;
            callback.onComplete();
            session = new DeviceSession();
            session.deviceBean = deviceBean;
            new Thread(r).start();
            retryIntervalMs = BleConfigLoader
                    .getConfig(connector.context).getInterval();
            AppHandlers.getInstance().timerHandler.postDelayed(timeoutRunnable, 5000);
            AppHandlers.getInstance().timerHandler.postDelayed(pollRunnable, retryIntervalMs);
            connector.connect(session.getDevice(connector.context));
            return true;
        }
        return false;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            // State 0 during a session triggers a reconnect after 150 ms, rechecked at run time in
            // case the session ended meanwhile.
            case 0:
                if (session != null) {
                    AppHandlers.getInstance().timerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (session != null) {
                                connector.connect(session
                                        .getDevice(connector.context));
                            }
                        }
                    }, 150);
                }
                break;
            case 1:

                break;
            // State 2 stops the retry poll, but the timeout stays armed until onReady or a reply.
            case 2:
                AppHandlers.getInstance().timerHandler.removeCallbacks(pollRunnable);
                break;
        }
    }


    @Override
    public synchronized void onDataReceived(final byte[] data) {
        Logger.debug("onfinish-------------------------------------------------------------------------------");
        if (session == null) {
            Logger.debug("莫名其妙");
            return;
        }
        AppHandlers.getInstance().timerHandler.removeCallbacks(timeoutRunnable);
        AppHandlers.getInstance().timerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    Logger.debug("莫名其妙");
                    return;
                }
                String resultText = describeResult(data);
                if (session == null) {
                    Logger.debug("莫名其妙");
                    return;
                }
                // Success is detected by comparing the localized text, so only status 0x00 calls
                // onSuccess; every reply then ends the session with onCancel.
                if(resultText.equals(connector.context.getString(R.string.text_open_success))){
                    callback.onSuccess();
                }
                session = null;
                Logger.debug("完成的晴空=");
                callback.onCancel();
                idle = true;
            }
        });
    }

    @Override
    public void onReady() {
        // The writer thread waits for the builder to set result, gives up if the session changes,
        // then retries each write every 100 ms until writeData accepts it.
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if(session==null)return;
                SystemClock.sleep(100);
                final DeviceSession s = session;
                if(s==null)return;
                // Polls because the packet builder from startSession runs on its own thread and
                // may finish after the link is ready.
                while(s.result==null) {
                    SystemClock.sleep(100);
                    if(session!=s)return;
                }
                while(!connector.writeData(s.result.firstPacket)) {
                    SystemClock.sleep(100);
                    if(session==null)return;
                }
                Logger.debug("f发送第二个数据");
                if (session == null) return;
                if(s.result.secondPacket != null){
                    while(!connector.writeData(s.result.secondPacket)) {
                        SystemClock.sleep(100);
                        if(session==null)return;
                    }
                }
            }
        });
        AppHandlers.getInstance().timerHandler.removeCallbacks(timeoutRunnable);
        // Gives the write-and-reply phase 4 s from readiness, replacing the initial 5 s timeout.
        AppHandlers.getInstance().timerHandler.postDelayed(timeoutRunnable, 4000);
        t.start();
    }

}
