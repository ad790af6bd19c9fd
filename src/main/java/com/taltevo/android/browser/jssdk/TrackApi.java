/*
 * Passes the page's statistics to StatisticsAgent off the UI thread. Each call reads one string
 * argument and fails when Utils.isNullString rejects it. Otherwise it forwards the argument and
 * answers an empty object. trackPageStart and trackPageEnd also need a context.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.statistics.StatisticsAgent;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;

/**
 * The page's usage statistics, into the app's statistics agent: events and page views.
 */
public class TrackApi extends ApiWrapper {

    public TrackApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * arg {event}.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void trackEvent(JsContext context) {
        // A missing event key comes back as null, so the call fails rather than logging an empty
        // event.
        String event = context.getArg().getString("event", null);
        if (Utils.isNullString(event)) {
            context.fail();
            return;
        }
        StatisticsAgent.onEvent(event);
        context.success(new JSONObject());
    }

    /**
     * arg {page}.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void trackPageStart(JsContext context) {
        String page = context.getArg().getString("page", null);
        // The page calls need a context for StatisticsAgent; without one the page gets a failure.
        if (Utils.isNullString(page) || getContext() == null) {
            context.fail();
            return;
        }
        StatisticsAgent.onPageStart(getContext(), page);
        context.success(new JSONObject());
    }

    /**
     * arg {page}.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void trackPageEnd(JsContext context) {
        String page = context.getArg().getString("page", null);
        if (Utils.isNullString(page) || getContext() == null) {
            context.fail();
            return;
        }
        StatisticsAgent.onPageEnd(getContext(), page);
        context.success(new JSONObject());
    }
}
