/*
 * Maps a WebView request URL to the strategy class that should serve it. fromScheme first sends
 * whitelisted URLs whose first path segment is "nar" to NarWRScheme. It then walks the constants
 * in declaration order and returns the first enabled one whose prefix starts the URL. When nothing
 * matches, it falls back to UnsupportWRScheme. Each constant pairs a URL prefix with a strategy
 * class and an enabled flag.
 */
package com.taltevo.android.browser.wrscheme;

import android.net.Uri;

import com.taltevo.android.browser.wrscheme.impl.AppSchemeRedirectWRScheme;
import com.taltevo.android.browser.wrscheme.impl.BaiduMapWRScheme;
import com.taltevo.android.browser.wrscheme.impl.ImageWRScheme;
import com.taltevo.android.browser.wrscheme.impl.NarWRScheme;
import com.taltevo.android.browser.wrscheme.impl.OfflineWRSchemeCompat;
import com.taltevo.android.browser.wrscheme.impl.ResourceWRScheme;
import com.taltevo.android.browser.wrscheme.impl.UnsupportWRScheme;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.WhiteListUtils;

import java.util.List;

public enum  WebResourceScheme {
    UNSUPPORT(0x01, "--", UnsupportWRScheme.class, true),
    ZL_WEB_COMPAT(0x02, "taltevo_injection", OfflineWRSchemeCompat.class, true),
    ZL_RESOURCE(0x03, "zl://resourceid/", ResourceWRScheme.class, true),
    ZL_NAR(0x04, "zl://nar", NarWRScheme.class, true),
    IMAGE(0x05, "content-server", ImageWRScheme.class, true),
    BAIDUMAP(0x06, "baidumap://", BaiduMapWRScheme.class, true),
    BILIBILI(0x07, "bilibili://", AppSchemeRedirectWRScheme.class, false);

    private String scheme;
    private Class<? extends WebResourceSchemeStrategyBase> strategyClass;
    private boolean enabled = false;

    private WebResourceScheme(int what, String scheme, Class<? extends WebResourceSchemeStrategyBase> strategyClass, boolean enabled) {
        this.scheme = scheme;
        this.strategyClass = strategyClass;
        this.enabled = enabled;
    }

    /**
     * Returns UnsupportWRScheme for input that Utils.isNullString flags and for URLs that match
     * nothing, so every path here yields a class.
     */
    public static Class<? extends WebResourceSchemeStrategyBase> fromScheme(String scheme) {
        if (Utils.isNullString(scheme)) {
            return UnsupportWRScheme.class;
        }
        if (narIntercept(scheme)) {
            return NarWRScheme.class;
        }

        for (WebResourceScheme item : WebResourceScheme.values()) {
            if (scheme.startsWith(item.scheme) && item.enabled) {
                return item.strategyClass;
            }
            if (scheme.contains("taltevo_injection")){
                return OfflineWRSchemeCompat.class;
            }
        }
        return UnsupportWRScheme.class;
    }

    /**
     * "zl://component/nar/customer/index.html"
     */
    public static boolean narIntercept(String scheme) {
        if (Utils.isNullString(scheme)) {
            return false;
        }
        Uri uri = Uri.parse(scheme);
        if (uri == null) {
            return false;
        }
        List<String> params = uri.getPathSegments();
        //安全校验
        return WhiteListUtils.isValid(scheme)
                && params != null
                && params.size() > 0
                && params.get(0).equalsIgnoreCase("nar");
    }

    public String getScheme() {
        return this.scheme;
    }
}
