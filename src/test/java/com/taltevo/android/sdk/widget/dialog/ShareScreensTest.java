/*
 * Opens ShareActivity the two ways callers do, through the router's share/default URL and through
 * ShareActivity.action, and checks what it sends out and how it finishes. In the first test, the
 * URL's title reaches the ACTION_SEND intent that the screen starts for a result, and a cancelled
 * result closes the screen. In the second, a WeChat callback broadcast with errcode 0 is turned
 * into a share broadcast that carries the request's id and a success status, after which the
 * screen finishes. Robolectric shadows capture the started intents instead of launching them.
 */
package com.taltevo.android.sdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Sharing: the share/default route and the share screen it opens, as pages and posts open them. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    @Test
    public void shareRouteSendsTheTitleAsPlainTextAndClosesOnTheResult() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The URL is percent-encoded; the title decodes to "Open day", which the send intent's
        // text must contain.
        Router.open(caller, "zl://share/default?requestCode=3&title=Open%20day&shareContent=Come%20along");
        Intent share = shadowOf(caller).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // The captured intent is replayed into a real ShareActivity, which starts the send intent
        // for a result during setup.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT), sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains("Open day"));
        // Feeding back a cancelled result with no data is enough to finish the screen.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatAnswerIsPassedOnAsTheShareStatus() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The 7 passed here is the id that the receiver below filters on.
        ShareActivity.action(caller, true, 7, 1, "wechat", "Open day", "Come along", "https://a.example/p", null);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        List<Intent> results = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(caller);
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // the local broadcast manager outlives a test: share screens of earlier tests answer too
                if (intent.getIntExtra(ShareActivity.KEY_ID, -1) == 7) {
                    results.add(intent);
                }
            }
        }, new IntentFilter(EHAction.EH_LOCAL_ACTION_WX_SHARE));

        // An errcode of 0 in the WeChat callback is expected to come back as STATUS_CODE_SUCCESS
        // under KEY_STATUS.
        broadcasts.sendBroadcast(new Intent(EHAction.EH_LOCAL_ACTION_WX_CALLBACK).putExtra("_wxapi_baseresp_errcode", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast with id 7 means this screen answered once.
        assertEquals(1, results.size());
        assertEquals(ShareActivity.STATUS_CODE_SUCCESS, results.get(0).getIntExtra(ShareActivity.KEY_STATUS, -1));
        assertTrue(controller.get().isFinishing());
    }
}
