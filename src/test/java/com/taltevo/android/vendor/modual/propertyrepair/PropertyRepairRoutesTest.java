/*
 * Robolectric tests that open property-repair pages by route and check both what each page sends
 * to the rig's server and what it shows or returns. Each test first sets the JSON the server will
 * answer, then calls open(). open() passes the route to Router from a shared caller activity and
 * returns the activity that the router started. The longest test drives a whole material edit: it
 * picks a warehouse item in a second activity, feeds the result back by hand, deletes a row,
 * scrolls to Submit and reads the request that was sent.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The property repair pages that open by route, hosted as FragmentLaunch hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyRepairRoutesTest {
    /**
     * The rule owns the server that records requests and serves preset JSON. Responses must be set
     * before open(), because the pages send their first requests while starting.
     */
    @Rule
    public final Screens screens = new Screens();
    /**
     * Single caller per test instance. Both open() and Screens.next read the activities this
     * caller starts.
     */
    private final Activity caller = Screens.caller();

    /**
     * Asserting Router's return value fails the test at the route itself if the route is not
     * accepted, rather than later with no activity to read.
     */
    private Activity open(String route) throws Exception {
        assertTrue(Router.open(caller, route));
        return Screens.next(caller);
    }

    /** Scrolls the screen, laid out as on a phone, as a user does until the view is on it. */
    private static void scrollTo(View root, View view) {
        // Layout has to come first. Before it, getWidth and getHeight are zero, so the requested
        // rectangle would be empty and nothing would scroll.
        Screens.layOut(root);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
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

        // The result code is checked before any tap, so the page must set RESULT_OK as it opens,
        // not when Confirm is pressed.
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
        // Two requests are checked: the material source type, with moduleType sent as appId, and
        // the order details. A serviceFee of 1250 is expected on screen as "12.50", which is 1250
        // divided by 100 with two decimals.
        Activity activity = open("zl://property-repair/costconfirm?taskId=42&ownerId=3&ownerType=community&moduleType=20100&submitType=1");

        assertEquals("20100", screens.sent("/pmtask/getMaterialSourceType").params.get("appId"));
        assertEquals("42", screens.sent("/pmtask/getOrderDetails").params.get("taskId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "12.50")));
    }

    /** After a warehouse pick, a deleted material row leaves the warehouse list too: each row left is sent with its own material. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out, where three rows fill the screen
    public void aRemovedMaterialRowStaysRemoved() throws Exception {
        screens.server.setResponseJson("/pmtask/getMaterialSourceType", "{\"materialSourceType\":1}");
        screens.server.setResponseJson("/pmtask/getOrderDetails", "{\"serviceFee\":1250,\"products\":["
                + "{\"productId\":1,\"productName\":\"Pipe\",\"warehouseId\":300},{\"productId\":2,\"productName\":\"Tap\",\"warehouseId\":300}]}");
        screens.server.setResponseJson("/warehouse/findMaterialStockByMaterialId", "{\"amount\":5}");
        screens.server.setResponseJson("/warehouse/searchWarehouses", "{\"warehouseDTOs\":[{\"id\":300,\"name\":\"Store\",\"ownerType\":\"community\",\"ownerId\":3}]}");
        screens.server.setResponseJson("/warehouse/searchWarehouseStocks", "{\"stockDTOs\":["
                + "{\"materialId\":3,\"materialName\":\"Valve\",\"warehouseId\":300},{\"materialId\":4,\"materialName\":\"Hose\",\"warehouseId\":300}]}");
        Activity activity = open("zl://property-repair/costconfirm?taskId=42&ownerId=3&ownerType=community&moduleType=20100&submitType=1");
        android.view.ViewGroup rows = activity.findViewById(R.id.goods_container);
        // The two served products, Pipe and Tap, give two rows. The rows appear only after the
        // order answer, so the test idles until they exist.
        assertTrue(Screens.idleUntil(() -> rows.getChildCount() == 2));

        Screens.tap(activity, R.id.add_good_tv);
        // The add button starts the warehouse picker with startActivity. The test opens that
        // intent itself and later hands the picker's result back with receiveResult, as the system
        // would.
        android.content.Intent pick = shadowOf(activity).getNextStartedActivity();
        Activity picker = Screens.open(pick);
        Screens.waitFor(picker, "Valve");
        Screens.tap(picker.getWindow().getDecorView(), "Valve");
        Screens.tap(picker, R.id.tv_warehouse_ok);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Picking Valve (materialId 3) adds a third row after Pipe (productId 1) and Tap
        // (productId 2).
        assertEquals(3, rows.getChildCount());
        // Three rows are taller than the phone: the screen scrolls down to Submit, which keeps its area.
        View root = activity.getWindow().getDecorView();
        View submit = activity.findViewById(R.id.submit_tv);
        scrollTo(root, submit);
        assertTrue(Screens.visible(root, submit));
        // This deletes row 0, which is Pipe. Each tap is preceded by scrollTo so that the tapped
        // view is on the screen at that moment.
        View delete = rows.getChildAt(0).findViewById(R.id.delete_form_tv);
        scrollTo(root, delete);
        Screens.tap(root, delete);
        scrollTo(root, submit);
        Screens.tap(root, submit);

        // The rows left are Tap and Valve, so index 0 must carry productId 2 and index 1 productId
        // 3. If the Pipe row came back, these indexes would shift.
        RecordedRequest sent = screens.sent("/pmtask/modifyOrderDetails");
        assertEquals("2", sent.params.get("orderDetails[0].productId"));
        assertEquals("3", sent.params.get("orderDetails[1].productId"));
    }
}
