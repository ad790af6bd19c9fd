/*
 * Handles an OAuth authorize link opened in the WebView by first asking the server whether the
 * link's client_id belongs to a trusted app, then picking the next page from the answer.
 * oauthStrategy starts that check, and the reply arrives in onRestComplete, where the request id
 * separates the two server calls. A "YES" reply triggers a second authorization request, and its
 * string result is loaded as the next page. Any other reply loads the server's auth page, built
 * from the same query parameters plus the stored token. Errors and a lost connection are posted as
 * EventBus events about the WebView.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.webview.NetworkBlockedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.rest.appkey.IsTrustAppRequest;
import com.taltevo.android.rest.user.OAuth2AuthroizeRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.TrustedAppCommand;
import com.taltevo.rest.oauth2.AuthorizationCommand;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class OauthRedirect extends OauthStrategyBase implements IOauthStrategy, RestCallback {

    /**
     * Both strings are read from resources when the class is first initialized, so the module
     * application context must already exist by then.
     */
    private static String TITLE = ModuleApplication.getContext().getResources().getString(R.string.oauth_title);
    private static String MESSAGE = ModuleApplication.getContext().getResources().getString(R.string.oauth_scope_base);

    /**
     * These ids are set on outgoing calls and read back in onRestComplete to tell the trust-check
     * reply from the authorization reply.
     */
    private static final int REQUEST_IS_TRUST_ID = 1001;

    private static final int REQUEST_AUTHORIZATION_ID = 1002;

    public OauthRedirect(Activity activity, WebView webView, String url) {
        super(activity, webView, url);
    }

    /**
     * Starts the asynchronous trust check and reports the link as handled at once; the page
     * actually shown is decided later in onRestComplete.
     */
    @Override
    public boolean oauthStrategy() {
        checkTrustedApp();
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_IS_TRUST_ID:
                // Only the exact string "YES" counts as trusted; null, "yes" or any other text
                // takes the untrusted branch.
                String isTrust = ((StringRestResponse) response).getResponse();
                if (null != isTrust && isTrust.equals("YES")) {
                    requestAuthorization();
                } else {
                    // Untrusted app: send the user to the server's authorization page
                    String client_id = uri.getQueryParameter("client_id");
                    String redirect_uri = uri.getQueryParameter("redirect_uri");
                    String response_type = uri.getQueryParameter("response_type");
                    String scope = uri.getQueryParameter("scope");
                    String state = uri.getQueryParameter("state");

                    // The separator keeps any existing query intact: a base of
                    // ".../redirect2AuthPage" gets "?", while one already holding "?a=1" gets "&".
                    StringBuilder sb = new StringBuilder(NetworkSdkPreferences.getUrl("/evh/appkey/redirect2AuthPage"));
                    if (sb.toString().contains("?")) {
                        sb.append("&");
                    } else {
                        sb.append("?");
                    }
                    try {
                        // client_id is sent twice, as realAppKey and as client_id. Every value
                        // passes through encodeParam, so a missing parameter is sent as the text
                        // "null" rather than dropped.
                        sb.append("realAppKey=");
                        sb.append(encodeParam(client_id));
                        sb.append("&");
                        sb.append("client_id=");
                        sb.append(encodeParam(client_id));
                        sb.append("&");
                        sb.append("response_type=");
                        sb.append(encodeParam(response_type));
                        sb.append("&");
                        sb.append("scope=");
                        sb.append(encodeParam(scope));
                        sb.append("&");
                        sb.append("state=");
                        sb.append(encodeParam(state));
                        sb.append("&");
                        sb.append("token=");
                        sb.append(encodeParam(NetworkSdkPreferences.getToken(activity)));
                        sb.append("&");
                        sb.append("redirect_uri=");
                        sb.append(encodeParam(redirect_uri)); //如果无法跳转，请判断redirect_uri
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    webView.loadUrl(sb.toString());
                }
                break;
            case REQUEST_AUTHORIZATION_ID:
                // The authorization reply string is loaded directly as the next URL; a request
                // with any other id falls through and loads nothing.
                String code = ((StringRestResponse)response).getResponse();
                webView.loadUrl(code);
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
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

    /**
     * URL-encodes with UTF-8 form encoding, so "a b" becomes "a+b"; null maps to the literal
     * "null".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return value == null ? "null" : URLEncoder.encode(value, "utf-8");
    }

    /**
     * Sends the link's client_id as the third-party app key. Passing this as callback and tag
     * routes the reply back to onRestComplete under REQUEST_IS_TRUST_ID.
     */
    private void checkTrustedApp() {
        String client_id = uri.getQueryParameter("client_id");
        TrustedAppCommand trustedAppCommand = new TrustedAppCommand();
        trustedAppCommand.setThirdPartyAppKey(client_id);
        RestRequestBase isTrustApp = new IsTrustAppRequest(activity, trustedAppCommand);
        isTrustApp.setId(REQUEST_IS_TRUST_ID);
        isTrustApp.setRestCallback(this);
        RestRequestManager.addRequest(isTrustApp.call(), this);
    }

    /**
     * Copies the five OAuth query parameters unchanged into an authorization command and sends it.
     * When the activity is null or finishing nothing is sent, and the WebView stays on its current
     * page.
     */
    final void requestAuthorization() {
        if (activity!=null&&!activity.isFinishing()) {
            String client_id = uri.getQueryParameter("client_id");
            String redirect_uri = uri.getQueryParameter("redirect_uri");
            String response_type = uri.getQueryParameter("response_type");
            String scope = uri.getQueryParameter("scope");
            String state = uri.getQueryParameter("state");
            AuthorizationCommand oauth2AuthroizeCommand = new AuthorizationCommand();
            oauth2AuthroizeCommand.setClient_id(client_id);
            oauth2AuthroizeCommand.setRedirect_uri(redirect_uri);
            oauth2AuthroizeCommand.setResponse_type(response_type);
            oauth2AuthroizeCommand.setScope(scope);
            oauth2AuthroizeCommand.setState(state);
            RestRequestBase request = new OAuth2AuthroizeRequest(activity, oauth2AuthroizeCommand);
            request.setId(REQUEST_AUTHORIZATION_ID);
            request.setRestCallback(this);
            RestRequestManager.addRequest(request.call(), this);
        }
    }
}
