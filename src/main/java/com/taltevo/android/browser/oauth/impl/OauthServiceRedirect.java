/*
 * Turns a service link opened in the WebView into a server call, then navigates to the address the
 * server grants. oauthStrategy sends the link's appKey, type and uri query parameters as an access
 * request. When that request completes, the request object itself supplies the target URL loaded
 * into the WebView. Errors and a lost connection are posted as EventBus events.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.events.webview.NetworkBlockedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.rest.user.AppServiceAccessRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.AppServiceAccessCommand;

import org.greenrobot.eventbus.EventBus;

public class OauthServiceRedirect extends OauthStrategyBase implements IOauthStrategy, RestCallback {

    public OauthServiceRedirect(Activity activity, WebView webView, String url) {
        super(activity, webView, url);
    }

    @Override
    public boolean oauthStrategy() {
        requestServiceAccess();
        return true;
    }

    /**
     * The local uri holds the "uri" query parameter and hides the inherited field, so this.uri is
     * needed to read from the opened link.
     */
    private void requestServiceAccess() {
        String appKey = uri.getQueryParameter("appKey");
        String type = uri.getQueryParameter("type");
        String uri = this.uri.getQueryParameter("uri");

        AppServiceAccessCommand command = new AppServiceAccessCommand();
        command.setAppKey(appKey);
        command.setType(type);
        command.setUri(uri);

        RestRequestBase request = new AppServiceAccessRequest(activity, command);
        request.setRestCallback(this);
        // The request is tagged with the class name rather than this instance, and it sets no id
        // because only one kind of reply comes back.
        RestRequestManager.addRequest(request.call(), OauthServiceRedirect.class.getSimpleName());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The target URL comes from the request, not from response. The cast holds because
        // AppServiceAccessRequest is the only request this class sends with itself as callback.
        AppServiceAccessRequest accessRequest =  (AppServiceAccessRequest) request;

        String targetUrl = accessRequest.getTargetUrl();
        webView.loadUrl(targetUrl);

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Reports the original link with the server's description; errorCode is not forwarded.
        EventBus.getDefault().post(new ReceivedErrorEvent(webView, uri.toString(), errorDescription));
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                TaltevoApp.getNetHelper().updateState();
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    EventBus.getDefault().post(new NetworkBlockedEvent(webView));
                }
                break;
        }
    }
}
