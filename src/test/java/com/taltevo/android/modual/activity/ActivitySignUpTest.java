/*
 * Robolectric tests drive the activity sign-up flow through its screens and services: confirming a
 * free or paid sign-up, adding and then picking a company, checking in, showing the check-in
 * result and cancelling a sign-up. Each test works through the `Screens` rule `rig`. It stubs
 * answers on `rig.server` before anything is opened. It opens a screen from a caller activity. It
 * then checks what was sent through `rig.sent(path)`, and checks the next started activity through
 * the Robolectric shadows.
 */
package com.taltevo.android.modual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.modual.activity.activity.ActivityAddCompanyActivity;
import com.taltevo.android.modual.activity.activity.ActivityCheckInResultActivity;
import com.taltevo.android.modual.activity.activity.ActivityConfirmSignUpActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.activity.ActivitySelectCompanyActivity;
import com.taltevo.android.modual.activity.services.CancelSignUpService;
import com.taltevo.android.modual.activity.services.CheckInActivityService;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.CheckinRestResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signing up for an activity, checking in and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySignUpTest {
    /**
     * Sample activity JSON shared by the tests; its activityId 5 is the value every request
     * assertion expects back, as the string "5".
     */
    private static final String ACTIVITY = "{\"activityId\":5,\"forumId\":1,\"postId\":2,\"subject\":\"Morning run\","
            + "\"location\":\"Gate 3\"}";
    /**
     * Rule that supplies the stub server, the application `rig.app` and the sent-request lookup
     * used by every test here.
     */
    @Rule
    public final Screens rig = new Screens();

    @Test
    public void confirmSignUpSendsTheSignUp() throws Exception {
        Activity host = Screens.caller();
        ActivityConfirmSignUpActivity.actionActivity(host, ACTIVITY);
        // The confirm screen is the one `host` started, obtained through `Screens.next`, so
        // `actionActivity` must be called on `host` first.
        Activity activity = Screens.next(host);
        assertTrue(Screens.seen(activity, "Morning run"));
        ((EditText) activity.findViewById(R.id.name_edit_text)).setText("Lin");
        Screens.tap(activity, R.id.sign_up_tv);
        // Request params are compared as strings, so the numeric id 5 from the JSON is checked as
        // "5".
        assertEquals("5", rig.sent("/activity/signup").params.get("activityId"));
    }

    /** A paid sign-up (pay now) creates its order and opens the payment URL the server answers. */
    @Test
    public void paidSignUpOpensThePaymentUrl() throws Exception {
        // `ACTIVITY` holds a single closing brace, so the replace appends two fields to its one
        // object: `{...,"location":"Gate 3","chargeFlag":1,"chargePrice":20}`.
        String paid = ACTIVITY.replace("}", ",\"chargeFlag\":1,\"chargePrice\":20}");
        // Both endpoints are stubbed before the screen opens, so the answers are in place when the
        // pay tap sends its requests.
        rig.server.setResponseJson("/activity/signup", paid);
        rig.server.setResponseJson("/activity/createSignUpOrderV3", "{\"url\":\"https://pay.test/order/31\"}");
        Activity host = Screens.caller();
        ActivityConfirmSignUpActivity.actionActivity(host, paid);
        Activity activity = Screens.next(host);
        ((EditText) activity.findViewById(R.id.name_edit_text)).setText("Lin");
        Screens.tap(activity, R.id.pay_tv);
        assertEquals("5", rig.sent("/activity/createSignUpOrderV3").params.get("activityId"));
        // The payment screen only starts after the order answer arrives, so the test idles until a
        // start is recorded; peek leaves it queued for the read on the next line.
        assertTrue(Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("https://pay.test/order/31", shadowOf(activity).getNextStartedActivity().getStringExtra(UrlHandler.KEY_URL));
    }

    /** A company typed in is handed back and kept: Select Company lists it, also after a web page asked for its disclaimer. */
    @Test
    public void addCompanyKeepsTheTypedCompany() throws Exception {
        Activity host = Screens.caller();
        // Request code 1001 is used for adding a company; selecting one below uses 1000.
        ActivityAddCompanyActivity.actionActivityForResult(host, 1001);
        Activity add = Screens.next(host);
        ((EditText) add.findViewById(R.id.add_company_edit_text)).setText("Blue Harbour Co");
        // The confirm button is found by its label text on the whole decor view instead of by id.
        Screens.tap(add.getWindow().getDecorView(), add.getString(R.string.confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // `Uri.encode` escapes the inner page URL so that its ":" and "/" stay inside the `url`
        // query value of the outer route; `declareFlag=1` goes with the disclaimer dialog asserted
        // next.
        Screens.routeFrom("zl://browser/i?url=" + Uri.encode("https://a.example/news") + "&declareFlag=1");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // as the sign-up screen opens it
        ActivitySelectCompanyActivity.actionActivityForResult(host, null, 1000);
        // The company list is read from the newly opened select screen, after the browser route,
        // so the typed name has to outlive that detour.
        assertTrue(Screens.seen(Screens.next(host), "Blue Harbour Co"));
    }

    /** The scanned check-in is sent, and its answer opens the result screen. */
    @Test
    public void checkInServiceSendsTheCheckIn() throws Exception {
        CheckInActivityService.startService(rig.app, 5L);
        // The service is handed an Intent carrying the same id 5L under its `KEY_ACTIVITY_ID`
        // constant, and the check-in request is asserted only after this call.
        Screens.work(CheckInActivityService.class, new Intent().putExtra(CheckInActivityService.KEY_ACTIVITY_ID, 5L));
        assertEquals("5", rig.sent("/activity/checkin").params.get("activityId"));
        // The result screen is started from the application context, so the start is read from
        // `rig.app`'s shadow and not from an activity.
        assertEquals(ActivityCheckInResultActivity.class.getName(),
                shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A successful check-in says so; confirming opens the activity. */
    @Test
    public void checkInResultConfirmOpensTheActivity() throws Exception {
        // A response with `errorCode` 200 wraps `ACTIVITY` as its payload and is parsed into the
        // `CheckinRestResponse` that the result screen receives.
        ActivityCheckInResultActivity.actionActivity(rig.app, GsonHelper.fromJson(
                "{\"errorCode\":200,\"response\":" + ACTIVITY + "}", CheckinRestResponse.class));
        Activity activity = Screens.open(shadowOf(rig.app).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.activity_checkin_success),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Screens.tap(dialog.getWindow().getDecorView(), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The test idles before reading the started activity, because the detail screen is not
        // read straight after the tap.
        Screens.idleFor(100);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the activity as JSON in its "data" extra, so a substring check on
        // the id is enough.
        assertTrue(detail.getStringExtra("data").contains("\"activityId\":5"));
    }

    /** A payment given up withdraws the sign-up. */
    @Test
    public void cancelSignUpServiceWithdrawsTheSignUp() throws Exception {
        CancelSignUpService.startService(rig.app, 5L);
        // The extra key is written here as the literal "key_activity_id" and not as a constant.
        Screens.work(CancelSignUpService.class, new Intent().putExtra("key_activity_id", 5L));
        assertEquals("5", rig.sent("/activity/cancelSignup").params.get("activityId"));
    }
}
