/*
 * Sends an external url to the browser route with an integer declareFlag next to it. Returns
 * RouterErrorFragment when url is missing or UTF-8 encoding throws.
 */
package com.taltevo.android.vendor.modual.associationindex.handler;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.taltevo.android.router.Router;
import com.taltevo.android.router.RouterErrorFragment;
import com.taltevo.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OutsideUrlHandler extends BaseAssociationHandler {

    public OutsideUrlHandler(Context context, Uri uri, String query) {
        super(context, uri, query);
    }

    @Override
    public Fragment getFragment() {
        // 外链参数URL
        String urlObj = uri.getQueryParameter("url");
        if (!Utils.isNullString(urlObj)) {

            // declareFlag stays 0 when the parameter is absent or not an integer; "abc", for
            // example, fails to parse and is only logged.
            int declareFlag = 0;
            String declareFlagStr = uri.getQueryParameter("declareFlag");
            if (declareFlagStr != null) {
                try {
                    declareFlag = Integer.parseInt(declareFlagStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // urlObj地址特殊字符在url编码下免疫
                urlObj = URLEncoder.encode(urlObj, "utf-8");

                // zl://browser/i?url=urlObj&declareFlag=0
                // 使用路由
                return Router.resolveFragment(Uri.parse("zl://browser/i?url=" + urlObj + "&declareFlag=" + declareFlag));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        return new RouterErrorFragment();
    }


}
