/*
 * Turns page events of a MyWebView into app behaviour: it posts EventBus events for page start,
 * finish, history updates and errors, and after a whitelisted page finishes it injects a shared
 * bridge script together with the view's launch data. URL overriding, OAuth handling at page start
 * and custom-scheme responses all need the activity set by setCurrentActivity, and each is skipped
 * when that activity is missing or finishing. Request interception tries the scheme controller
 * first, then the web resource session given by setWebResourceSession.
 */
package com.taltevo.android.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.browser.cache.webresource.WebResourceSession;
import com.taltevo.android.browser.oauth.OauthController;
import com.taltevo.android.browser.oauth.UrlIntercepter;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.browser.wrscheme.WebResourceScheme;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeController;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.webview.PageFinishedEvent;
import com.taltevo.android.events.webview.PageStartedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.events.webview.VisitedHistoryUpdateEvent;
import com.taltevo.android.utils.WhiteListUtils;

import org.greenrobot.eventbus.EventBus;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = MyWebViewClient.class.getSimpleName();
    private Activity activity;
    /**
     * Bridge script read once from FeatureConfig and shared by every client instance for the life
     * of the process.
     */
    private static String injectScript;
    private WebResourceSession resourceSession;
    private boolean mIsOpenByBrowser;

    public void setOpenByBrowser(boolean isOpenByBrowser) {
        mIsOpenByBrowser = isOpenByBrowser;
    }

    public MyWebViewClient(boolean isOpenByBrowser) {
        setOpenByBrowser(isOpenByBrowser);
    }

    /**
     * One-shot flag, set through MyWebView.loadPage and reset at the next history update once the
     * view's history has been cleared.
     */
    private boolean clearHistory = false;

    /**
     * When the flag is set, clears the WebView history once and resets the flag before delegating.
     * A VisitedHistoryUpdateEvent is posted for every update, cleared or not.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
                                       boolean isReload) {
        if (clearHistory) {
            // do not add history!!!
            clearHistory = false;
            view.clearHistory();
        }
        super.doUpdateVisitedHistory(view, url, isReload);
        EventBus.getDefault().post(new VisitedHistoryUpdateEvent(view, url));
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        MyWebView webView = (MyWebView) view;
        ELog.w(TAG, "onPageFinished...................., url = " + url + "\n originUrl = " + webView.getOriginalUrl());
        super.onPageFinished(view, url);

        if (!webView.isValid()) {
            ELog.d(TAG, "return. Webview invalid.");
            return;
        }

        if (url.startsWith("http") || url.startsWith("https")) {
            CookieSyncManager.getInstance().sync();
        }
        EventBus.getDefault().post(new PageFinishedEvent(activity, view));

        // Only whitelisted URLs receive the bridge script. launchData is transcoded before it goes
        // into a single-quoted JS string, and onTaltevoReady is called only if the page defines
        // it.
        if (WhiteListUtils.isValid(url)) {
            // Loaded lazily on the first whitelisted page and reused afterwards.
            if (injectScript == null) {
                injectScript = FeatureConfig.getInjects(view.getContext());
            }
            String data = ((MyWebView) view).getLaunchData();
            String script;
            if (data != null) {
                StringBuffer scriptBuffer = new StringBuffer(injectScript);
                scriptBuffer.append("taltevo.launchData=taltevo.string2json('")
                        .append(Utiles.transcoding(data)).append("');");
                        scriptBuffer.append("taltevo.logLevel=0;if (window.onTaltevoReady) {window.onTaltevoReady();}");
                script = scriptBuffer.toString();
            } else {
                script = injectScript + "taltevo.logLevel=0;if (window.onTaltevoReady) {window.onTaltevoReady();}";
            }
            // executeJS does nothing once the view is destroyed, and off the main thread it
            // returns before the script runs.
            webView.executeJS(script);
            // Each injected page starts with back-press interception turned off.
            webView.setOnBackPressedInterceptSupport(false);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        ELog.w(TAG, "onPageStarted, url = " + url);
        EventBus.getDefault().post(new PageStartedEvent(view, url));
        if (activity != null && !activity.isFinishing() && WebResourceScheme.narIntercept(url) && OauthController
                .handle(activity, view, url)) {
            return;
        }
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This overload reports errors below API 23. From API 23 the request-based overload posts
        // the event instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        ELog.e(TAG, "onReceivedError, failingUrl = " + failingUrl);

        EventBus.getDefault().post(new ReceivedErrorEvent(view, failingUrl, errorCode + " - " + description));
    }


    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Does nothing below API 21; otherwise it only logs, and no event is posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ELog.e(TAG, "onReceivedHttpError, url = " + request.getUrl());

    }




    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled for every SSL error, and no error event is posted.
        handler.cancel();
        ELog.e(TAG, "onReceivedSslError, url = " + error.getUrl());
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    public void setCurrentActivity(Activity act) {
        this.activity = act;
    }

    /**
     * 设置请求资源的会话
     */
    public void setWebResourceSession(WebResourceSession session) {
        this.resourceSession = session;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        ELog.v(TAG, "shouldInterceptRequest [sdk < 21], url = " + url);
        if (activity != null && !activity.isFinishing()) {
            WebResourceResponse response = WebResourceSchemeController.handle(activity, super.shouldInterceptRequest(view, url), url);
            if (response != null) {
                return response;
            }
        }

        WebResourceResponse webResourceResponse = null;
        // ****************************** webResource ******************************
        if (resourceSession != null) {
            webResourceResponse = resourceSession.getSessionClient().requestResource(url);
        }
        return webResourceResponse;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        ELog.d(TAG, "overriding, url = " + url);

        boolean resolved = false;
        if (activity != null && !activity.isFinishing()) {
            resolved = UrlIntercepter.override(activity, view, url, mIsOpenByBrowser);
        }

        ELog.d(TAG, "is override : " + resolved);
        return resolved;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ELog.e(TAG, "onReceivedError, url = " + request.getUrl());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EventBus.getDefault().post(new ReceivedErrorEvent(view, request.getUrl().toString(), error.getErrorCode() + " - " + error.getDescription()));
        }
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        ELog.v(TAG, "shouldInterceptRequest, url = " + request.getUrl());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        if (activity != null && !activity.isFinishing()) {
            WebResourceResponse response = WebResourceSchemeController.handle(activity, null, request.getUrl().toString());
            if (response != null) {
                return response;
            }
        }

        WebResourceResponse webResourceResponse = null;

        // ****************************** webResource ******************************
        if (resourceSession != null) {
            webResourceResponse = resourceSession.getSessionClient().requestResource(request.getUrl().toString());
        }
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(view, request);
    }
}
