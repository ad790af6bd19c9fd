package com.taltevo.android.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Opens a local page in the in-app browser by its route and calls the bridge as the page's script does. */
final class BrowserHarness {
    final Activity caller;
    final WebViewActivity activity;
    final MyWebView webView;
    final Bridge bridge;

    BrowserHarness(Activity caller, File dir, String script) throws IOException {
        this.caller = caller;
        File page = new File(dir, "page.html");
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body><script>" + script + "</script></body></html>");
        }
        Router.open(caller, "zl://browser/i?url=" + Uri.encode("file://" + page.getPath()));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        while (shadowOf(caller).getNextStartedActivityForResult() != null) {
            // the route's start is kept in both lists; only what the page starts stays
        }
        activity = Screens.open(intent, WebViewActivity.class);
        webView = Screens.find(activity.getWindow().getDecorView(), MyWebView.class);
        bridge = (Bridge) shadowOf(webView).getJavascriptInterface(MyWebView.JS_NAMESPACE);
    }

    /** What taltevo.feature.method(arg, success) sends: the indirect call with callback id 1. */
    String call(String feature, String method, String arg) {
        bridge.indirect(false, feature, method, "{\"cbId\":1,\"arg\":" + arg + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Lets the main looper run while the answer comes back from another thread; the last JS that holds text. */
    String awaitJs(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        String js = null;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(text)) {
                return js;
            }
            Thread.sleep(10);
        }
        return js;
    }

    /** The next start for a result, which a feature asks for from another thread. */
    Intent awaitStartedForResult() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                return next.intent;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
