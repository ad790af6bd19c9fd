/*
 * Shows at most one app-update dialog at a time from a version check event. A static reference to
 * the live dialog blocks repeats and is cleared on dismiss, and a message in the event shows a
 * toast instead of a dialog. Forced updates cannot be cancelled. After the download link opens, a
 * forced update posts an EXIT auth event and finishes the activity.
 */
package com.taltevo.android.app.version;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.events.AppVersionCheckerEvent;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.AuthorizationState;

import org.greenrobot.eventbus.EventBus;

public class VersionUpdateHelper {

    /**
     * Dialog currently on screen, shared across calls and activities; null before the first show
     * and after its dismissal.
     */
    private static AlertDialog dialog;

    /**
     * 显示版本更新dialog
     *
     * @param activity
     * @param event
     */
    public static void showUpdateDialog(final Activity activity, final AppVersionCheckerEvent event) {
        if (activity == null || event == null) {
            return;
        }
        // Returns early if a dialog is already showing, so repeated checks do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A non-empty noUpdateMessage takes precedence: it is shown as a toast and no dialog is
        // built.
        if (!Utils.isNullString(event.noUpdateMessage)) {
            ToastManager.showToastShort(activity, event.noUpdateMessage);
            return;
        }
        final boolean forced = event.isForced;
        final String targetVersion = event.targetVersion;
        dialog = new AlertDialog.Builder(activity).create();
        // Forced updates get no Later button and cannot be cancelled, so the update button is the
        // only way out. Optional updates get a Later button and also dismiss on an outside tap.
        if (forced) {
            dialog.setTitle(activity.getString(R.string.version_update_dialog_title_compat));
            dialog.setMessage(activity.getString(R.string.version_update_dialog_message_compat, targetVersion, event.updateDescription));
            dialog.setCancelable(false);
        } else {
            dialog.setTitle(activity.getString(R.string.version_update_dialog_title_new, targetVersion));
            dialog.setMessage(activity.getString(R.string.version_update_dialog_message_new, event.updateDescription));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.version_update_later), (DialogInterface.OnClickListener) null);
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.version_update_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no download link the click only dismisses the dialog. With one, the
                        // link opens in an external viewer, and a forced update also posts
                        // AuthChangedEvent with the EXIT code and closes this activity.
                        if (!Utils.isNullString(event.downloadLink)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(event.downloadLink));
                            activity.startActivity(new Intent(intent));
                            if (forced) {
                                EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
                                activity.finish();
                            }
                        }
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The identity check keeps the dismissal of an older dialog from clearing the
                // reference to a newer one.
                if (VersionUpdateHelper.dialog == d) {
                    VersionUpdateHelper.dialog = null;
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Stores the target version in private preferences each time the dialog is shown.
                activity.getSharedPreferences("shared_prefs_app_version", Context.MODE_PRIVATE).edit().
                        putString("current_update_version", targetVersion).apply();
            }
        });
        dialog.show();
    }

}
