/*
 * Handles Xiaomi push callbacks. A successful register result records the regId, stores
 * "xiaomi:<regId>" and stops Getui. A notification click parses the message content into a
 * DeviceMessage and opens its route. Arrivals and command results are only logged, and
 * pass-through messages are ignored.
 */
package com.taltevo.android.push.mipush;

import android.content.Context;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.push.PushUtils;
import com.taltevo.android.push.ZlPushManager;
import com.taltevo.android.push.getui.GtPushManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.DeviceMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * This is overwritten on every register callback with this instance's regId, which is null
     * when this instance has seen no successful register.
     */
    public static String REGID = "";
    private String tag = MiPushMessageReceiver.class.getSimpleName();
    /**
     * regId is set only in onReceiveRegisterResult.
     */
    private String regId;
    @Override
    public void onReceivePassThroughMessage(Context context, final MiPushMessage message) {
        //接收到服务器推送的一条透传消息。
    }

    @Override
    public void onNotificationMessageClicked(Context context, final MiPushMessage message) {
        ELog.e(tag, "onNotificationMessageClicked -> message:" + GsonHelper.toJson(message));
        String selfDefineContentString = message.getContent();
        // Only null content is skipped before parsing.
        if (null != selfDefineContentString) {
            PushUtils.launchAppAndOpenMessageRouter(context, GsonHelper.fromJson(selfDefineContentString, DeviceMessage.class));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, final MiPushMessage message) {
        ELog.e(tag, "onNotificationMessageArrived -> message:" + GsonHelper.toJson(message));
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        ELog.e(tag, "onCommandResult -> message:" + message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, final MiPushCommandMessage message) {
        //一般用作获取 regid。
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // For the register command, the first argument carries the regId. It is null when the list
        // is missing or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success. Example: command "register", code 0, arguments
            // ["r1"] gives regId "r1". A non-zero code leaves regId unchanged.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        }

        // REGID is assigned even when registration failed.
        REGID = regId;

        ELog.e(tag, "onReceiveRegisterResult -> message:" + message);
        ELog.e(tag, "onReceiveRegisterResult -> mRegId:" + regId);
        // The save and the Getui stop need a non-empty regId. Getui is stopped even if the save is
        // refused.
        if (!Utils.isNullString(regId)) {
            ZlPushManager.savePushIdentify("xiaomi:" + regId);
            GtPushManager.stopService();
        }
    }

}
