/*
 * Starts a connect-and-send session through the inherited startSession, with each entry point
 * differing only in how the outgoing packets are built: startBasic uses FrameCodec.encryptAuth,
 * and startFull uses FrameCodec.encryptData with an extra byte array. The builder runs on the
 * worker thread that startSession spawns while the connection proceeds in parallel. The inherited
 * onReady writer waits for session.result to become non-null before sending.
 */
package com.dalrevia.jiarbleaar.control;

import android.content.Context;

import com.dalrevia.jiarbleaar.ble.BleConnection;
import com.dalrevia.jiarbleaar.protocol.FrameCodec;
import com.dalrevia.jiarbleaar.bean.DeviceBean;
import com.dalrevia.jiarbleaar.listener.ProgressListener;
import com.dalrevia.jiarbleaar.util.HexUtil;
import com.dalrevia.jiarbleaar.util.Logger;

public class BleBasicTransferController extends BleTransferController implements BleConnection.ConnectionListener {

    public BleBasicTransferController(Context context, ProgressListener callback){
        super(context,callback);
    }

    /**
     * Returns false without building anything when the base controller is busy or the connection
     * is not in state 0.
     */
    public boolean startBasic(final byte[] data, final String keyA, final String keyB, DeviceBean deviceBean) {
        return startSession(deviceBean, new Runnable() {
            @Override
            public void run() {
                try {
                    session.result= FrameCodec.encryptAuth(data, keyA, keyB);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                Logger.debug("获取完数据");
                // A null result, whether from an exception or from the codec, ends the attempt:
                // the link is dropped, the controller is marked idle again, and the listener gets
                // onError instead of onStart.
                if (session.result!=null) {
                    callback.onStart();
                } else {
                    connector.disconnect();
                    idle = true;
                    callback.onError("当前APP版本过低,请升级.否则无法正常使用最新设备.");
                }
            }
        });
    }

    public boolean startFull(final byte[] data, final String keyA,final String keyB,final byte[] var,DeviceBean deviceBean) {
        return startSession(deviceBean ,new Runnable() {
            @Override
            public void run() {
                try {
                    session.result = FrameCodec.encryptData(data, keyA, keyB, var);
                    Logger.log("dbg","s:"+HexUtil.toHex(session.result.firstPacket)+" s1:"+HexUtil.toHex(session.result.secondPacket));
                }catch(Exception e) {
                    e.printStackTrace();
                }
                if (session.result!=null) {
                    callback.onStart();
                } else {
                    connector.disconnect();
                    idle = true;
                    callback.onError("当前APP版本过低,请升级.否则无法正常使用最新设备.");
                }
            }
        });
    }
}
