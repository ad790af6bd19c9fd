/*
 * Maps a URL to the strategy class that handles it by matching its prefix against these constants.
 * Three prefixes are built from the app's base config when the enum loads, so that config must be
 * readable before first use.
 */
package com.taltevo.android.app.scheme;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.scheme.impl.BrowserScheme;
import com.taltevo.android.app.scheme.impl.MessageScheme;
import com.taltevo.android.app.scheme.impl.RouterScheme;
import com.taltevo.android.app.scheme.impl.UnsupportScheme;
import com.taltevo.android.utils.Utils;

public enum  Scheme {
    UNSUPPORT(1, "--", UnsupportScheme.class, true),
    ZL_BROWSER(2, "zl://browser", BrowserScheme.class, true),
    ZL_MESSAGE(3, TaltevoApp.getBaseConfig().getScheme() + "://message/", MessageScheme.class, true),
    ZL_ROUTER(4, "zl://", RouterScheme.class, true),
    ZL_NAMESPACE_ROUTER(5, TaltevoApp.getBaseConfig().getScheme() + "://", RouterScheme.class, true),
    ZL_NAMESPACE_ROUTER2(6, new StringBuilder().append("zl").append(TaltevoApp.getBaseConfig().getNamespace()).append("://").toString(), RouterScheme.class, true),
    ;

    private String scheme;
    private Class<? extends SchemeStrategyBase> strategyClass;
    private boolean enabled = false;

    Scheme(int id, String scheme, Class<? extends SchemeStrategyBase> strategyClass, boolean enabled) {
        this.scheme = scheme;
        this.strategyClass = strategyClass;
        this.enabled = enabled;
    }

    public static Class<? extends SchemeStrategyBase> fromScheme(String url) {
        if (Utils.isNullString(url)) {
            return UnsupportScheme.class;
        }
        for (Scheme scheme : Scheme.values()) {
            if (url.startsWith(scheme.scheme) && scheme.enabled) {
                return scheme.strategyClass;
            }
        }
        return UnsupportScheme.class;
    }

    public String getScheme() {
        return scheme;
    }

}
