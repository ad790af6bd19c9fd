/*
 * Carries out the share chosen in ShareBottomDialog. The instance action switches on postType:
 * WeChat and moments go through TencentShareUtils.shareToWeChat with a flag selecting moments, QQ
 * goes through shareToQQ with toasts for each outcome, copy link puts the URL on the clipboard,
 * contacts does nothing, and any other code opens the system text share with a formatted message.
 * The static action is a router entry that wraps the bundle's title and content in a Post and
 * opens ShareActivity.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.forum.Post;
import com.taltevo.android.sdk.share.ShareContent;
import com.taltevo.android.sdk.share.tencent.TencentShareUtils;
import com.taltevo.android.utils.AppUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareUtils {
    private void shareToWeChat(Activity activity, int postType, String title, String summary, String url, String imageUrl) {
        ShareContent content = new ShareContent();
        content.title = title;//标题
        content.summary = summary; // 摘要
        content.url = url;
        content.imageUrl = imageUrl;
        // The last argument is true only for the moments target, false for a plain WeChat chat.
        TencentShareUtils.shareToWeChat(activity, content, postType == ShareBottomDialog.POST_SHARE_TO_MOMENTS);
    }

    @Router("share/default")
    public static void action(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareActivity.class);
        // requestCode must hold a decimal integer string; a null or non-numeric value makes
        // Integer.valueOf throw before the activity starts.
        bundle.putInt("key_action_type", Integer.valueOf(bundle.getString("requestCode")));
        Post post = new Post();
        PostDTO postDTO = new PostDTO();
        post.setPostDTO(postDTO);
        postDTO.setSubject(bundle.getString("title"));
        postDTO.setContent(bundle.getString("shareContent"));
        // ShareActivity receives the post as JSON under key_post_item alongside the original
        // extras.
        bundle.putString("key_post_item", GsonHelper.toJson(post));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



    private void shareToQq(final Activity activity, String title, String summary, String url, String imageUrl) {
        String appName = AppUtils.getAppName(activity);
        ShareContent content = new ShareContent();
        content.title = title;//标题
        content.summary = summary; // 摘要
        content.url = url;
        content.imageUrl = imageUrl;
        content.appName = appName;
        // Each outcome of the QQ share shows a short toast on the calling activity.
        TencentShareUtils.shareToQQ(activity, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastManager.showToastShort(activity, R.string.share_success);
            }

            @Override
            public void onError(UiError uiError) {
                ToastManager.showToastShort(activity, R.string.share_failed);
            }

            @Override
            public void onCancel() {
                ToastManager.showToastShort(activity, R.string.canceled);

            }
        }, content);
    }

    public void action(Activity activity, boolean variance, int id, int postType, String channel, String title, String subContent, String url, String imgUrl) {
        switch (postType) {
            case ShareBottomDialog.POST_SHARE_TO_WECHAT:
            case ShareBottomDialog.POST_SHARE_TO_MOMENTS:
                shareToWeChat(activity, postType, title, subContent, url, imgUrl);
                break;
            case ShareBottomDialog.POST_SHARE_TO_QQ:
                shareToQq(activity, title, subContent, url, imgUrl);
                break;
            case ShareBottomDialog.POST_SHARE_TO_COPY_LINK:
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the link alone, without title or description.
                ClipData mClipData = ClipData.newPlainText("Label", url);
                cm.setPrimaryClip(mClipData);
                ToastManager.showToastShort(activity, R.string.copy_success);
                break;
            case ShareBottomDialog.POST_SHARE_TO_CONTACTS:
                break;
            default:
                // Message built from the flavor name, the title and the link, sent as plain text;
                // the result returns to the activity with request code 1.
                String text = buildShareText(activity, title, url);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * The string resource must take three format arguments in this order: flavor name, subject,
     * link.
     */
    private String buildShareText(Context context, String subject, String href) {
        return context.getString(R.string.dialog_share_item_content,
                context.getString(R.string.flavor_vi),
                subject,
                href);
    }

}
