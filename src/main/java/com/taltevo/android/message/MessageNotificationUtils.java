/*
 * Shows a one-time dialog asking the user to turn on notifications when they are off at the app
 * level. The dialog offers a system Settings shortcut and an inline help link. Tapping the link
 * asks the server for a help page URL, shows a back-proof progress dialog while that request runs,
 * and redirects to the URL on success. The shown flag is kept in MessagePreference, so the dialog
 * doesn't appear again after its first display.
 */
package com.taltevo.android.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.rest.messagePrompt.GetMessagePushOpenPromptUrlRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.message.rest.message.message.MessagePromptGetMessagePushOpenPromptUrlRestResponse;
import com.taltevo.message.rest.messaging.message_prompt.GetMessagePushOpenPromptUrlCommand;
import com.taltevo.rest.RestResponseBase;

public class MessageNotificationUtils {

    /**
     * Uses the application context, so the result reflects the app-wide notification switch.
     */
    public static boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ModuleApplication.getContext());
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * Sends the namespace to the server and opens the returned URL through UrlHandler. It does
     * nothing when the activity is null or finishing.
     */
    private static void requestOpenPromptUrl(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            GetMessagePushOpenPromptUrlCommand command = new GetMessagePushOpenPromptUrlCommand();
            command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
            GetMessagePushOpenPromptUrlRequest request = new GetMessagePushOpenPromptUrlRequest(activity, command);
            request.setRestCallback(new RestCallback() {
                // One progress dialog per request callback. It is created the first time progress
                // is shown and reused after that.
                private ProgressDialog progressDialog;
                // Only the back key is consumed. Every other key passes through to the dialog.
                private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //强制屏蔽掉 ProgressDialog的back按钮。
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                };

                private void showWaiting(Activity activity){
                    if (activity != null && !activity.isFinishing()) {
                        showProgress(activity, activity.getString(R.string.waiting));
                    }
                }

                @Override
                public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                    // A response without a body leaves the user where they are, and the callback
                    // still returns true.
                    MessagePromptGetMessagePushOpenPromptUrlRestResponse resp = (MessagePromptGetMessagePushOpenPromptUrlRestResponse) response;
                    if (resp.getResponse() != null) {
                        UrlHandler.redirect(activity, resp.getResponse().getUrl());
                    }
                    return true;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                    // RUNNING shows the waiting dialog, DONE and QUIT both dismiss it, and other
                    // states are ignored.
                    switch (state) {
                        case RUNNING:
                            showWaiting(activity);
                            break;
                        case DONE:
                        case QUIT:
                            dismissProgress();
                            break;
                    }
                }

                private void showProgress(Activity activity, String message) {
                    if (message != null && activity != null && !activity.isFinishing()) {
                        // Reusing the instance stops a second RUNNING state from stacking a second
                        // dialog.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(activity);
                        }
                        progressDialog.setMessage(message);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setOnKeyListener(keyListener);
                        progressDialog.show();
                    }
                }

                private void dismissProgress() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            });
            // Requests are tagged with this class name in RestRequestManager. Any exception while
            // building or queueing the request is printed and swallowed, so no dialog appears.
            RestRequestManager.addRequest(request.call(), MessageNotificationUtils.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without showing anything when the activity is gone, when notifications are already
     * on, or when the guide has been shown before.
     */
    public static void showNotificationsOpenGuideDialog(final Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        boolean enabled = areNotificationsEnabled();

        if (enabled) {
            return;
        }

        boolean shown = MessagePreference.isNotificationsOpenGuideShow();
        if (shown) {
            return;
        }

        String notNowStr = activity.getString(R.string.message_view_help);
        // The link span covers the help text appended after the hint. For example, a 10-character
        // hint plus a 4-character help string puts the span on characters 10 to 14. indexOf finds
        // the first match, so help text that also appears inside the hint would move the start
        // earlier.
        SpannableString buttonStr = new SpannableString(activity.getString(R.string.message_notification_open_hint) + notNowStr);
        buttonStr.setSpan(new URLSpan("") {
            @Override
            public void onClick(View widget) {
                requestOpenPromptUrl(activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app's link color and with no underline, as opposed to the
                // default URLSpan style.
                ds.setColor(ContextCompat.getColor(activity, R.color.sdk_color_link));
                ds.setUnderlineText(false);
            }
        }, buttonStr.toString().indexOf(notNowStr), buttonStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.message_notification_not_open)
                .setMessage(buttonStr)
                .setNegativeButton(R.string.not_now, null)
                .setPositiveButton(R.string.msg_open_notifications_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens the general system Settings screen. If no activity can handle
                            // the intent, the exception is swallowed.
                            Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(localIntent);
                        } catch (Exception e) {
                        }
                    }
                })
                .create();

        // The flag is saved when the dialog actually appears, not when it is built, so an early
        // return above leaves it unset.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                MessagePreference.saveNotificationsOpenGuideShow(true);
            }
        });

        dialog.show();
        // The message view is only found after show. Without LinkMovementMethod, taps on the span
        // do nothing.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if(messageView != null){
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
