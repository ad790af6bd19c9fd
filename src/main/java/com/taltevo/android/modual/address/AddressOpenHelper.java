/*
 * Opens the user's address page by one of two routes. In the ZhiHuiRongJiang namespace it starts
 * AuthenticationCenterActivity with the given extras. Otherwise it fetches a personal address URL
 * on the thread pool through AuthUrlJob and redirects to it. The fetched URL is kept in a static
 * field, so later calls redirect at once without a new request.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.custom.rongjiang.activity.AuthenticationCenterActivity;

public class AddressOpenHelper {

    /**
     * Written from the thread-pool callback and read by callers, hence volatile; it holds whatever
     * the last fetch returned, even null.
     */
    private static volatile String cachedUrl;

    /**
     * Router entry for the "address/list" and "address/index" paths; it passes the routed extras
     * on with no display name.
     */
    @Router(value = {"address/list", "address/index"})
    public static void actionActivity(Context context, Bundle extras) {
        launchAddressActivity(context, "", extras);
    }

    /**
     * 获取个人地址链接并打开
     */
    public static void actionWebAuth(Context context) {
        if (!isValidUrl(cachedUrl)) {
            TaltevoApp.getThreadPool().submit(new AuthUrlJob(context), new FutureListener<String>() {
                @Override
                public void onFutureDone(Future<String> future) {
                    // A failed fetch returns null, which fails isValidUrl, so the next call
                    // fetches again.
                    cachedUrl = future.get();
                    if (isValidUrl(cachedUrl)) {
                        UrlHandler.redirect(context, cachedUrl);
                    }
                }
            }, true);
        } else {
            UrlHandler.redirect(context, cachedUrl);
        }
    }

    private static boolean isValidUrl(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        // Only http and https URLs count; any other scheme triggers a refetch.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    public static void actionActivity(Context context) {
        launchAddressActivity(context, "", null);
    }

    private static void launchAddressActivity(Context context, String displayName, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        // The display name is added only when non-empty; otherwise the extras pass through
        // unchanged.
        if (!TextUtils.isEmpty(displayName)) {
            extras.putString("displayName", displayName);
        }

        if (NamespaceHelper.isZhiHuiRongJiang()) {
            Intent intent = new Intent(context, AuthenticationCenterActivity.class);
            intent.putExtras(extras);
            context.startActivity(intent);
        } else {
            actionWebAuth(context);
        }
    }

    /**
     * 附带displayName打开
     */
    public static void actionActivity(Context context, String displayName) {
        launchAddressActivity(context, displayName, null);
    }
}
