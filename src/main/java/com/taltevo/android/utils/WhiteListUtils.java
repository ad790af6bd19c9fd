package com.taltevo.android.utils;

import android.net.Uri;

import com.taltevo.android.core.app.BaseConfig;
import com.taltevo.android.core.app.ModuleApplication;

import java.util.Locale;

/**
 * Which web pages the app trusts: its own servers' domains (BaseConfig's core, beta and test
 * servers, and their sub-domains).
 */
public class WhiteListUtils {

    /**
     * A page of one of the app's own domains.
     */
    public static boolean isOfficial(String url) {
        String host = host(url);
        if (host == null) {
            return false;
        }
        BaseConfig config = BaseConfig.getInstance(ModuleApplication.getContext());
        for (String server : new String[]{config.getCoreServer(), config.getBetaServer(), config.getTestServer()}) {
            String domain = rootDomain(host(server));
            if (domain != null && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A page that may use the app's JS bridge and resources: an official page or a local file.
     */
    public static boolean isValid(String url) {
        if (url == null) {
            return false;
        }
        return url.toLowerCase(Locale.ROOT).startsWith("file://") || isOfficial(url);
    }

    private static String host(String url) {
        if (Utils.isNullString(url)) {
            return null;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    /**
     * The last two labels of a host name ("core.taltevo.com" -> "taltevo.com"); an IP address
     * stays whole.
     */
    private static String rootDomain(String host) {
        if (host == null || host.matches("[0-9.]+")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }
}
