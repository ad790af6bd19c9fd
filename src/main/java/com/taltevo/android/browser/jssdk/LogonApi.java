package com.taltevo.android.browser.jssdk;

import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.user.account.LogonActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets a page ask for a logon. logon answers at once when someone is logged in; otherwise it opens
 * the logon screen and answers when the logon finishes (LogonEvent state 3).
 */
public class LogonApi extends ApiWrapper {

    private static final String OPTION_LOGON = "option_logon";

    public LogonApi(FeatureProxy proxy) {
        super(proxy);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRecycle() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onRecycle();
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void logon(JsContext context) {
        if (LogonHelper.isLoggedIn()) {
            context.success(new JSONObject());
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        newJsContext(contextIdGenerator(), context, OPTION_LOGON);
        // As the callers that keep their screen (WebViewFragment, AccessController):
        // actionActivity would sign out and clear the task, and the page with it.
        LogonActivity.fromTourist(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonEvent(LogonEvent event) {
        if (event == null || event.state != 3) {
            return;
        }
        for (Map.Entry<Integer, String> entry : new HashMap<>(optionIds).entrySet()) {
            if (OPTION_LOGON.equals(entry.getValue())) {
                JsContext jsContext = getJsContext(entry.getKey());
                if (jsContext != null) {
                    jsContext.success(new JSONObject());
                }
                expiredJsContext(entry.getKey());
            }
        }
    }
}
