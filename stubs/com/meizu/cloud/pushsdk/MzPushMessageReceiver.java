/*
 * Subclasses override these callbacks, but onReceive here is empty and final, so none of them is
 * ever called, unlike Flyme push, whose receiver passes the service's broadcasts on to them.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** Stand-in for Meizu Flyme push (com.meizu.cloud.pushsdk), which no registry serves: no push service runs, so nothing arrives. */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    /** The Flyme push service's broadcasts would be read here; there is no such service. */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessage(Context context, Intent intent) {
    }

    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
    }

    @Deprecated
    public void onRegister(Context context, String pushId) {
    }

    @Deprecated
    public void onUnRegister(Context context, boolean success) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
