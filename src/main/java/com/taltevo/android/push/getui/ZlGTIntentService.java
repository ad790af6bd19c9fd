/*
 * Receives Getui SDK callbacks. The client ID is offered as "getui:<id>", and Getui is stopped
 * when that save is refused. Transparent payloads are parsed into a DeviceMessage and shown
 * through PushNotification. All other callbacks are empty.
 */
package com.taltevo.android.push.getui;

import android.content.Context;

import com.taltevo.android.push.PushNotification;
import com.taltevo.android.push.ZlPushManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.DeviceMessage;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class ZlGTIntentService extends GTIntentService {

    public static final String TAG = ZlGTIntentService.class.getSimpleName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Example: with "huawei:x" stored, the save returns false and Getui stops. With no vendor
        // ID stored, the save succeeds and Getui keeps running.
        if(!ZlPushManager.savePushIdentify("getui:"+clientId)){
            GtPushManager.stopService();
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }
        byte[] payload = msg.getPayload();
        String data = "onReceiveMessageData -> payload= " + new String(payload);
        // The bytes are decoded with the platform default charset.
        String payloadData = new String(payload);
        // An empty payload yields no notification.
        if (Utils.isNullString(payloadData)) {
            return;
        }
        // Parse or notification failures are caught and printed, so a malformed payload is
        // dropped.
        try {
            DeviceMessage deviceMessage = GsonHelper.fromJson(payloadData, DeviceMessage.class);
            PushNotification.getInstance(context).sendNotificationV2(deviceMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

}
