package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.router.Router;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;

/**
 * Opens the app's own screens from a page by their route, e.g. {url: "zl://smart-card/index"}.
 * Fails when no screen has that route.
 */
public class InternalApi extends ApiWrapper {

    public InternalApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void openRoute(JsContext context) {
        String url = context.getArg().getString("url", null);
        if (Utils.isNullString(url) || getActivity() == null || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        if (Router.open(getActivity(), url)) {
            context.success(new JSONObject());
        } else {
            context.fail();
        }
    }
}
