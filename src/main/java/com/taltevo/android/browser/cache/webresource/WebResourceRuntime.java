package com.taltevo.android.browser.cache.webresource;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.taltevo.android.core.app.ModuleApplication;

import java.security.MessageDigest;

/**
 * What the resource cache needs from the app: cookies, the user agent, ids of URLs, and which URLs
 * may be cached (http(s) style sheets, scripts and images).
 */
public class WebResourceRuntime {

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public String getUserAgent() {
        return WebSettings.getDefaultUserAgent(ModuleApplication.getContext());
    }

    /**
     * Lower-case hex MD5 of the URL.
     */
    public String generateUrlIdentifier(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    public boolean isUrlSupportCache(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && !"text/html".equals(WebResourceUtils.getMimeType(url));
    }
}
