/*
 * Opens the club detail screen for a groupId sent by a page.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.group.ClubDetailActivity;
import com.taltevo.android.support.json.JSONObject;

/**
 * Opens a group (club) of the app from a page. arg {groupId}.
 */
public class GroupApi extends ApiWrapper {

    public GroupApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void openGroup(JsContext context) {
        // A missing groupId defaults to 0, and any value of 0 or less fails; for example, {} or
        // {groupId: -5} fail.
        long groupId = context.getArg().optLong("groupId", 0L);
        if (groupId <= 0 || getActivity() == null || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        ClubDetailActivity.actionActivity(getActivity(), groupId);
        context.success(new JSONObject());
    }
}
