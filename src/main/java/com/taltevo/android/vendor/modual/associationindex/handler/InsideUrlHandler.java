/*
 * Takes the url parameter from uri and adds any appId, locationType and sceneType parameters to
 * the inherited query. It then appends that query to the url and resolves the browser route with
 * the url as a single encoded parameter. Returns null when uri has no url.
 */
package com.taltevo.android.vendor.modual.associationindex.handler;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.taltevo.android.router.Router;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InsideUrlHandler extends BaseAssociationHandler {

    public InsideUrlHandler(Context context, Uri uri, String query) {
        super(context, uri, query);
    }

    @Override
    public Fragment getFragment() {
        // 外链参数URL
        String urlObj = uri.getQueryParameter("url");
        // Without a target url there is nothing to open, so the caller gets null rather than an
        // error fragment.
        if (Utils.isNullString(urlObj)) {
            return null;
        }
        // 链接参数appId
        String appId = uri.getQueryParameter("appId");
        if (!Utils.isNullString(appId)) {
            // An ampersand goes in only when query already holds something: query "a=1" with appId
            // "x" becomes "a=1&appId=x", and an empty query becomes "appId=x". The next two blocks
            // follow the same rule.
            if (query.length() != 0) {
                query += "&";
            }
            query += "appId=" + appId;
        }

        String locationType = uri.getQueryParameter("locationType");
        if (!Utils.isNullString(locationType)) {
            if (query.length() != 0) {
                query += "&";
            }
            query += "locationType=" + locationType;
        }

        // 拼接场景参数
        String sceneType = uri.getQueryParameter("sceneType");
        if (!Utils.isNullString(sceneType)) {
            if (query.length() != 0) {
                query += "&";
            }
            query += "sceneType=" + sceneType;
        }
        // 所有参数已经拼接完成，将其apped url中
        if (!Utils.isNullString(query)) {
            urlObj = UrlUtils.appendParameters(urlObj, query);
        }
        // The url is percent-encoded so that its own ?, & and = stay inside the route's url
        // parameter instead of splitting the outer query.
        try {
            // 使用路由
            return Router.resolveFragment(Uri.parse("zl://browser/i?url=" + URLEncoder.encode(urlObj, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding throws, the url is passed unencoded.
            return Router.resolveFragment(Uri.parse("zl://browser/i?url=" + urlObj));
        }
    }
}
