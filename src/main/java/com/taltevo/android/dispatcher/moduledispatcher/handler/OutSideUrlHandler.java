package com.taltevo.android.dispatcher.moduledispatcher.handler;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.utils.Utils;

public class OutSideUrlHandler extends BaseHandler {
    public OutSideUrlHandler(Context context, String mUri, String params) {
        super(context, mUri, params);
    }

    @Override
    public boolean handle() {
        // Only the url query parameter is read; there is no entryUrl fallback, so a URI without
        // url returns false.
        Uri uri = Uri.parse(uriString);
        String url = uri.getQueryParameter("url");
        if (!Utils.isNullString(url)) {
            int declareFlag;
            String displayName = uri.getQueryParameter("displayName");
            String declareFlagStr = uri.getQueryParameter("declareFlag");
            try {
                // A missing or non-numeric declareFlag falls back to 0; for example, "abc" gives 0
                // and "1" gives 1.
                declareFlag = declareFlagStr == null ? 0 : Integer.parseInt(declareFlagStr);
            } catch (Exception e) {
                declareFlag = 0;
                e.printStackTrace();
            }

            if (!Utils.isNullString(params)) {
                url = UrlUtils.appendParameters(url, params);
            }
            // The route is built with ModuleApplication's context, not the handler's context.
            Router.open(new Route.Builder(ModuleApplication.getContext())
                    .path("zl://browser/i")
                    .withParam("url", url)
                    .withParam("declareFlag", declareFlag)
                    .withParam("displayName", displayName)
                    .build());
            return true;
        }
        return false;
    }
}
