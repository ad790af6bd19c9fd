package com.taltevo.android.dispatcher.moduledispatcher.handler;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.utils.Utils;

public class InsideUrlHandler extends BaseHandler {
    public InsideUrlHandler(Context context, String uriString, String params) {
        super(context, uriString, params);
    }

    @Override
    public boolean handle() {
        if(Utils.isNullString(uriString)){
            return false;
        }
        Uri uri = Uri.parse(uriString);
        String url = uri.getQueryParameter("url");
        if(Utils.isNullString(url)){
            url = uri.getQueryParameter("entryUrl");
        }
        // With neither url nor entryUrl present there is nothing to open, so the dispatcher gets
        // false.
        if(Utils.isNullString(url)){
            return false;
        }

        String appid = uri.getQueryParameter("appId");
        if(!Utils.isNullString(appid)){
            // Each key found is joined with '&' unless params is still empty; for example, params
            // "a=1" with appId 7 becomes "a=1&appId=7". Values are appended as getQueryParameter
            // returns them, which is already decoded.
            params += (params.length() == 0 ? "" : "&") + "appId=" + appid;
        }
        String locationType = uri.getQueryParameter("locationType");
        if(!Utils.isNullString(locationType)){
            params += (params.length() == 0 ? "" : "&") + "locationType=" + locationType;
        }
        String sceneType = uri.getQueryParameter("sceneType");
        if(!Utils.isNullString(sceneType)){
            params += (params.length() == 0 ? "" : "&") + "sceneType=" + sceneType;
        }

        if(!Utils.isNullString(params)){
            url = UrlUtils.appendParameters(url, params);
        }

        String displayName = uri.getQueryParameter("displayName");
        Router.open(new Route.Builder(context)
                .path("zl://browser/i")
                .withParam("url", url)
                .withParam("displayName", displayName)
                .build());
        return true;
    }
}
