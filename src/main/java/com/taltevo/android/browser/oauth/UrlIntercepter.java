/*
 * Decides how a URL the web view is about to load should be opened instead, returning true when it
 * has been taken away from the web view. override runs the checks in a fixed order: asset and
 * resource files, tel, mailto and file-type links in fuction, then a few third-party app schemes,
 * then a host check, then the external browser when openOutside is set, and last the OAuth and
 * scheme controllers.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.taltevo.android.R;
import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 *  根据 url 判断打开方式
 */
public class UrlIntercepter {

    private static final String TAG = "UrlIntercepter";


    private static boolean openThirdPartyApp(Activity activity, String url) {
        if (Utils.isNullString(url)) {
            return false;
        }

        // These schemes are launched with ACTION_VIEW and count as handled even when no installed
        // app accepts them; baiduboxlite links are consumed without launching anything.
        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("bilibili://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            }catch (ActivityNotFoundException e) {
                ELog.e(TAG, "Activity Not Found for url:" + url);
            }
            return true;
        } else if (url.startsWith("baiduboxlite://")) {
            return true;
        }

        return false;
    }

    /**
     * Returns whether an activity was started: false for a blank URL or when nothing can open it.
     */
    private static boolean openExternalUrl(Activity activity, String url) {
        if (Utils.isNullString(url)) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ELog.e(TAG, "Activity Not Found for url:" + url);
            return false;
        }
    }

    public static boolean fuction(Activity activity, String url){
        Uri uri = Uri.parse(url);
        String encodedPath = uri.getEncodedPath();
        // Asset and resource files open in EngineActivity, with the URL as its content extra.
        if(url.startsWith("file:///android_asset/") || url.startsWith("file:///android_res")){
            Intent intent = new Intent(activity, EngineActivity.class);
            intent.putExtra("start_mode", 7);
            intent.putExtra("content", url);
            activity.startActivity(intent);
            return true;
        }

        // 拨打电话交由系统来处理。
        if(url.startsWith("tel:")){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }catch(ActivityNotFoundException e){}
            // Returns true even when no dialer is found, so the web view never loads the tel link.
            return true;
        }else if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                final String title = activity.getString(R.string.choose_mail_app);
                activity.startActivity(Intent.createChooser(intent, title));
            } catch (ActivityNotFoundException e) {
                // No application can handle this request. Ignore.
            }
            return true;
        }
        // apk 交由系统打开
        else if(encodedPath != null && encodedPath.toLowerCase().endsWith(".apk")) {
            // The open result is not checked; the link is consumed either way.
            openExternalUrl(activity, url);
            return true;
        }
        // 图片交由系统打开
        else if(encodedPath != null && (encodedPath.toLowerCase().endsWith(".jpeg")
                ||encodedPath.toLowerCase().endsWith(".jpg")
                ||encodedPath.toLowerCase().endsWith(".png")
                ||encodedPath.toLowerCase().endsWith(".gif"))) {
            openExternalUrl(activity, url);
            return true;
        }
        // 文档和压缩包交由系统打开
        else if(encodedPath != null && (encodedPath.toLowerCase().endsWith(".txt")
                ||encodedPath.toLowerCase().endsWith(".docx")
                ||encodedPath.toLowerCase().endsWith(".doc")
                ||encodedPath.toLowerCase().endsWith(".zip")
                ||encodedPath.toLowerCase().endsWith(".rar")
                ||encodedPath.toLowerCase().endsWith(".xlsx"))) {
            openExternalUrl(activity, url);
            return true;
        }
        return false;
    }

    public static boolean override(Activity activity, WebView webView, String url, boolean openOutside) {
        ELog.d(TAG, "override..");

        if (fuction(activity, url)) {
            return true;
        }

        //跳转第三方 app
        if (openThirdPartyApp(activity, url)) {
            return true;
        }

        //没有 host 的 url 不处理
        if (!isUrlWithHost(url)) {
            return false;
        }

        //使用外部浏览器跳转
        if (openOutside && openExternalUrl(activity, url)) {
            return true;
        }

        // Scheme handling is tried only when the OAuth controller declines.
        return OauthController.handle(activity, webView, url) || SchemeController.handle(activity, url);
    }

    private static boolean isUrlWithHost(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }

        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                return false;
            }
        }catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return true;
    }
}
