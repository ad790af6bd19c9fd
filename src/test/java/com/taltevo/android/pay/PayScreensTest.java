/*
 * Checks the pay screens' base activity against the stub server that the Screens rule provides.
 * The first test posts two auth-change events to the default EventBus and reads the toasts shown
 * afterwards. The second builds a verification-code order confirmation and hands it to the
 * activity to run. It reads back the parameters the server recorded, then idles the main looper
 * until the request's callback delivers a parsed answer.
 */
package com.taltevo.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.pay.base.ZlPayBaseFragmentActivity;
import com.taltevo.android.pay.request.VerifyCodeConfirmOrderRequest;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.pay.order.ClientConfirmOrderCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.ClientConfirmOrderRestResponse;
import com.taltevo.stubserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The pay screens' base activities: auth changes become one toast, and pay requests go to the
 * backend stand-in, which answers that the order is not paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    /**
     * The rule supplies the stub server that this class reads through screens.server and
     * screens.sent.
     */
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void authChangesShowTheLastDescriptionOnce() {
        ActivityController<ZlPayBaseFragmentActivity> controller =
                Robolectric.buildActivity(ZlPayBaseFragmentActivity.class).setup();
        // Both events carry the code of the first AuthorizationState constant, so only their
        // description text differs.
        int code = AuthorizationState.values()[0].code;

        EventBus.getDefault().post(new AuthChangedEvent(code, "first"));
        EventBus.getDefault().post(new AuthChangedEvent(code, "signed out"));
        // Advances the main looper clock by 300 ms, so work the activity scheduled in reaction to
        // both posts runs before the toasts are counted. The test expects exactly one toast,
        // carrying the second description.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("signed out", ShadowToast.getTextOfLatestToast());
        // Runs the activity through its destroy lifecycle once the toast checks are done.
        controller.destroy();
    }

    @Test
    public void verifyCodeConfirmationIsSentAndAnsweredUnpaid() throws Exception {
        ZlPayBaseFragmentActivity activity = Robolectric.buildActivity(ZlPayBaseFragmentActivity.class).setup().get();
        // Registers the JSON body the server returns for this request's API path.
        screens.server.setResponseJson(VerifyCodeConfirmOrderRequest.API, "{\"payStatus\":1}");
        ClientConfirmOrderCommand cmd = new ClientConfirmOrderCommand();
        cmd.setOrderCommitToken("order-token");
        cmd.setVerificationCode("123456");
        // The callback runs on the main looper, so the answer is collected here and checked only
        // after the polling loop below.
        final List<RestResponseBase> answers = new ArrayList<>();
        RestRequestBase request = new VerifyCodeConfirmOrderRequest(activity, "", cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                answers.add(response);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                // An error adds nothing to answers, so a failed call surfaces as the "no answer"
                // assertion after the five-second wait.
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }
        });

        // call() produces what the activity executes. Its parameters reach the stub server, where
        // screens.sent reads them back by API path.
        activity.executePayRequest(request.call());

        RecordedRequest sent = screens.sent(VerifyCodeConfirmOrderRequest.API);
        assertEquals("order-token", sent.params.get("orderCommitToken"));
        assertEquals("123456", sent.params.get("verificationCode"));
        // Polls for up to 5 s. Each pass drains the main looper so the callback can run, then
        // sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", !answers.isEmpty());
        // The callback receives the base response type, so it is cast to the confirm-order
        // response to reach its body.
        assertNotNull(((ClientConfirmOrderRestResponse) answers.get(0)).getResponse());
        assertEquals(0, ((ClientConfirmOrderRestResponse) answers.get(0)).getResponse().getPayStatus().intValue());
    }
}
