/*
 * Shows native alert and confirm dialogs for a page and answers from the button clicks. Both
 * dialogs are built on the current activity with resource strings as default texts, and they
 * cannot be cancelled. Each call fails at once when there is no live activity.
 */
package com.taltevo.android.browser.jssdk;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;

/**
 * Native message dialogs for the page. alert answers when it is closed; confirm answers
 * {confirmed: true|false}.
 */
public class MessageApi extends ApiWrapper {

    public MessageApi(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * arg {title, message, buttonText}.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void alert(final JsContext context) {
        // Dialogs need a live activity; a finishing one cannot host them.
        if (getActivity() == null || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        JSONObject arg = context.getArg();
        // The dialog is not cancellable, so it closes only through the button, and that button is
        // the only place the call is answered. Missing title and button text fall back to resource
        // strings, and a missing message falls back to "".
        new AlertDialog.Builder(getActivity())
                .setTitle(arg.getString("title", getActivity().getString(R.string.dialog_title_hint)))
                .setMessage(arg.getString("message", ""))
                .setCancelable(false)
                .setPositiveButton(arg.getString("buttonText", getActivity().getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Answers with an empty object once the user taps the button.
                        context.success(new JSONObject());
                    }
                })
                .show();
    }

    /**
     * arg {title, message, confirmText, cancelText}.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void confirm(final JsContext context) {
        if (getActivity() == null || getActivity().isFinishing()) {
            context.fail();
            return;
        }
        JSONObject arg = context.getArg();
        // Also not cancellable, so every call is answered by exactly one of the two buttons.
        new AlertDialog.Builder(getActivity())
                .setTitle(arg.getString("title", getActivity().getString(R.string.dialog_title_hint)))
                .setMessage(arg.getString("message", ""))
                .setCancelable(false)
                .setPositiveButton(arg.getString("confirmText", getActivity().getString(R.string.confirm)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.success(result(true));
                    }
                })
                .setNegativeButton(arg.getString("cancelText", getActivity().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is still a success, answered {confirmed: false}, not a failure.
                        context.success(result(false));
                    }
                })
                .show();
    }

    /**
     * Builds {confirmed: value} for both buttons.
     */
    private JSONObject result(boolean confirmed) {
        JSONObject json = new JSONObject();
        json.put("confirmed", confirmed);
        return json;
    }
}
