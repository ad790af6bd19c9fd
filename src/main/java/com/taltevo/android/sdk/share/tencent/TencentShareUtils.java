package com.taltevo.android.sdk.share.tencent;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.sdk.share.ShareContent;
import com.taltevo.android.sdk.share.tencent.wxapi.WXApi;
import com.taltevo.android.utils.manager.ToastManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Shares a web page to WeChat (a chat, or the moments timeline) and to QQ.
 */
public class TencentShareUtils {

    /**
     * Sends the page to WeChat; WeChat answers through its entry activity. Nothing is sent when
     * this build has no WeChat, and a share that can't be sent says so, as QQ's does.
     */
    public static boolean shareToWeChat(Activity activity, ShareContent content, boolean toTimeline) {
        IWXAPI api = WXApi.getInstance(activity);
        if (api == null) {
            ToastManager.showToastShort(activity, R.string.share_failed);
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = content.url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = content.title;
        message.description = content.summary;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = api.sendReq(req);
        if (!sent) {
            ToastManager.showToastShort(activity, R.string.share_failed);
        }
        return sent;
    }

    /**
     * QQ Connect is not in this build (QQ is never on the device), so the listener is told the share
     * failed.
     */
    public static void shareToQQ(Activity activity, IUiListener listener, ShareContent content) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not installed", content.url));
        }
    }
}
