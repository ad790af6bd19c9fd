/*
 * Page calls for other apps. isAppInstalled asks the package manager for the package info and
 * answers true or false. launchApp builds an intent from either a package's launch intent or a
 * VIEW intent for a url, then starts it. It fails when neither argument yields an intent, the
 * activity is gone, or no app takes the intent.
 */
package com.taltevo.android.browser.jssdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;

/**
 * Other apps on the device: whether one is installed, and starting it by package name or by a
 * link of its scheme.
 */
public class LauncherAppApi extends ApiWrapper {

    public LauncherAppApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * arg {packageName}; answers {installed: true|false}.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void isAppInstalled(JsContext context) {
        // A missing or empty packageName fails rather than answering installed false.
        String packageName = context.getArg().getString("packageName", null);
        if (Utils.isNullString(packageName) || getContext() == null) {
            context.fail();
            return;
        }
        boolean installed;
        try {
            // Throws NameNotFoundException when the package is not installed, which maps to
            // installed false.
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        JSONObject json = new JSONObject();
        json.put("installed", installed);
        context.success(json);
    }

    /**
     * arg {packageName} or {url}; fails when no app takes it.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void launchApp(JsContext context) {
        if (getActivity() == null || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        String packageName = context.getArg().getString("packageName", null);
        String url = context.getArg().getString("url", null);
        Intent intent = null;
        // packageName takes precedence: when both packageName and url are given, url is ignored.
        if (!Utils.isNullString(packageName)) {
            // Returns null when the package is missing or has no launcher activity, which then
            // fails below.
            intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        } else if (!Utils.isNullString(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (intent == null) {
            context.fail();
            return;
        }
        try {
            getActivity().startActivity(intent);
            context.success(new JSONObject());
        } catch (ActivityNotFoundException e) {
            context.fail();
        }
    }
}
