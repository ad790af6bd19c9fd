package com.taltevo.android.browser.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.rest.user.user.LogonCookie;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Web view state kept across pages: the logon cookies and the accepted disclaimers.
 */
public class WebUtils {

    private static final Gson GSON = new Gson();

    /**
     * Hands the cookies of the logon answer ({name, value, domain} as the server sends them) to
     * the web views, each for its own domain. LogonCookie declares no accessors, so its stored
     * JSON is read as a tree.
     */
    public static void setCookie(Context context) {
        List<LogonCookie> cookies = UserInfoCache.getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (LogonCookie cookie : cookies) {
            JsonObject json = cookie == null ? null : GSON.toJsonTree(cookie).getAsJsonObject();
            String name = stringOf(json, "name");
            String domain = stringOf(json, "domain");
            if (name == null || domain == null) {
                continue;
            }
            String value = stringOf(json, "value");
            cookieManager.setCookie(domain, name + "=" + (value == null ? "" : value)
                    + "; domain=" + domain + "; path=/");
        }
        cookieManager.flush();
    }

    private static String stringOf(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * The disclaimer was accepted for this page's host.
     */
    public static boolean isDisclaimerAccepted(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        String accepted = BrowserPerferences.getString(ModuleApplication.getContext(), BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "");
        for (String item : accepted.split(",")) {
            if (item.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    public static void setDisclaimerAccepted(String url) {
        String host = hostOf(url);
        if (host == null || isDisclaimerAccepted(url)) {
            return;
        }
        String accepted = BrowserPerferences.getString(ModuleApplication.getContext(), BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "");
        BrowserPerferences.saveString(ModuleApplication.getContext(), BrowserPerferences.KEY_DISCLAIMER_ACCEPTED,
                accepted.isEmpty() ? host : accepted + "," + host);
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }
}
