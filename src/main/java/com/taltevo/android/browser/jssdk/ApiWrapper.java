/*
 * Base class for the JavaScript SDK features. It keeps pending JavaScript callbacks and an option
 * string naming each request's purpose, both keyed by the same int id. Subclasses pick an id with
 * contextIdGenerator, store the pair with newJsContext, find them again with getJsContext and
 * getOption, and drop them with expiredJsContext. When the feature is recycled, every callback
 * still stored is sent an error and the map is cleared.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.support.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiWrapper extends Feature {

    /**
     * Option string for each id, read by subclasses to decide which stored callbacks an event
     * concerns.
     */
    public HashMap<Integer, String> optionIds = new HashMap<Integer, String>();

    public HashMap<Integer, JsContext> contextIds = new HashMap<Integer, JsContext>();

    public ApiWrapper(FeatureProxy proxy) {
        super(proxy);
    }

    @Override
    protected void onRecycle() {

        if (contextIds.size() > 0) {
            for (Map.Entry<Integer, JsContext> entry : contextIds.entrySet()) {
                entry.getValue().error(null, null, true);
            }
            contextIds.clear();
        }

        super.onRecycle();
    }

    public int contextIdGenerator() {
        UUID uuid = UUID.randomUUID();
        // The id is the hash of a random UUID, so it can be any int value, including 0, and two
        // ids can coincide.
        return uuid.hashCode();
    }

    public void expiredJsContext(int id) {
        if (contextIds != null && optionIds != null) {
            // Removes the id from both maps; an unknown id changes nothing.
            contextIds.remove(id);
            optionIds.remove(id);
        }
    }

    public JsContext getJsContext(int id) {
        return contextIds.get(id);
    }

    public String getOption(int id) {
        return optionIds.get(id);
    }

    public void hideProgress() {
        Activity activity = getActivity();
        // Progress is hidden only on a BaseFragmentActivity that isn't finishing; any other
        // activity is left alone.
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).hideProgress();
            }
        }
    }

    public void launchError(JsContext jsContext) {
        JSONObject json = new JSONObject();
        json.put("errDesc", getContext().getString(R.string.js_launch_error));
        json.put("requestArg", jsContext.getArg());
        jsContext.fail();
    }

    /**
     * Reusing an id replaces the earlier callback and option.
     */
    public void newJsContext(int id, JsContext jsContext, String option) {
        if (contextIds != null && optionIds != null) {
            contextIds.put(id, jsContext);
            optionIds.put(id, option);
        }
    }

    public void showProgress(int resId) {
        Activity activity = getActivity();
        // Same guard as hideProgress; resId is resolved to text before it is shown.
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).showProgress(getContext().getString(resId));
            }
        }
    }
}
