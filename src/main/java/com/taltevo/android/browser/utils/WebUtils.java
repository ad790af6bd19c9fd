package com.taltevo.android.browser.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.rest.user.user.LogonCookie;

import java.util.List;

/**
 * Web view state kept across pages: the logon cookies and the accepted disclaimers.
 */
public class WebUtils {

    /**
     * Hands the cookies of the logon answer to the web views, each for its own domain.
     */
    public static void setCookie(Context context) {
        List<LogonCookie> cookies = UserInfoCache.getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (LogonCookie cookie : cookies) {
            if (cookie == null || cookie.getDomain() == null) {
                continue;
            }
            cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue()
                    + "; domain=" + cookie.getDomain() + "; path=/");
        }
        cookieManager.flush();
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
