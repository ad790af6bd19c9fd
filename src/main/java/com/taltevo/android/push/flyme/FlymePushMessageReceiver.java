/*
 * Handles Meizu push callbacks. A successful registration stores "meizu:<pushId>" through
 * ZlPushManager and stops Getui. A notification click parses the platform extra into a
 * DeviceMessage and opens the app at its message route. The two plain message callbacks only defer
 * to the superclass, and the status callbacks for unregister, switch, tags and aliases are left
 * empty.
 */
package com.taltevo.android.push.flyme;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.push.PushUtils;
import com.taltevo.android.push.ZlPushManager;
import com.taltevo.android.push.getui.GtPushManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.DeviceMessage;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class FlymePushMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onMessage(Context context, String s) {
        super.onMessage(context, s);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String text, String platformExtra) {
        // Null or empty extras are skipped. A parse or launch failure is caught and printed, so a
        // malformed extra only makes the click do nothing.
        super.onNotificationClicked(context, title, text, platformExtra);
        String selfDefineContentString = "onNotificationClicked() -> selfDefineContentString:" + platformExtra;
        if (!Utils.isNullString(platformExtra)) {
            try {
                DeviceMessage deviceMessage = GsonHelper.fromJson(platformExtra, DeviceMessage.class);
                PushUtils.launchAppAndOpenMessageRouter(context, deviceMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registration is handled in onRegisterStatus, so this deprecated callback stays empty.
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String s) {
    }

    /**
     * Unregistration results are ignored, both here and in onUnRegisterStatus.
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // A push ID is required: a null status or an empty ID leaves storage and Getui untouched.
        if (registerStatus != null && !Utils.isNullString(registerStatus.getPushId())) {
            ZlPushManager.savePushIdentify("meizu:" + registerStatus.getPushId());
            // Getui is stopped whether or not the save above was accepted.
            GtPushManager.stopService();
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    /**
     * Switch, tag and alias results are not acted on.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }
}
