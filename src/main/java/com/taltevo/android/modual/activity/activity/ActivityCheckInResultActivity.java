/*
 * Shows the result of an activity check-in, given as CheckinRestResponse JSON in the intent, and
 * has no content view of its own. An error code of 200 shows a success dialog and posts a
 * HideActivityBtnEvent. Any other code shows the error description as a toast, when there is one,
 * and closes the screen. Confirming the dialog posts a CloseActivityEvent and opens the activity
 * detail in a new task. However the dialog is dismissed, onDismiss closes this screen.
 */
package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.activity.event.CloseActivityEvent;
import com.taltevo.android.modual.activity.event.HideActivityBtnEvent;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.CheckinRestResponse;

import org.greenrobot.eventbus.EventBus;

public class ActivityCheckInResultActivity extends BaseFragmentActivity implements DialogInterface
        .OnDismissListener {

    public static void actionActivity(Context context, CheckinRestResponse checkinResponse) {
        Intent intent = new Intent(context, ActivityCheckInResultActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("checkin_response", GsonHelper.toJson(checkinResponse));
        context.startActivity(intent);
    }

    /**
     * Filled by parseArguments. activity is the response payload and stays null when the response
     * could not be decoded.
     */
    private CheckinRestResponse checkinResponse;
    private ActivityDTO activity;

    /**
     * Builds the success dialog. Its positive button closes it, so onDismiss runs and this screen
     * closes after the detail screen has been started.
     */
    private void redirectToMainIfNeeded() {

        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.activity_checkin_success)
                .setPositiveButton(R.string.button_confirm, new DialogInterface
                        .OnClickListener() {

                    // When there is no activity, the event carries 0 and the detail screen
                    // receives an empty JSON string.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 发送关闭事件
                        EventBus.getDefault().post(new CloseActivityEvent(activity == null ? 0L : activity.getActivityId().longValue()));

                        // 打开活动详情
                        ActivityDetailActivity.actionActivityForNewTask(ActivityCheckInResultActivity.this, activity == null ? "" : GsonHelper.toJson(activity));
                    }
                }).setOnDismissListener(this).show();
    }

    private void parseArguments() {
        Bundle b = getIntent().getExtras();
        if (b != null && !Utils.isNullString(b.getString("checkin_response"))) {
            checkinResponse = GsonHelper.fromJson(b.getString("checkin_response"),
                    CheckinRestResponse.class);
            // The ActivityDTO is taken from the response body, and the events and the detail
            // screen use its activity id.
            activity = checkinResponse == null ? null : checkinResponse.getResponse();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseArguments();

        // With no response or no error code there is nothing to show, so the screen closes at
        // once.
        if (checkinResponse == null || checkinResponse.getErrorCode() == null) {
            finish();
            return;
        }

        // 200 is treated as success. The HideActivityBtnEvent is posted right after the dialog is
        // shown, not after it is confirmed.
        if (checkinResponse.getErrorCode().intValue() == 200) {
            redirectToMainIfNeeded();

            // 隐藏活动详情的按钮
            EventBus.getDefault().post(new HideActivityBtnEvent(activity == null ? 0L : activity.getActivityId().longValue()));
        } else {
            // A failure with no description closes the screen without any message.
            if (!Utils.isNullString(checkinResponse.getErrorDescription())) {
                ToastManager.show(this, checkinResponse.getErrorDescription());
            }
            finish();
        }
    }

    /**
     * Runs on every dismissal, whether by the confirm button or by back.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
