/*
 * Drives the smart-card code screens, the asset and contract deposit settlement screens and the
 * repair payment and warehouse screens from a plain caller activity, as the app starts them. Each
 * test launches through the screen's own static starter, picks up the started screen, then checks
 * its views or the requests recorded by the stub server held in the rule. Server replies are set
 * before launch, because the screens ask for data while they start. The deposit tests share one
 * JSON template and differ only in the name of the deductions list.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.form.component.editor.switcher.SingleSwitchPanelHalfFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.card.SmartCardBarCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.card.SmartCardQrCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.property.activity.AssetDepositSettledActivity;
import com.taltevo.android.vendor.modual.property.activity.ContractDepositSettledActivity;
import com.taltevo.android.vendor.modual.propertyrepair.OfflinePayFragment;
import com.taltevo.android.vendor.modual.propertyrepair.PaySuccessActivity;
import com.taltevo.android.vendor.modual.propertyrepair.WarehouseAddFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.asset.AssetDepositDeductionSchemeDTO;
import com.taltevo.rest.contract.deposit.ContractDepositApprovalDTO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The smart card's full-screen codes, the deposit settlements and the repair payment screens,
 * opened as their callers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyCardScreensTest {

    /**
     * Format template for a settlement: %s is the name of the deductions list field, which differs
     * between the two settlement types. The deductions are 25 and 15, so both settlement tests
     * expect a total of ￥40; 100 received minus 40 also gives the 60 refundable.
     */
    private static final String DEDUCTIONS = "\"amountReceived\":100,\"amountCanRefund\":60,\"deductFlag\":1,"
            + "\"%s\":[{\"chargingItemName\":\"Water\",\"deductionAmount\":25},{\"chargingItemName\":\"Power\",\"deductionAmount\":15}]";

    /**
     * Holds the stub server: tests set its replies by path and read back the requests each screen
     * sent.
     */
    @Rule
    public final Backend rig = new Backend();
    /**
     * A bare activity, rebuilt before each test, that plays the screen which launches the one
     * under test.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        caller = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void qrCodeFullScreenShowsTheCodeAndClosesOnATap() throws Exception {
        // The null second argument and request code 1 are passed exactly as a caller would pass
        // them; "CARD-123" is the card number the screen must render.
        SmartCardQrCodeLandscapeActivity.actionActivityForResult(caller, null, "CARD-123", 1);
        SmartCardQrCodeLandscapeActivity activity = Screens.started(SmartCardQrCodeLandscapeActivity.class);

        // A drawable on the image view shows the QR bitmap was produced from the card number.
        assertNotNull(((ImageView) activity.findViewById(R.id.img_qr)).getDrawable());
        Screens.tap(activity, R.id.layout_content);
        // A tap anywhere on the content layout is enough to finish the full-screen code.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void barCodeFullScreenShowsTheCode() {
        SmartCardBarCodeLandscapeActivity.actionActivityForResult(caller, null, "CARD-123", 1);
        SmartCardBarCodeLandscapeActivity activity = Screens.started(SmartCardBarCodeLandscapeActivity.class);

        // The bar code screen also prints the number in plain text, so the test can compare it
        // directly.
        assertEquals("CARD-123", ((TextView) activity.findViewById(R.id.tv_bar)).getText().toString());
    }

    @Test
    public void assetDepositSettlementListsTheDeductionsAndTheirTotal() {
        // Fills the template with the asset list field name and parses it through the same Gson
        // helper the app uses.
        AssetDepositDeductionSchemeDTO scheme = GsonHelper.fromJson("{" + String.format(DEDUCTIONS, "deductionDetailList") + "}",
                AssetDepositDeductionSchemeDTO.class);
        AssetDepositSettledActivity.actionActivity(caller, "Deposit", scheme);
        AssetDepositSettledActivity activity = Screens.started(AssetDepositSettledActivity.class);

        assertTrue(Screens.seen(activity, "Water") && Screens.seen(activity, "Power"));
        assertTrue(Screens.seen(activity, "￥40"));
    }

    @Test
    public void contractDepositSettlementListsTheDeductionsAndTheirTotal() {
        // The same amounts under the contract list field name, so both screens must arrive at the
        // same ￥40 total.
        ContractDepositApprovalDTO approval = GsonHelper.fromJson("{" + String.format(DEDUCTIONS, "contractDepositDeductionDetails") + "}",
                ContractDepositApprovalDTO.class);
        ContractDepositSettledActivity.actionActivity(caller, "Deposit", approval);
        ContractDepositSettledActivity activity = Screens.started(ContractDepositSettledActivity.class);

        assertTrue(Screens.seen(activity, "Water") && Screens.seen(activity, "Power"));
        assertTrue(Screens.seen(activity, "￥40"));
    }

    @Test
    public void paySuccessReturnsOk() throws Exception {
        PaySuccessActivity.actionActivityForResult(caller);
        PaySuccessActivity activity = Screens.started(PaySuccessActivity.class);

        Screens.tap(activity, R.id.confirm_tv);
        // Confirming must hand RESULT_OK back to the caller's onActivityResult and close the
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlinePaymentShowsTheOrdersItemsAndTotal() throws Exception {
        // Fees are in cents: service fee 200 should show as ￥2.00 and amount 1200 as a total of
        // 12.00. The two products drive the item rows checked below.
        rig.server.setResponseJson("/pmtask/getOrderDetails", "{\"amount\":1200,\"serviceFee\":200,\"productFee\":1000,\"products\":["
                + "{\"productName\":\"Pipe\",\"productAmount\":1,\"productPrice\":600},{\"productName\":\"Tap\",\"productAmount\":2,\"productPrice\":200}]}");
        // 3L is the task id; the test below checks that it reaches the order details request as
        // "3".
        OfflinePayFragment.actionActivity(caller, 3L, 1L, "community", 0, 9L);
        FragmentLaunch activity = Screens.started(FragmentLaunch.class);

        assertEquals("3", rig.sent("/pmtask/getOrderDetails").params.get("taskId"));
        // two product rows with a divider between them
        assertTrue(Screens.idleUntil(() -> ((ViewGroup) activity.findViewById(R.id.ll_item_content)).getChildCount() == 3));
        assertEquals("￥2.00", ((TextView) activity.findViewById(R.id.tv_service_fee)).getText().toString());
        assertEquals("12.00", ((TextView) activity.findViewById(R.id.tv_total_amount)).getText().toString());
        // The payment method list is requested only after the order details; waiting here keeps
        // that later request from spilling into the next test.
        assertTrue(Screens.idleUntil(() -> !rig.server.getRequests("/pmtask/getOfflinePaymentMethod").isEmpty()));

        // the item fee row unfolds the items under their column headers
        Screens.tap(activity, R.id.ll_item_fee);
        // Advances the main looper's clock by 400 ms, so work the tap posted with a delay runs
        // before the unfolded rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(Screens.seen(activity, activity.getString(R.string.propertyrepair_goods_count_hint)));
        assertTrue(Screens.seen(activity, activity.getString(R.string.propertyrepair_goods_price_hint)));
        assertTrue(Screens.seen(activity, "Pipe"));
    }

    @Test
    public void offlinePaymentIsConfirmedWithTheChosenMethod() throws Exception {
        // Only the amount is given, so the order has no product rows; this test is only about
        // choosing a method.
        rig.server.setResponseJson("/pmtask/getOrderDetails", "{\"amount\":1200}");
        // Ids 7 and 8 are what the server expects back; choosing "Card" must send 8, not its
        // position in the list.
        rig.server.setResponseJson("/pmtask/getOfflinePaymentMethod", "[{\"id\":7,\"name\":\"Cash\"},{\"id\":8,\"name\":\"Card\"}]");
        OfflinePayFragment.actionActivity(caller, 3L, 1L, "community", 0, 9L);
        FragmentLaunch activity = Screens.started(FragmentLaunch.class);
        // Requires the method list to have been requested before the picker is opened.
        rig.sent("/pmtask/getOfflinePaymentMethod");
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(Screens.seen(activity, "Confirm"));

        // Opens the picker by tapping the row whose label is the pay method string; the second
        // Confirm below is on the dialog this tap sequence leads to.
        Screens.tap(root, activity.getString(R.string.park_order_label_pay_method));
        Screens.focusPanel(activity);
        // The choice lives in the half-screen switch panel, so the tap is aimed at that fragment's
        // root view rather than the activity's.
        Screens.tap(Screens.fragment(activity, SingleSwitchPanelHalfFragment.class).requireView().getRootView(), "Card");
        assertTrue(Screens.seen(activity, "Card"));
        Screens.tap(root, "Confirm");
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        assertEquals("8", rig.sent("/pmtask/payOffline").params.get("paymentMethod"));
    }

    @Test
    public void warehousePickerListsTheFirstWarehousesStock() throws Exception {
        rig.server.setResponseJson("/warehouse/searchWarehouses", "{\"warehouseDTOs\":[{\"id\":1,\"name\":\"Main\",\"ownerId\":1,\"ownerType\":\"community\"},{\"id\":2,\"name\":\"Spare\",\"ownerId\":1,\"ownerType\":\"community\"}]}");
        rig.server.setResponseJson("/warehouse/searchWarehouseStocks", "{\"stockDTOs\":[{\"id\":1,\"materialId\":5,\"materialName\":\"Pipe\",\"amount\":3},"
                + "{\"id\":2,\"materialId\":6,\"materialName\":\"Tap\",\"amount\":4}]}");
        // A host activity showing a bare BaseFragment, because the warehouse starter needs a
        // fragment to launch from.
        FragmentLaunch costs = Robolectric.buildActivity(FragmentLaunch.class,
                FragmentLaunch.newIntent(caller, BaseFragment.class.getName(), null)).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("ownerType", "community");
        bundle.putLong("ownerId", 1L);
        WarehouseAddFragment.actionActivity(costs, (BaseFragment) costs.getSupportFragmentManager().getFragments().get(0), bundle);
        // Builds the warehouse screen from the intent the host just tried to start, so it carries
        // the owner extras in the bundle.
        FragmentLaunch activity = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(costs).getNextStartedActivity()).setup().get();

        final RecyclerView list = activity.findViewById(R.id.recycler_warehouse);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertEquals("Main", ((TextView) activity.findViewById(R.id.tv_warehouse_name)).getText().toString());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Pipe") && Screens.seen(activity, "Tap")));
        // The first warehouse, Main with id 1, is the one whose stock is asked for first.
        assertEquals("1", rig.server.getRequests("/warehouse/searchWarehouseStocks").get(0).params.get("warehouseId"));
    }
}
