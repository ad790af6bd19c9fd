/*
 * Lets a page open SmartCardActivity and hear back when it closes. openSmartCard stores the page's
 * callback under OPTION_SMART_CARD and then starts the activity. A SmartCardCloseEvent on EventBus
 * answers every stored callback with an empty object and expires it. The object registers with
 * EventBus when built and unregisters in onRecycle.
 */
package com.taltevo.android.browser.jssdk;

import android.os.Bundle;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.vendor.modual.card.SmartCardActivity;
import com.taltevo.android.vendor.modual.card.event.SmartCardCloseEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens the smart card (the user's pass code) over the page and answers when it is closed.
 */
public class SmartCardApi extends ApiWrapper {

    private static final String OPTION_SMART_CARD = "option_smart_card";

    public SmartCardApi(FeatureProxy proxy) {
        super(proxy);
        // The check keeps a second register call from being made, which EventBus rejects.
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
    public void openSmartCard(JsContext context) {
        if (getActivity() == null || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        // The callback is stored before the activity starts, so a close event can find it.
        newJsContext(contextIdGenerator(), context, OPTION_SMART_CARD);
        SmartCardActivity.actionActivity(getActivity(), new Bundle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartCardCloseEvent(SmartCardCloseEvent event) {
        // Works on a copy of optionIds, so expiredJsContext may change the map inside the loop;
        // two opens still waiting are both answered by one close.
        for (Map.Entry<Integer, String> entry : new HashMap<>(optionIds).entrySet()) {
            if (OPTION_SMART_CARD.equals(entry.getValue())) {
                JsContext jsContext = getJsContext(entry.getKey());
                if (jsContext != null) {
                    jsContext.success(new JSONObject());
                }
                expiredJsContext(entry.getKey());
            }
        }
    }
}
