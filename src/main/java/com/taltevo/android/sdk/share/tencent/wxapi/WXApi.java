package com.taltevo.android.sdk.share.tencent.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat API, registered under the WeChat app id of this build (R.string.wechat_appid).
 * A build without one has no WeChat: getInstance gives null and no WeChat sign-in is offered.
 */
public class WXApi {

    public static IWXAPI getInstance(Context context) {
        String appId = context.getString(R.string.wechat_appid);
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    /** True when this build has a WeChat app id and WeChat is installed. */
    public static boolean isShowWechatLogin(Context context) {
        IWXAPI api = getInstance(context);
        return api != null && api.isWXAppInstalled();
    }
}
