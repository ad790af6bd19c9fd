/*
 * Adds a server-issued business signature to the link opened in the WebView before loading it.
 * oauthStrategy sends a signature request. On completion, OauthHelper.sign combines the query
 * string the request yields with the original link, and the result is loaded. Errors and a lost
 * connection are posted as EventBus events.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.events.webview.NetworkBlockedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import org.greenrobot.eventbus.EventBus;

public class OauthSignSuffix extends OauthStrategyBase implements IOauthStrategy, RestCallback {

    public OauthSignSuffix(Activity activity, WebView webView, String url) {
        super(activity, webView, url);
    }

    @Override
    public boolean oauthStrategy() {
        requestBizSignature();
        return true;
    }

    private void requestBizSignature() {
        RestRequestBase request = new GetBizSignatureRequest(activity);
        request.setRestCallback(this);
        // Tagged with the class name; no id is set because this callback handles a single request
        // type.
        RestRequestManager.addRequest(request.call(), OauthSignSuffix.class.getSimpleName());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The signature query is read from the completed request object; the response argument is
        // not used.
        GetBizSignatureRequest signatureRequest = (GetBizSignatureRequest) request;
        String query = signatureRequest.getQueryParameters();
        String url = OauthHelper.sign(uri.toString(), query);
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Reports the original unsigned link with the server's description; errorCode is not
        // forwarded.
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
