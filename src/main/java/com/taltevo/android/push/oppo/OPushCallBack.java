/*
 * Receives results from the Heytap push SDK, but acts only on registration; every other callback
 * is empty. A non-empty registration id is saved through ZlPushManager with an "oppo:" prefix, and
 * GtPushManager's service is then stopped.
 */
package com.taltevo.android.push.oppo;

import com.taltevo.android.push.ZlPushManager;
import com.taltevo.android.push.getui.GtPushManager;
import com.taltevo.android.utils.Utils;

import com.heytap.msp.push.callback.ICallBackResultService;

public class OPushCallBack implements ICallBackResultService {

    @Override
    public void onGetNotificationStatus(int code, int arg1) {}

    @Override
    public void onGetPushStatus(final int code, final int status) {}

    @Override
    public void onRegister(final int code, final String  s) {
        String regId = s;
        if (!Utils.isNullString(regId)){
            ZlPushManager.savePushIdentify("oppo" + ":"+ regId);

            // 停用个推
            GtPushManager.stopService();

        }
    }

    @Override
    public void onSetPushTime(int code, String s) {}

    @Override
    public void onUnRegister(final int code) {}

}
