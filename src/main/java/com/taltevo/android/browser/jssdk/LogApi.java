/*
 * Forwards log messages from the page to ELog at a level chosen from the "level" argument. The
 * call is dropped when the activity is missing or finishing, or when the message is empty.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;

public class LogApi extends ApiWrapper {
    private static String TAG = "LogApi";

    public LogApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void sendLog(final JsContext context){

        if (getActivity() == null || getActivity().isFinishing()) {
            return ;
        }

        JSONObject json = context.getArg();
        String message = json.optString("message");
        if (Utils.isNullString(message)) {
            return ;
        }

        String level = json.optString("level");

        if (level == null) {
            level = "verbose";
        }

        // Level names match ignoring case, and any unrecognised level falls through to verbose;
        // e.g. "WARNING" logs as a warning, "fatal" as verbose.
        if (level.equalsIgnoreCase("error")) {
            ELog.e(TAG, message);
        } else if (level.equalsIgnoreCase("warning")) {
            ELog.w(TAG, message);
        } else if (level.equalsIgnoreCase("Info")) {
            ELog.i(TAG, message);
        } else if (level.equalsIgnoreCase("debug")) {
            ELog.d(TAG, message);
        } else {
            ELog.v(TAG, message);
        }

    }
}
