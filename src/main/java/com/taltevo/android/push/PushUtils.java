/*
 * Routes a push payload to a screen. launchAppAndOpenMessageRouter restarts the app at
 * LogonActivity carrying the message extras as JSON under "message_meta". openMessageRouter reads
 * the extras directly: for the MESSAGE_ROUTER meta type it first tries the unified router string,
 * then falls back to opening the plain URL.
 */
package com.taltevo.android.push;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.router.Router;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.DeviceMessage;
import com.taltevo.message.rest.messaging.MetaObjectType;
import com.taltevo.message.rest.messaging.RouterMetaObject;

import java.util.Map;

public class PushUtils {
    // 启动应用并跳转到二级页面界面
    public static void launchAppAndOpenMessageRouter(Context context, DeviceMessage deviceMessage) {
        if (context == null) {
            return;
        }

        if (deviceMessage == null) {
            return;
        }

        Intent intent = new Intent(context, LogonActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces any existing task, which is needed when the
        // context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_show_launchad", false);
        intent.putExtra("message_meta", GsonHelper.toJson(deviceMessage.getExtra()));
        context.startActivity(intent);
    }

    // 根据 Map meta 打开二级页面
    public static boolean openMessageRouter(Context context, Map<String, String> metaMap) {
        if (context == null) {
            return false;
        }

        if (metaMap == null || metaMap.size() == 0) {
            return false;
        }

        try {
            String metaObjectType = metaMap.get("meta-object-type");
            if (Utils.isNullString(metaObjectType)) {
                return false;
            }

            if (metaObjectType.equals(MetaObjectType.MESSAGE_ROUTER.getCode())) {
                // A missing or unparsable "meta-object" that yields null throws on the next call
                // and is caught below, returning false.
                RouterMetaObject metaObject = GsonHelper.fromJson(metaMap.get("meta-object"), RouterMetaObject.class);

                // 统一路由
                if (!Utils.isNullString(metaObject.getRouter())) {
                    boolean success = ModuleDispatchingController.forward(context, null, metaObject.getRouter(), false, false, "");
                    // When forwarding fails, control falls through so the URL route still gets a
                    // chance.
                    if (success) {
                        ELog.e(PushUtils.class.getSimpleName(), "统一路由跳转：" + metaObject.getRouter());
                        return true;
                    }
                }

                // 普通路由
                if (!Utils.isNullString(metaObject.getUrl())) {
                    Router.open(context, metaObject.getUrl());
                    ELog.e(PushUtils.class.getSimpleName(), "普通路由跳转：" + metaObject.getUrl());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 根据消息内容，打开二级页面界面
    public static void openMessageRouter(Context context, DeviceMessage deviceMessage) {
        if (context == null) {
            return;
        }

        if (deviceMessage == null) {
            return;
        }

        openMessageRouter(context, deviceMessage.getExtra());
    }

}
