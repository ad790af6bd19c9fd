package com.taltevo.android.vendor.modual.propertyrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The property repair pages that open by route, hosted as FragmentLaunch hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyRepairRoutesTest {
    @Rule
    public final Screens screens = new Screens();
    private final Activity caller = Screens.caller();

    private Activity open(String route) throws Exception {
        assertTrue(Router.open(caller, route));
        return Screens.next(caller);
    }

    @Test
    public void goodsInfoAsksForTheTasksOrder() throws Exception {
        screens.server.setResponseJson("/pmtask/getOrderDetails", "{\"products\":[{\"productName\":\"Pipe\",\"productAmount\":1,\"productPrice\":600}]}");
        Activity activity = open("zl://property-repair/goodsinfo?taskId=42&ownerId=3&ownerType=community");

        RecordedRequest sent = screens.sent("/pmtask/getOrderDetails");
        assertEquals("42", sent.params.get("taskId"));
        assertEquals("3", sent.params.get("ownerId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Pipe")));
    }

    @Test
    public void paySuccessReturnsOkAndClosesOnConfirm() throws Exception {
        Activity activity = open("zl://property-repair/paysuccess");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(Screens.visible(root, activity.findViewById(R.id.tick_bg)));
        Screens.tap(root, activity.getString(R.string.button_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void costConfirmForAChangeAsksForTheOrderOnceTheMaterialSourceIsKnown() throws Exception {
        screens.server.setResponseJson("/pmtask/getMaterialSourceType", "{\"materialSourceType\":1}");
        screens.server.setResponseJson("/pmtask/getOrderDetails", "{\"serviceFee\":1250}");
        Activity activity = open("zl://property-repair/costconfirm?taskId=42&ownerId=3&ownerType=community&moduleType=20100&submitType=1");

        assertEquals("20100", screens.sent("/pmtask/getMaterialSourceType").params.get("appId"));
        assertEquals("42", screens.sent("/pmtask/getOrderDetails").params.get("taskId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "12.50")));
    }
}
