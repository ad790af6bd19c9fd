/*
 * Shows the app's share sheet for the current page. Missing fields default from the web view: url
 * from its address, title from its title, and content from the title. A missing imageUrl stays
 * null.
 */
package com.taltevo.android.browser.jssdk;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.sdk.widget.dialog.ShareBottomDialog;
import com.taltevo.android.support.json.JSONObject;

import java.util.UUID;

/**
 * Opens the app's share sheet for the page. arg {title, content, url, imageUrl}; url defaults to
 * the page's own address.
 */
public class ShareApi extends ApiWrapper {

    public ShareApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void share(JsContext context) {
        // The sheet needs a FragmentActivity for its fragment manager; a null activity also fails
        // this check.
        if (!(getActivity() instanceof FragmentActivity) || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        JSONObject arg = context.getArg();
        // Without a web view and without an url argument, the shared url is null.
        String url = arg.getString("url", getWebView() == null ? null : getWebView().getUrl());
        String title = arg.getString("title", getWebView() == null ? "" : getWebView().getTitle());
        // Each sheet gets an id from a random UUID's hash.
        ShareBottomDialog.newInstance(UUID.randomUUID().hashCode(), "", title,
                arg.getString("content", title), url, arg.getString("imageUrl", null))
                .show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "share");
        // Success means the sheet was shown, not that anything was shared.
        context.success(new JSONObject());
    }
}
