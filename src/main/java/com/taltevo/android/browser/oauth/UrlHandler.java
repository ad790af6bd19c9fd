/*
 * Opens URLs either in a custom tab through CustomTabs or in WebViewActivity, the latter with the
 * URL, a display name and, from the router entry, a declare flag as intent extras. The two
 * Router-annotated methods take their arguments from a Bundle; the other overloads are direct
 * calls.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.core.customtabs.CustomTabs;
import com.taltevo.rest.approval.TrueOrFalseFlag;

public class UrlHandler {

    public final static String TAG = "UrlHandler";
    public final static String KEY_URL = "key_url";
    public final static String KEY_DECLARE_FLAG = "key_declare_flag";

    //使用 tab 打开网址
    public static void open(FragmentActivity activity, String url) {
        if (url == null)
            return;

        new CustomTabs(activity, url).open();
    }

    //redirect 方式打开是相当于可配置的webview容器
    public static void redirect(Context context, String url) {
        if (context == null || url == null)
            return;

        Uri uri = Uri.parse(url);
        // The display name comes from the URL's own displayName query parameter, and is null when
        // that is absent.
        String displayName = uri.getQueryParameter("displayName");
        redirect(context, url, displayName);
    }

    public static void redirect(Context context, String url, String displayName) {
        if (context == null || url == null)
            return;

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(UrlHandler.KEY_URL, url);
        intent.putExtra("displayName", displayName);
        // A context that is not an Activity has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start the activity.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Router entry for browser/e; the context must be a BaseFragmentActivity, since it is cast for
     * CustomTabs, and a missing bundle or url does nothing.
     */
    @Router(stringParams = "url", value = "browser/e")
    public static void open(Context context, Bundle extras) {
        if (extras == null)
            return;

        String url = extras.getString("url");
        if (url == null)
            return;

        //不使用 webview 打开网址 使用 tab 打开网址
        new CustomTabs((BaseFragmentActivity) context, url).open();
    }

    //使用 webview 打开网址
    @Router(stringParams = {"url", "displayName"}, byteParams = "declareFlag", value = "browser/i")
    public static void redirect(Context context, Bundle extras){
        if (extras == null)
            return;

        String url = extras.getString("url");
        if (url == null)
            return;

        // Defaults to the FALSE code of TrueOrFalseFlag when the caller sent no declareFlag byte.
        byte declareFlag = extras.getByte("declareFlag", TrueOrFalseFlag.FALSE.getCode());
        String displayName = extras.getString("displayName");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(UrlHandler.KEY_URL, url);
        intent.putExtra(UrlHandler.KEY_DECLARE_FLAG, declareFlag);
        intent.putExtra("displayName", displayName);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
