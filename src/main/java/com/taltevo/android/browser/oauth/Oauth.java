/*
 * Chooses which OauthStrategyBase subclass should handle a URL, keyed by the string FragmentFilter
 * extracts from it. OauthController instantiates whatever class fromFragment returns.
 */
package com.taltevo.android.browser.oauth;

import android.net.Uri;

import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.browser.oauth.impl.OauthRedirect;
import com.taltevo.android.browser.oauth.impl.OauthServiceRedirect;
import com.taltevo.android.browser.oauth.impl.OauthSignSuffix;
import com.taltevo.android.browser.oauth.impl.OauthUnsupport;
import com.taltevo.android.utils.Utils;

public enum Oauth {
    UNSUPPORT(1, "--", OauthUnsupport.class),
    OAUTH2_REDIRECT(2, "oauth2_redirect", OauthRedirect.class),
    SERVICE_REDIRECT(3, "zlservice_redirect", OauthServiceRedirect.class),
    SIGN_SUFFIX(4, "sign_suffix", OauthSignSuffix.class);

    private int code;
    private String fragment;
    private Class<? extends OauthStrategyBase> strategyClass;

    Oauth(int code, String fragment, Class<? extends OauthStrategyBase> strategyClass) {
        this.code = code;
        this.fragment = fragment;
        this.strategyClass = strategyClass;
    }

    /**
     * True only for a user who is not logged in and a URL whose tourist_skip_sign query value is
     * exactly "1".
     */
    private static boolean isTouristSkipSign(String url) {
        if (url == null) {
            return false;
        }

        if (LogonHelper.isLoggedIn()) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String tourist_skip_sign = uri.getQueryParameter("tourist_skip_sign");
        if (!Utils.isNullString(tourist_skip_sign) && tourist_skip_sign.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * Null means no fragment was found, and OauthController then reports the URL as unhandled; any
     * other fragment resolves to a class, OauthUnsupport when none matches. Example: fragment
     * sign_suffix, user logged out, tourist_skip_sign=1 skips SIGN_SUFFIX, and as the last entry
     * its skip ends the loop with OauthUnsupport.
     */
    public static Class<? extends OauthStrategyBase> fromFragment(String url) {
        String fragment = FragmentFilter.parse(url);

        if (Utils.isNullString(fragment)) {
            return null;
        }

        for (Oauth item : Oauth.values()) {
            if (item.fragment.equalsIgnoreCase(fragment)) {
                if (item.code == SIGN_SUFFIX.code && isTouristSkipSign(url)) {
                    continue;
                }
                return item.strategyClass;
            }
        }
        return OauthUnsupport.class;
    }

    public String getFragment() {
        return fragment;
    }
}
