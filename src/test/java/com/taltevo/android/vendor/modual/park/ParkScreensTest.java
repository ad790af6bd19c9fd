/*
 * Opens the parking, vehicle, payment-result and bus screens the way their callers do, through
 * static launch helpers or Router URLs, after stubbing on the Backend rule each server path the
 * screen will ask for. Each test then waits with Screens.idleUntil for the answer to be drawn and
 * checks some of three things: the parameters the screen sent, the text and views it shows, and
 * the intent it starts next, read from the Robolectric shadow. A started screen is not run on
 * unless the test builds it itself from the recorded intent, as the card-recharge route test does.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.park.activity.ParkMainActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkMoreActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkOrderRecordActivity;
import com.taltevo.android.vendor.modual.park.activity.TempCardRechargeActivity;
import com.taltevo.android.vendor.modual.park.activity.TempCardRechargeResultActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRechargeActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRechargeResultActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRechargeRouterActivity;
import com.taltevo.android.vendor.modual.park.activity.MyChargeCardActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkPollCardActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkUserCenterActivity;
import com.taltevo.android.vendor.modual.park.activity.UserNoticeActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardChooseActivity;
import com.taltevo.android.vendor.modual.park.activity.VehicleManagerActivity;
import com.taltevo.android.vendor.modual.park.activity.AddModelActivity;
import com.taltevo.android.vendor.modual.park.activity.AddVehicleActivity;
import com.taltevo.android.vendor.modual.park.apply.BrandActivity;
import com.taltevo.android.vendor.modual.park.fragment.CardRechargeFailFragment;
import com.taltevo.android.vendor.modual.park.fragment.CardRechargeSuccessFragment;
import com.taltevo.android.vendor.modual.park.fragment.TempCardRechargeFailFragment;
import com.taltevo.android.vendor.modual.park.fragment.TempCardRechargeSuccessFragment;
import com.taltevo.android.vendor.module.parkbus.ParkBusActivity;
import com.taltevo.parking.rest.parking.ParkingFunctionEnum;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * The parking screens, opened as their callers open them, with the backend stand-in holding their data.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkScreensTest {

    /**
     * Each test sets per-path answers on rig.server and reads what a screen sent through rig.sent
     * or rig.server.getRequests.
     */
    @Rule
    public final Backend rig = new Backend();
    /**
     * A plain activity that launches each screen under test; Screens.started then hands back the
     * started instance.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // setupActivity takes the activity through create, start and resume, so it can start other
        // screens.
        caller = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void myChargeCardsShowTheOwnersCardsAndRechargeOne() throws Exception {
        // Both lots answer monthRechargeFlag 1: recharge is open (MyChargeCardActivity:254).
        rig.server.setResponseJson("/parking/listOwnerCards", "{\"parkingOwnerCardDTOList\":["
                + "{\"id\":1,\"status\":1,\"parkingLotDTO\":{\"id\":11,\"name\":\"Lot A\",\"monthRechargeFlag\":1},"
                + "\"parkingCardDTO\":{\"parkingLotId\":11,\"plateNumber\":\"粤B12345\",\"cardNumber\":\"C1\",\"cardType\":\"Month\",\"cardStatus\":0}},"
                + "{\"id\":2,\"status\":1,\"parkingLotDTO\":{\"id\":12,\"name\":\"Lot B\",\"monthRechargeFlag\":1},"
                + "\"parkingCardDTO\":{\"parkingLotId\":12,\"plateNumber\":\"粤B67890\",\"cardNumber\":\"C2\",\"cardType\":\"Year\",\"cardStatus\":0}}]}");
        MyChargeCardActivity.actionActivity(caller);
        // Both cards come from one listOwnerCards answer, so the list below has exactly two rows.
        MyChargeCardActivity activity = Screens.started(MyChargeCardActivity.class);
        final View root = activity.getWindow().getDecorView();

        // Plates are stored without a separator but shown with a middle dot after the second
        // character: "粤B67890" is drawn as "粤B·67890".
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "粤B·67890")));
        assertTrue(Screens.visible(root, Screens.withText(root, "Lot A")));
        assertTrue(Screens.visible(root, Screens.withText(root, "Year")));

        // Row 1 is the second card, C2 of Lot B; its charge button must start CardRechargeActivity
        // with that card carried as JSON in the "json" extra.
        Screens.tap(root, ((RecyclerView) activity.findViewById(R.id.rv_list)).getChildAt(1).findViewById(R.id.tv_park_card_charge));
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(recharge.getStringExtra("json").contains("C2"));
    }

    @Test
    public void vehicleManagerShowsTheVehiclesOfItsLotAndOwnerAndTheirMenu() throws Exception {
        // The first vehicle has defaultCarFlag 1 and the second 0; the brand and series of each
        // are joined with a space on screen.
        rig.server.setResponseJson("/parking/listParkingCarVerifications", "{\"requests\":["
                + "{\"id\":1,\"plateNumber\":\"粤B12345\",\"carBrand\":\"Audi\",\"carSerieName\":\"A4\",\"status\":2,\"defaultCarFlag\":1},"
                + "{\"id\":2,\"plateNumber\":\"粤B67890\",\"carBrand\":\"BMW\",\"carSerieName\":\"X3\",\"status\":3,\"defaultCarFlag\":0}]}");
        // The two longs go out as the parkingLotId and ownerId of the list request, checked just
        // below as "7" and "9".
        VehicleManagerActivity.actionActivity(caller, 7L, 9L);
        VehicleManagerActivity activity = Screens.started(VehicleManagerActivity.class);

        RecordedRequest sent = rig.sent("/parking/listParkingCarVerifications");
        assertEquals("7", sent.params.get("parkingLotId"));
        assertEquals("9", sent.params.get("ownerId"));
        final View root = activity.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "粤B·12345")));
        assertTrue(Screens.shows(root, "Audi A4"));
        // The default marker shows because one vehicle in the list has defaultCarFlag 1.
        assertTrue(Screens.visible(root, activity.findViewById(R.id.iv_default_vehicle)));
        // The add-vehicle entry stays visible while vehicles are listed.
        assertTrue(Screens.visible(root, Screens.withText(root, activity.getString(R.string.park_add_vehicle))));

        // The first vehicle is the default one: its menu offers only to delete it.
        Screens.tap(root, activity.findViewById(R.id.iv_more));
        // The menu opens as a dialog, so its entries are searched in the latest dialog's window
        // rather than in the activity.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.shows(menu, activity.getString(R.string.delete_vehicle)));
        assertFalse(Screens.shows(menu, activity.getString(R.string.setting_default_vehicle)));
    }

    /** A model picked for a new vehicle goes to the add form only; the car on show keeps its model. */
    @Test
    public void pickingAModelForANewVehicleSendsNoChangeForTheCarShown() throws Exception {
        // One vehicle only, so the text "Audi A4" can belong to nothing but this car.
        rig.server.setResponseJson("/parking/listParkingCarVerifications", "{\"requests\":"
                + "[{\"id\":1,\"plateNumber\":\"粤B12345\",\"carBrand\":\"Audi\",\"carSerieName\":\"A4\",\"status\":2,\"defaultCarFlag\":1}]}");
        VehicleManagerActivity.actionActivity(caller, 7L, 9L);
        VehicleManagerActivity manager = Screens.started(VehicleManagerActivity.class);
        View root = manager.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Audi A4")));

        Screens.tap(root, manager.getString(R.string.park_add_vehicle));
        // The add form, brand list and model form are each taken from the intent their parent
        // started, so the chain runs manager, form, brands, model.
        AddVehicleActivity form = Screens.next(manager, AddVehicleActivity.class);
        Screens.tap(form, R.id.brand_container);
        BrandActivity brands = Screens.next(form, BrandActivity.class);
        // The add action of the brand list's options menu opens a form for typing a brand and
        // series by hand.
        shadowOf(brands).clickMenuItem(R.id.action_add);
        AddModelActivity model = Screens.next(brands, AddModelActivity.class);
        ((TextView) model.findViewById(R.id.et_brand)).setText("BMW");
        ((TextView) model.findViewById(R.id.et_car_series)).setText("X5");
        // Confirming hands "BMW" and "X5" back to the add form, which shows them joined as "BMW
        // X5".
        Screens.tap(model, R.id.btn_confirm);

        assertTrue(Screens.shows(form, "BMW X5"));
        // Idling first runs any request the confirm queued, so an empty updateCarInfo list means
        // none was made, not that it was still pending.
        Screens.idle();
        assertTrue(rig.server.getRequests("/parking/updateCarInfo").isEmpty());
    }

    @Test
    public void pollCardQueriesEachMonthCardLotForThePlate() throws Exception {
        // Two month-card lots, and an empty card list as the answer for every lot, so no lot finds
        // the plate.
        rig.server.setResponseJson("/parking/listMonthCardParkingLots", "[{\"id\":1,\"name\":\"Lot A\"},{\"id\":2,\"name\":\"Lot B\"}]");
        rig.server.setResponseJson("/parking/getParkingCards", "[]");
        // Started for a result with request code 1 and the plate the screen searches for.
        ParkPollCardActivity.actionActivityForResult(caller, "粤B12345", 1);
        ParkPollCardActivity activity = Screens.started(ParkPollCardActivity.class);

        // One getParkingCards call per lot is expected, two in all, sent in the order the lots
        // came back: lot 1 first, then lot 2.
        assertTrue(Screens.idleUntil(() -> rig.server.getRequests("/parking/getParkingCards").size() == 2));
        List<RecordedRequest> sent = rig.server.getRequests("/parking/getParkingCards");
        assertEquals("1", sent.get(0).params.get("parkingLotId"));
        assertEquals("2", sent.get(1).params.get("parkingLotId"));
        assertEquals("粤B12345", sent.get(1).params.get("plateNumber"));
        assertTrue(Screens.seen(activity, "Lot A"));
        assertTrue(Screens.seen(activity, "Lot B"));
        // no lot knows the plate: each row says its lot was searched, not that a card was found
        View root = activity.getWindow().getDecorView();
        // The count of "Searched" among the shown texts must reach 2, one per lot row.
        assertTrue(Screens.idleUntil(() -> Collections.frequency(Screens.shownTexts(root, root), "Searched") == 2));
        assertFalse(Screens.shows(root, "Found"));
    }

    @Test
    public void parkingIndexShowsThePaySectionAndTwoFunctionsOfTheFirstLotAndOpensEach() throws Exception {
        // Lot A takes temporary fees (tempfeeFlag 1): its Pay section shows (TempCardRechargeView:174).
        rig.server.setResponseJson("/parking/listParkingLots", "[{\"id\":11,\"name\":\"Lot A\",\"tempfeeFlag\":1,\"funcSequence\":[4,5]},"
                + "{\"id\":12,\"name\":\"Lot B\",\"funcSequence\":[3]}]");
        // Two verified vehicles (status 2) are on file for the owner.
        rig.server.setResponseJson("/parking/listParkingCarVerifications", "{\"requests\":["
                + "{\"id\":1,\"plateNumber\":\"粤B12345\",\"status\":2},{\"id\":2,\"plateNumber\":\"粤B67890\",\"status\":2}]}");
        // Router.open returns true only when the URL resolves; the test requires the index route
        // to do so.
        assertTrue(Router.open(caller, "zl://parking/index"));
        ParkMainActivity activity = Screens.started(ParkMainActivity.class);
        final View root = activity.getWindow().getDecorView();

        // The lot list is asked with ownerId "1", and the card-request config is then asked for
        // the first lot of the answer, id 11.
        assertEquals("1", rig.sent("/parking/listParkingLots").params.get("ownerId"));
        assertEquals("11", rig.sent("/parking/getParkingRequestCardConfig").params.get("parkingLotId"));
        String searchCar = activity.getString(R.string.search_vehicle);
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, searchCar)));
        // The charge-card entry, which Lot B's sequence alone would add, must be absent.
        assertFalse(Screens.shows(root, activity.getString(R.string.generation_of_charge_card)));
        assertTrue(Screens.visible(root, Screens.withText(root, activity.getString(R.string.pay))));

        // Each function's title opens ParkMoreActivity with the function's enum code as a byte in
        // "function_type"; getByteExtra returns 0 when the extra is missing.
        for (ParkingFunctionEnum function : new ParkingFunctionEnum[] {ParkingFunctionEnum.SEARCH_CAR, ParkingFunctionEnum.LOCK_CAR}) {
            Screens.tap(root, activity.getString(function == ParkingFunctionEnum.SEARCH_CAR ? R.string.search_vehicle : R.string.lock_vehicle));
            Intent more = shadowOf(activity).getNextStartedActivity();
            assertEquals(ParkMoreActivity.class.getName(), more.getComponent().getClassName());
            assertEquals(function.getCode().byteValue(), more.getByteExtra("function_type", (byte) 0));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out: 1080 px wide, so each function is 22% of it
    public void parkingIndexWithSevenFunctionsOpensEachWhereTheRowIsScrolledTo() throws Exception {
        // The lot is below its card limit (monthCardMaxRequestFlag 0), so Apply goes on (ParkUtil:369).
        UserInfoCache.logon("13800000000", 86, null);
        // One lot with all seven functions; its invoice and VIP URLs are what the two
        // WebViewActivity entries open.
        rig.server.setResponseJson("/parking/listParkingLots", "[{\"id\":11,\"ownerId\":1,\"name\":\"Lot A\",\"employeeRequestFlag\":1,\"monthCardMaxRequestFlag\":0,"
                + "\"funcSequence\":[1,2,3,4,5,6,7],\"invoiceUrl\":\"https://lot.test/invoice\",\"vipParkingUrl\":\"https://lot.test/vip?a=1\"}]");
        // The index also asks for rental orders on this path, answered with an empty bill list.
        rig.server.setResponseJson("/rental/listRentalOrders", "{\"rentalBills\":[]}");
        assertTrue(Router.open(caller, "zl://parking/index"));
        ParkMainActivity activity = Screens.started(ParkMainActivity.class);
        final View root = activity.getWindow().getDecorView();
        HorizontalScrollView row = activity.findViewById(R.id.hsv_Container);
        // titles and opens are paired by index: titles[1] (invoice) must open WebViewActivity,
        // titles[2] to titles[4] ParkMoreActivity, titles[6] UserNoticeActivity.
        int[] titles = {R.string.apply_recharge_card, R.string.open_invoice, R.string.generation_of_charge_card,
                R.string.search_vehicle, R.string.lock_vehicle, R.string.vip_park_reservation, R.string.user_instructions};
        Class<?>[] opens = {ApplyCardChooseActivity.class, WebViewActivity.class, ParkMoreActivity.class,
                ParkMoreActivity.class, ParkMoreActivity.class, WebViewActivity.class, UserNoticeActivity.class};
        // Waiting for the last title, titles[6], means the whole row has been built before any
        // tap.
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, activity.getString(titles[6]))));

        for (int i = 0; i < titles.length; i++) {
            TextView title = Screens.withText(root, activity.getString(titles[i]));
            // At 22% of 1080 px each cell is about 238 px wide, so seven cells span about 1663 px
            // and the last ones lie past the right edge; scrolling to the cell's left edge brings
            // it into view before the tap.
            row.scrollTo(((View) title.getParent()).getLeft(), 0);
            Screens.tap(root, title);
            // Some taps start their screen only after more looper work, so this waits until an
            // intent is queued.
            assertTrue(Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
            // getNextStartedActivity removes the intent it returns, so the next round's peek sees
            // only the intent of its own tap.
            assertEquals(opens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void parkHomeShowsTheMonthCardsAndOpensTheUserCentreAndTheLotSwitch() throws Exception {
        // Two lots in all, but only Lot A has month cards, and the owner holds two of its cards.
        rig.server.setResponseJson("/parking/listParkingLots", "[{\"id\":11,\"name\":\"Lot A\"},{\"id\":12,\"name\":\"Lot B\"}]");
        rig.server.setResponseJson("/parking/listMonthCardParkingLots", "[{\"id\":11,\"name\":\"Lot A\"}]");
        rig.server.setResponseJson("/parking/listOwnerCards", "{\"parkingOwnerCardDTOList\":["
                + "{\"id\":1,\"status\":1,\"parkingLotDTO\":{\"id\":11,\"name\":\"Lot A\"},\"parkingCardDTO\":{\"plateNumber\":\"粤B12345\"}},"
                + "{\"id\":2,\"status\":1,\"parkingLotDTO\":{\"id\":11,\"name\":\"Lot A\"},\"parkingCardDTO\":{\"plateNumber\":\"粤B67890\"}}]}");
        assertTrue(Router.open(caller, "zl://parking/index"));
        ParkMainActivity activity = Screens.started(ParkMainActivity.class);
        final View root = activity.getWindow().getDecorView();

        // The cards sit in a ViewPager; the first page shows the first plate.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "粤B·12345")));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        assertTrue(Screens.seen(activity, "粤B·67890"));
        Screens.tap(root, activity.getString(R.string.park_all_cards));
        assertEquals(MyChargeCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Screens.tap(root, activity.findViewById(R.id.civ_avatar));
        assertEquals(ParkUserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Lot B must not be seen before the switch, so its appearance afterwards proves the dialog
        // choice took effect.
        assertFalse(Screens.seen(activity, "Lot B"));
        Screens.tap(root, activity.getString(R.string.park_lot_switch));
        // The lot switch opens a dialog listing the lots; tapping "Lot B" in it makes that lot
        // current.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lot B");
        assertTrue(Screens.seen(activity, "Lot B"));
    }

    @Test
    public void failedMonthCardRechargeShowsTheServersReason() throws Exception {
        // Status 3 with an errorDescription is answered, and the screen must show that text as the
        // failure reason.
        rig.server.setResponseJson("/parking/getRechargeOrderResult", "{\"status\":3,\"errorDescription\":\"card expired\"}");
        // The orderId query parameter of the route is passed on unchanged as the orderId of the
        // result request.
        assertTrue(Router.open(caller, "zl://parking/monthCardRechargeStatus?orderId=77"));
        final CardRechargeResultActivity activity = Screens.started(CardRechargeResultActivity.class);

        assertEquals("77", rig.sent("/parking/getRechargeOrderResult").params.get("orderId"));
        // The fail tips view exists only once the fail fragment has been added, so waiting for it
        // waits for the answer.
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.tv_fail_tips) != null));
        assertEquals("card expired", ((TextView) activity.findViewById(R.id.tv_fail_tips)).getText().toString());
        // The month-card result screen hosts its fragment in content_container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof CardRechargeFailFragment);
    }

    /** Job: a monthly card's pay link asks the order's result under the current community, not the order's id. */
    @Test
    public void monthCardRechargeResultAsksTheOrderUnderItsCommunity() throws Exception {
        rig.server.setResponseJson("/parking/getRechargeOrderResult", "{\"status\":3,\"errorDescription\":\"card expired\"}");
        assertTrue(Router.open(caller, "zl://parking/monthCardRechargeStatus?orderId=97"));
        Screens.started(CardRechargeResultActivity.class);

        // Besides the route's orderId, the result request must carry ownerId "1".
        com.taltevo.stubserver.RecordedRequest sent = rig.sent("/parking/getRechargeOrderResult");
        assertEquals("97", sent.params.get("orderId"));
        assertEquals("1", sent.params.get("ownerId"));
    }

    @Test
    public void rechargedMonthCardShowsThePlateAndMonthsAndNoInvoiceOrValidityItHasNot() throws Exception {
        // Paid, with invoiceFlag 1 (not InvoiceFlag.NEED) and no end period.
        rig.server.setResponseJson("/parking/getRechargeOrderResult", "{\"status\":1,\"plateNumber\":\"粤B12345\",\"monthCount\":3,\"invoiceFlag\":1}");
        assertTrue(Router.open(caller, "zl://parking/monthCardRechargeStatus?orderId=79"));
        final CardRechargeResultActivity activity = Screens.started(CardRechargeResultActivity.class);

        // Both conditions are needed: the success fragment may be added before its views exist.
        assertTrue(Screens.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof CardRechargeSuccessFragment && activity.findViewById(R.id.tv_card_number) != null));
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_card_number)).getText().toString());
        assertEquals("粤B12345", ((TextView) activity.findViewById(R.id.tv_plate_number)).getText().toString());
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.seen(activity, activity.getString(R.string.park_temp_payment_success_tip)));
        // With that invoiceFlag the apply-invoice button stays hidden, and without an end period
        // the validity line stays hidden too.
        assertFalse(Screens.visible(root, activity.findViewById(R.id.smb_apply_invoice)));
        assertFalse(Screens.visible(root, activity.findViewById(R.id.tv_validity_period)));
    }

    @Test
    public void failedTemporaryFeeShowsTheServersReason() throws Exception {
        // The temporary-fee result uses the same order-result path as the month card, reached here
        // through the tempFee route.
        rig.server.setResponseJson("/parking/getRechargeOrderResult", "{\"status\":3,\"errorDescription\":\"gate offline\"}");
        assertTrue(Router.open(caller, "zl://parking/tempFeeStatus?orderId=80"));
        final TempCardRechargeResultActivity activity = Screens.started(TempCardRechargeResultActivity.class);

        // Unlike the month-card result, this screen adds its fragment straight to
        // android.R.id.content.
        assertTrue(Screens.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof TempCardRechargeFailFragment && activity.findViewById(R.id.tv_fail_tips) != null));
        assertEquals("gate offline", ((TextView) activity.findViewById(R.id.tv_fail_tips)).getText().toString());
        // the result's words lie under the title bar, not on it
        View root = activity.getWindow().getDecorView();
        View bar = activity.findViewById(R.id.base_toolbar);
        View tips = activity.findViewById(R.id.tv_fail_tips);
        View detail = activity.findViewById(R.id.tv_detail);
        // Positions are compared only after all three views are checked visible.
        assertTrue(Screens.visible(root, bar) && Screens.visible(root, tips) && Screens.visible(root, detail));
        // getLocationInWindow fills index 1 with the view's top y: with the bar at y 63 and 147 px
        // high, tips and detail must each start at y 210 or lower on screen.
        int[] barAt = new int[2];
        int[] tipsAt = new int[2];
        int[] detailAt = new int[2];
        bar.getLocationInWindow(barAt);
        tips.getLocationInWindow(tipsAt);
        detail.getLocationInWindow(detailAt);
        // On failure the message gives both tops and the bar's top.
        assertTrue(tipsAt[1] + ", " + detailAt[1] + " on the bar at " + barAt[1],
                tipsAt[1] >= barAt[1] + bar.getHeight() && detailAt[1] >= barAt[1] + bar.getHeight());
    }

    @Test
    public void paidTemporaryFeeShowsThePlateAndNoInvoiceButton() throws Exception {
        // Paid (status 1) with invoiceFlag 1, so the success fragment shows and the invoice button
        // must stay hidden.
        rig.server.setResponseJson("/parking/getRechargeOrderResult", "{\"status\":1,\"plateNumber\":\"粤B12345\",\"price\":12,\"invoiceFlag\":1}");
        assertTrue(Router.open(caller, "zl://parking/tempFeeStatus?orderId=78"));
        final TempCardRechargeResultActivity activity = Screens.started(TempCardRechargeResultActivity.class);

        // The orderId of the tempFee route is sent as is, as with the month-card route.
        assertEquals("78", rig.sent("/parking/getRechargeOrderResult").params.get("orderId"));
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.tv_plate_number) != null));
        assertEquals("粤B12345", ((TextView) activity.findViewById(R.id.tv_plate_number)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TempCardRechargeSuccessFragment);
        assertFalse(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.smb_apply_invoice)));
    }

    @Test
    public void cardRechargeRouteHandsAValidCardToTheRechargeScreen() throws Exception {
        // The route names lot 12, which is Lot B in this list, and the plate's card C1 has
        // cardStatus 0.
        rig.server.setResponseJson("/parking/listParkingLots", "[{\"id\":11,\"name\":\"Lot A\"},{\"id\":12,\"name\":\"Lot B\"}]");
        rig.server.setResponseJson("/parking/getParkingCards", "[{\"cardNumber\":\"C1\",\"plateNumber\":\"粤B12345\",\"cardStatus\":0}]");
        assertTrue(Router.open(caller, "zl://parking/card-recharge?parkingLotId=12&plateNumber=粤B12345"));
        final CardRechargeRouterActivity router = Screens.started(CardRechargeRouterActivity.class);

        // The router screen finishes once it has started the recharge screen.
        assertTrue(Screens.idleUntil(router::isFinishing));
        // Robolectric records started intents without creating their activities, so the recharge
        // screen is built here from the router's intent.
        CardRechargeActivity recharge = Robolectric.buildActivity(CardRechargeActivity.class,
                shadowOf(router).getNextStartedActivity()).setup().get();
        assertEquals("Lot B", ((TextView) recharge.findViewById(R.id.tv_park_name)).getText().toString());
        // The recharge screen asks for rates with the card number it was handed, C1.
        assertEquals("C1", rig.sent("/parking/listParkingRechargeRates").params.get("cardNo"));
    }

    @Test
    public void orderRecordListsTheRechargeOrders() throws Exception {
        // One order has rechargeType 1 and the other 0; both must be listed.
        rig.server.setResponseJson("/parking/listParkingRechargeOrders", "{\"orders\":[{\"id\":1,\"rechargeType\":1,\"plateNumber\":\"粤B1\"},"
                + "{\"id\":2,\"rechargeType\":0,\"plateNumber\":\"粤B2\"}]}");
        ParkOrderRecordActivity.actionActivity(caller, null, 1L);
        ParkOrderRecordActivity activity = Screens.started(ParkOrderRecordActivity.class);

        final RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waiting on the adapter count of 2 checks that neither recharge type is filtered out.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(Screens.seen(activity, "粤B1") && Screens.seen(activity, "粤B2"));
    }

    /** The fee page's refresh answered with an error ("Gate offline", Retry): Retry asks for the fee again. */
    @Test
    public void temporaryFeeErrorPageRetryAsksForTheFeeAgain() throws Exception {
        // Every fee request fails with code 500, including the retry, so only the request count
        // shows that Retry worked.
        rig.server.setError("/parking/getParkingTempFee", 500, "Gate offline");
        // The fee and lot DTOs are parsed from JSON with GsonHelper; refreshTime 1 lets the page
        // ask for a refresh soon after it opens.
        TempCardRechargeActivity.actionActivity(caller,
                com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson("{\"plateNumber\":\"粤B12345\",\"price\":5,\"refreshTime\":1}", com.taltevo.parking.rest.parking.ParkingTempFeeDTO.class),
                com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson("{\"id\":11,\"ownerId\":1,\"name\":\"Lot A\"}", com.taltevo.parking.rest.parking.ParkingLotDTO.class), "粤B12345");
        TempCardRechargeActivity activity = Screens.started(TempCardRechargeActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1)); // the page asks for a refresh after refreshTime
        // Tapping Refresh in that prompt sends the first fee request, which fails.
        Screens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.refresh));
        View root = activity.getWindow().getDecorView();
        String retry = activity.getString(R.string.retry);
        // The error page shows the server's description together with a Retry entry.
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Gate offline") && Screens.shows(root, retry)));

        Screens.tap(root, retry);

        // A second fee request proves that Retry asked again.
        assertTrue(Screens.idleUntil(() -> rig.server.getRequests("/parking/getParkingTempFee").size() == 2));
    }

    /** The bus keys answered with an error: the error page's Refresh asks for them again. */
    @Test
    public void parkBusErrorPageRefreshLoadsAgain() throws Exception {
        // Every request for the bus keys fails, so the page ends on its error view with a Refresh
        // entry.
        rig.server.setError("/aclink/listBusAccessQRKey", 500, "Server busy");
        ParkBusActivity.actionActivity(caller, "Shuttle");
        ParkBusActivity activity = Screens.started(ParkBusActivity.class);
        final View root = activity.getWindow().getDecorView();
        String refresh = activity.getString(R.string.aclink_park_bus_refresh);
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, refresh)));

        Screens.tap(root, refresh);

        // A second request to the keys path proves that Refresh loaded again.
        assertTrue(Screens.idleUntil(() -> rig.server.getRequests("/aclink/listBusAccessQRKey").size() == 2));
    }

    @Test
    public void parkBusShowsTheBusQrKeysUnderItsTitle() throws Exception {
        // Two keys, each with a door name that the page shows as its label.
        rig.server.setResponseJson("/aclink/listBusAccessQRKey", "{\"keys\":["
                + "{\"id\":1,\"qrDriver\":\"zuolin\",\"doorName\":\"Bus 1\",\"qrCodeKey\":\"k1\"},"
                + "{\"id\":2,\"qrDriver\":\"zuolin\",\"doorName\":\"Bus 2\",\"qrCodeKey\":\"k2\"}]}");
        ParkBusActivity.actionActivity(caller, "Shuttle");
        ParkBusActivity activity = Screens.started(ParkBusActivity.class);
        final View root = activity.getWindow().getDecorView();

        // The second argument of actionActivity becomes the screen's title.
        assertEquals("Shuttle", activity.getTitle().toString());
        assertNotNull(rig.sent("/aclink/listBusAccessQRKey"));
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Bus 1")));
        // Beyond being drawn, the first key's label must be visible on screen.
        assertTrue(Screens.visible(root, Screens.withText(root, "Bus 1")));
    }
}
