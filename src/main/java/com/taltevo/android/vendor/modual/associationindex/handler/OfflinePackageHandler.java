/*
 * Builds a browser fragment for an offline package entry. It uses the url parameter, or entryUrl
 * when url is empty, and appends every other query parameter except url, entryUrl,
 * clientHandlerType and displayName. It then starts OfflineAppsUpgradeService with the realm
 * parameter and routes to the browser with the url encoded. Returns null for a null uri and
 * RouterErrorFragment when no url is found.
 */
package com.taltevo.android.vendor.modual.associationindex.handler;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.taltevo.android.router.Router;
import com.taltevo.android.router.RouterErrorFragment;
import com.taltevo.android.services.OfflineAppsUpgradeService;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class OfflinePackageHandler extends BaseAssociationHandler {

    public OfflinePackageHandler(Context context, Uri uri, String query) {
        super(context, uri, query);
    }

    @Override
    public Fragment getFragment() {
        if (uri == null) {
            return null;
        }
        String urlObj = uri.getQueryParameter("url");
        // url takes precedence, and entryUrl is read only when url is reported empty.
        if (Utils.isNullString(urlObj)) {
            urlObj = uri.getQueryParameter("entryUrl");
        }
        if (!Utils.isNullString(urlObj)) {
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if(queryParameterNames!=null){
                // Keys come in the order getQueryParameterNames gives them, each key once, and
                // getQueryParameter returns only the first value of a repeated key. For example
                // ?url=u&realm=r&x=1 makes the query "realm=r&x=1", so realm reaches the url too.
                for (String key : queryParameterNames){
                    // Values come back decoded from getQueryParameter and are re-encoded before
                    // being appended.
                    if(!key.equals("url") && !key.equals("entryUrl") && !key.equals("clientHandlerType") && !key.equals("displayName")){
                        query += (Utils.isNullString(query) ? "":"&")+key+"="+Uri.encode(uri.getQueryParameter(key));
                    }
                }
            }
            if (!Utils.isNullString(query)) {
                urlObj = UrlUtils.appendParameters(urlObj, query);
            }
        }

        String realm = uri.getQueryParameter("realm");
        // The service is started whether or not a url was found; realm is null when the parameter
        // is absent.
        OfflineAppsUpgradeService.startService(context, realm);
        // Encoding keeps the url and its appended parameters inside the single url parameter of
        // the browser route.
        try {
            // 使用路由
            if (urlObj != null) {
                return Router.resolveFragment(Uri.parse("zl://browser/i?url=" + URLEncoder.encode(urlObj, "utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached when no url was found or UTF-8 encoding throws UnsupportedEncodingException.
        return new RouterErrorFragment();
    }
}
