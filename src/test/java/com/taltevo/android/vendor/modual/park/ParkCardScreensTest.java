/*
 * Each test launches a card, fee or vehicle screen from a bare caller with the JSON or DTO its
 * callers pass, built through json. It then checks the shown text, the request recorded by the
 * Backend rule's stub server, the next started intent or the activity result. setUp saves PLATE
 * with ParkUtil before every test, so screens that start from the saved plate see it without
 * typing: adding a card, searching a car and adding a vehicle. Two rates are primed, One month at
 * 100 and Half year at 500; order tests pick Half year, so the token sent must be t2. Tests that
 * open a pay page also check how many orders the stub received.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.park.activity.AddChargeCardActivity;
import com.taltevo.android.vendor.modual.park.activity.AddVehicleActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRenewalActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkApplyChargeActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkMoreActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkPollCardActivity;
import com.taltevo.android.vendor.modual.park.activity.PlateChangeActivity;
import com.taltevo.android.vendor.modual.park.search.SearchCarActivity;
import com.taltevo.android.vendor.modual.park.activity.TempCardRechargeActivity;
import com.taltevo.android.vendor.modual.park.activity.UploadVehicleActivity;
import com.taltevo.android.vendor.modual.park.activity.VehicleInfoActivity;
import com.taltevo.android.vendor.modual.park.bean.PaymentConfirmParameter;
import com.taltevo.android.vendor.modual.park.bean.PlateChangeParameter;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingFunctionEnum;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingTempFeeDTO;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The parking screens about cards, fees and the user's vehicles, opened as their callers open them,
 * with the plate the user entered last saved as the app saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkCardScreensTest {

    /**
     * The plate saved in setUp and used in card and fee JSON; screens that group it show 粤B·12345.
     */
    private static final String PLATE = "粤B12345";
    /**
     * Lot id 11 and name Lot A, the values the order parameters and the displayed lot names are
     * checked against.
     */
    private static final String LOT = "{\"id\":11,\"ownerId\":1,\"name\":\"Lot A\"}";
    /**
     * Two rates with tokens t1 and t2; choosing Half year must send t2, and One month's 100 is the
     * price shown first.
     */
    private static final String RATES = "[{\"rateToken\":\"t1\",\"rateName\":\"One month\",\"monthCount\":1,\"price\":100},"
            + "{\"rateToken\":\"t2\",\"rateName\":\"Half year\",\"monthCount\":6,\"price\":500}]";

    @Rule
    public final Backend rig = new Backend();
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // A fresh caller for each test keeps intents started earlier out of the checks.
        caller = Robolectric.setupActivity(Activity.class);
        // Saved before any screen opens, since the screens read the saved plate when they start.
        ParkUtil.savePlateNumber(caller, PLATE);
    }

    /**
     * Parses the test JSON with the app's own Gson helper, so the DTOs are built the way the app
     * builds them.
     */
    private static <T> T json(String json, Class<T> type) {
        return GsonHelper.fromJson(json, type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addChargeCardLooksUpTheCardsOfTheSavedPlate() throws Exception {
        AddChargeCardActivity.actionActivity(caller);
        AddChargeCardActivity activity = Screens.started(AddChargeCardActivity.class);

        // The province character of the saved plate shows in the plate boxes.
        assertTrue(Screens.seen(activity, "粤"));
        // Next starts the poll screen with the saved plate as its plate_number extra.
        Screens.tap(activity, R.id.smb_next);
        Intent poll = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkPollCardActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals(PLATE, poll.getStringExtra("plate_number"));
    }

    @Test
    public void cardRenewalShowsTheCardAndItsRatesAndOrdersTheChosenOne() throws Exception {
        rig.server.setResponseJson("/parking/listParkingRechargeRates", RATES);
        // The card takes online payment (isSupportOnlinePaid 1), so Confirm orders (CardRenewalActivity:350).
        ParkingCardDTO card = json("{\"parkingLotId\":11,\"plateNumber\":\"" + PLATE + "\",\"cardNumber\":\"C1\",\"cardType\":\"Month\","
                + "\"isSupportOnlinePaid\":1}", ParkingCardDTO.class);
        // The card, null, and the LOT DTO, matching the renewal launcher's order of arguments.
        CardRenewalActivity.actionActivity(caller, card, null, json(LOT, ParkingLotDTO.class));
        CardRenewalActivity activity = Screens.started(CardRenewalActivity.class);
        final View root = activity.getWindow().getDecorView();

        // Rates are requested by the card's number, C1, sent as cardNo.
        assertEquals("C1", rig.sent("/parking/listParkingRechargeRates").params.get("cardNo"));
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Half year")));
        assertTrue(Screens.visible(root, Screens.withText(root, "One month")));
        // The plate is shown grouped, with a middle dot after the province and letter.
        assertTrue(Screens.visible(root, Screens.withText(root, "粤B·12345")));
        assertTrue(Screens.visible(root, Screens.withText(root, "Lot A")));
        // The no-network text may be absent or merely hidden; after a good load it must not show.
        TextView noNetwork = Screens.withText(root, activity.getString(R.string.load_no_network));
        assertTrue(noNetwork == null || !Screens.visible(root, noNetwork));

        // The payUrl uses the app's own scheme; following it is the started activity awaited
        // below.
        String paid = "{\"orderId\":78,\"payUrl\":\"zl://parking/monthCardRechargeStatus?orderId=78\"}";
        rig.server.setResponseJson("/parking/createParkingRechargeGeneralOrder", paid);
        // A second order on the same tap would be answered too, and open a second pay page.
        rig.server.setResponseJson("/parking/createParkingRechargeOrder", paid);
        // Selects Half year, then confirms.
        Screens.tap(root, "Half year");
        Screens.tap(root, activity.getString(R.string.confirm));
        // The general order carries the chosen rate's token, t2, and the card number C1.
        RecordedRequest order = rig.sent("/parking/createParkingRechargeGeneralOrder");
        assertEquals("t2", order.params.get("rateToken"));
        assertEquals("C1", order.params.get("cardNumber"));
        // Idles until the first pay screen has started, taking it off the queue.
        assertTrue(Screens.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null));
        // Waits 500 ms more, so a late second order or a second start would have time to show.
        Screens.idleFor(500);
        // Exactly one general order and no plain order: one tap sends one order.
        assertEquals(1, rig.server.getRequests("/parking/createParkingRechargeGeneralOrder").size());
        assertEquals(0, rig.server.getRequests("/parking/createParkingRechargeOrder").size());
        // No second started activity is left queued after the first was taken.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void temporaryFeeShowsThePriceAndOrdersItsPayment() throws Exception {
        // A fee of 12 with order token tok.
        ParkingTempFeeDTO fee = json("{\"plateNumber\":\"" + PLATE + "\",\"price\":12,\"orderToken\":\"tok\"}", ParkingTempFeeDTO.class);
        TempCardRechargeActivity.actionActivity(caller, fee, json(LOT, ParkingLotDTO.class), PLATE);
        TempCardRechargeActivity activity = Screens.started(TempCardRechargeActivity.class);
        assertEquals(PLATE, text(activity, R.id.tv_plate_number));
        // The price is shown as the plain number 12.
        assertEquals("12", text(activity, R.id.tv_price));

        // Primed after opening, since the order is only sent on confirm.
        rig.server.setResponseJson("/parking/createParkingTempGeneralOrder", "{\"orderId\":77}");
        assertTrue(Screens.seen(activity, "12"));
        Screens.tap(activity, R.id.btn_confirm);
        RecordedRequest sent = rig.sent("/parking/createParkingTempGeneralOrder");
        assertEquals("tok", sent.params.get("orderToken"));
        // The order names the lot by LOT's id, 11.
        assertEquals("11", sent.params.get("parkingLotId"));
    }

    /** At a lot that discounts its temporary fee, the fee shows its original price struck through beside the price to pay. */
    @Test
    public void discountedTemporaryFeeShowsItsStruckOriginalPrice() throws Exception {
        // An original price of 15 above the 12 to pay.
        ParkingTempFeeDTO fee = json("{\"plateNumber\":\"" + PLATE + "\",\"price\":12,\"originalPrice\":15,\"orderToken\":\"tok\"}", ParkingTempFeeDTO.class);
        // tempFeeDiscountFlag 1 is added to LOT to turn on the struck original price.
        String lot = LOT.replace("}", ",\"tempFeeDiscountFlag\":1}");
        TempCardRechargeActivity.actionActivity(caller, fee, json(lot, ParkingLotDTO.class), PLATE);
        TempCardRechargeActivity activity = Screens.started(TempCardRechargeActivity.class);

        TextView original = activity.findViewById(R.id.tv_original_price);
        // The original price text is original_price_format filled with 15 and must be visible.
        assertEquals(activity.getString(R.string.original_price_format, "15"), original.getText().toString());
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), original));
        Spanned text = (Spanned) original.getText();
        // Exactly one strikethrough span covers the range from where 15 starts to the end of the
        // text.
        assertEquals(1, text.getSpans(text.toString().indexOf("15"), text.length(), StrikethroughSpan.class).length);
        // The price to pay stays 12 beside the struck original.
        assertEquals("12", text(activity, R.id.tv_price));
    }

    @Test
    public void plateChangeShowsTheCardsPlateAndLot() {
        PlateChangeParameter parameter = json("{\"parkingLotId\":11,\"parkingLotName\":\"Lot A\",\"plateNumber\":\"" + PLATE
                + "\",\"plateOwnerPhone\":\"13800001234\",\"cardType\":\"Month\",\"ownerId\":1}", PlateChangeParameter.class);
        PlateChangeActivity.actionActivity(caller, parameter);
        PlateChangeActivity activity = Screens.started(PlateChangeActivity.class);

        // PLATE is shown grouped, with Lot A and Month from the parameter.
        assertEquals("粤B·12345", text(activity, R.id.tv_plate_number));
        assertEquals("Lot A", text(activity, R.id.tv_park_name));
        assertEquals("Month", text(activity, R.id.tv_card_type));
    }

    /** Change plate: the card's plate, then the plate boxes and Submit, the keyboard at the bottom; a touch on the page outside it hides it. */
    @Test
    public void plateChangeHidesTheKeyboardOnATouchOutsideIt() throws Exception {
        PlateChangeActivity.actionActivity(caller, json("{\"parkingLotId\":11,\"parkingLotName\":\"Lot A\",\"plateNumber\":\"" + PLATE
                + "\",\"plateOwnerPhone\":\"13800001234\",\"cardType\":\"Month\",\"ownerId\":1}", PlateChangeParameter.class));
        PlateChangeActivity activity = Screens.started(PlateChangeActivity.class);
        View root = activity.getWindow().getDecorView();
        View keyboard = activity.findViewById(R.id.keyboard_number_view);
        assertTrue(Screens.visible(root, keyboard));
        // Window locations of the plate text, submit and the keyboard; index 1 of each array is
        // the y coordinate.
        int[] plate = new int[2], submit = new int[2], keys = new int[2];
        activity.findViewById(R.id.tv_plate_number).getLocationInWindow(plate);
        activity.findViewById(R.id.tv_submit).getLocationInWindow(submit);
        keyboard.getLocationInWindow(keys);
        // Top to bottom: plate above submit, and submit's bottom more than 40 px above the
        // keyboard's top, leaving a gap for the touch below.
        assertTrue(plate[1] < submit[1] && submit[1] + activity.findViewById(R.id.tv_submit).getHeight() < keys[1] - 40);

        long now = android.os.SystemClock.uptimeMillis();
        // A touch down at x 540, 20 px above the keyboard's top, lands in that gap and so outside
        // the keyboard.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 540, keys[1] - 20, 0);
        root.dispatchTouchEvent(down);
        // Returns the obtained event to the pool once it has been dispatched.
        down.recycle();

        assertFalse(Screens.visible(root, keyboard));
    }

    @Test
    public void searchCarFindsTheSavedPlateAndOpensItsLocation() throws Exception {
        rig.server.setResponseJson("/parking/getCarLocation", "{\"parkingName\":\"Lot A\",\"spaceNo\":\"B-12\"}");
        // ParkMoreActivity opened on its search-car function with LOT and null.
        ParkMoreActivity.actionActivity(caller, ParkingFunctionEnum.SEARCH_CAR.getCode(), json(LOT, ParkingLotDTO.class), null);
        ParkMoreActivity activity = Screens.started(ParkMoreActivity.class);
        final View root = activity.getWindow().getDecorView();
        assertTrue(Screens.visible(root, Screens.withText(root, activity.getString(R.string.search_vehicle))));

        // Confirm searches with the saved plate without any typing.
        Screens.tap(root, activity.findViewById(R.id.smb_confirm));
        assertEquals(PLATE, rig.sent("/parking/getCarLocation").params.get("plateNumber"));
        assertTrue(Screens.idleUntil(() -> {
            // peek leaves the intent queued, so the condition can be polled repeatedly without
            // consuming it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && SearchCarActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    @Test
    public void applyChargeShowsTheApprovedRequestsRatesAndOrdersTheChosenOne() throws Exception {
        // The request info answers with card C9, which the rates request must then use.
        rig.server.setResponseJson("/parking/getOpenCardRequestInfo", "{\"parkingLotId\":11,\"parkingLotName\":\"Lot A\",\"plateNumber\":\""
                + PLATE + "\",\"cardNumber\":\"C9\"}");
        rig.server.setResponseJson("/parking/listParkingRechargeRates", RATES);
        // parkinglotId is spelled as in the parameter's JSON; requestId 5 must be sent to the
        // request info path.
        PaymentConfirmParameter parameter = json("{\"ownerId\":1,\"parkinglotId\":11,\"plateNumber\":\"" + PLATE + "\",\"requestId\":5}",
                PaymentConfirmParameter.class);
        // Started for a result with request code 1.
        ParkApplyChargeActivity.actionActivityForResult(caller, 1, parameter);
        ParkApplyChargeActivity activity = Screens.started(ParkApplyChargeActivity.class);
        final View root = activity.getWindow().getDecorView();

        assertEquals("5", rig.sent("/parking/getOpenCardRequestInfo").params.get("requestId"));
        assertEquals("C9", rig.sent("/parking/listParkingRechargeRates").params.get("cardNo"));
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Half year")));
        assertTrue(Screens.visible(root, Screens.withText(root, "One month")));
        assertTrue(Screens.visible(root, Screens.withText(root, "Lot A")));

        rig.server.setResponseJson("/parking/createParkingRechargeGeneralOrder", "{\"orderId\":77,\"payUrl\":\"zl://parking/monthCardRechargeStatus?orderId=77\"}");
        // Selects Half year, then confirms with the button_confirm label.
        Screens.tap(root, "Half year");
        Screens.tap(root, activity.getString(R.string.button_confirm));
        RecordedRequest order = rig.sent("/parking/createParkingRechargeGeneralOrder");
        // The order carries t2 and the card number C9 from the request info.
        assertEquals("t2", order.params.get("rateToken"));
        assertEquals("C9", order.params.get("cardNumber"));
        // The order's answer (2033) sends the user on to pay it.
        assertTrue(Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
    }

    /** With no rates the empty page covers the price and Confirm too: there is nothing to confirm. */
    @Test
    public void applyChargeWithNoRatesOffersNoConfirm() throws Exception {
        // Request info with card C9 and an empty rate list.
        rig.server.setResponseJson("/parking/getOpenCardRequestInfo", "{\"parkingLotId\":11,\"cardNumber\":\"C9\"}");
        rig.server.setResponseJson("/parking/listParkingRechargeRates", "[]");
        ParkApplyChargeActivity.actionActivityForResult(caller, 1,
                json("{\"ownerId\":1,\"parkinglotId\":11,\"plateNumber\":\"" + PLATE + "\",\"requestId\":5}", PaymentConfirmParameter.class));
        ParkApplyChargeActivity activity = Screens.started(ParkApplyChargeActivity.class);
        // Waits until the rates request has been sent before checking the empty page.
        rig.sent("/parking/listParkingRechargeRates");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, activity.getString(R.string.park_manager_not_set_pay_list))));
        // Confirm must not be visible on screen.
        assertFalse(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.smb_confirm)));
    }

    @Test
    public void addVehicleRefusesAPlateTheUserHasAlready() throws Exception {
        // The user's plate list already holds PLATE, which the form takes from the saved plate, so
        // Confirm must refuse.
        AddVehicleActivity.actionActivity(caller, "[{\"plateNumber\":\"" + PLATE + "\"}]");
        AddVehicleActivity activity = Screens.started(AddVehicleActivity.class);

        Screens.tap(activity, R.id.btn_confirm);
        // The screen stays open, and the latest dialog explains why.
        assertEquals(false, activity.isFinishing());
        assertEquals(activity.getString(R.string.park_license_plate_already_exists_tip),
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void addVehicleReturnsANewPlate() throws Exception {
        // A list without PLATE, so the saved plate is new and is returned.
        AddVehicleActivity.actionActivity(caller, "[{\"plateNumber\":\"粤B99999\"}]");
        AddVehicleActivity activity = Screens.started(AddVehicleActivity.class);

        assertTrue(Screens.seen(activity, "粤"));
        Screens.tap(activity, R.id.btn_confirm);
        // The result is RESULT_OK with plateNumber set to the saved PLATE.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PLATE, shadowOf(activity).getResultIntent().getStringExtra("plateNumber"));
    }

    @Test
    public void vehicleInfoShowsTheCarAndReturnsItAsDefault() throws Exception {
        // status 2, with false as the last argument.
        VehicleInfoActivity.actionActivity(caller, "{\"plateNumber\":\"" + PLATE + "\",\"carBrand\":\"Audi\",\"carSerieName\":\"A4\",\"status\":2}", false);
        VehicleInfoActivity activity = Screens.started(VehicleInfoActivity.class);
        // Brand and series name are joined with a space: Audi A4.
        assertEquals("Audi A4", text(activity, R.id.tv_brand));
        // status 2 shows the auth-succeeded text.
        assertEquals(activity.getString(R.string.auth_succeed), text(activity, R.id.tv_vehicle_carverifica));

        ((SwitchCompat) activity.findViewById(R.id.switch_default_verify)).setChecked(true);
        // Confirm returns the switch as the byte extra defaultcar: 1 when on, where the default
        // read is 0.
        Screens.tap(activity, R.id.btn_confirm);
        assertEquals(1, shadowOf(activity).getResultIntent().getByteExtra("defaultcar", (byte) 0));
    }

    @Test
    public void unverifiedVehicleOpensTheLicenseUploadWhichWantsBothPages() throws Exception {
        // status 3 with lot 11; the attestation row opens the upload screen.
        VehicleInfoActivity.actionActivity(caller, "{\"plateNumber\":\"" + PLATE + "\",\"parkingLotId\":11,\"status\":3}", false);
        VehicleInfoActivity info = Screens.started(VehicleInfoActivity.class);
        Screens.tap(info.getWindow().getDecorView(), info.getString(R.string.park_vehicle_attestation));

        UploadVehicleActivity activity = Screens.next(info, UploadVehicleActivity.class);
        View root = activity.getWindow().getDecorView();
        // Next with no page picked shows the first tip as a toast.
        Screens.tap(root, activity.findViewById(R.id.btn_next_step));
        String tip = activity.getString(R.string.park_upload_driving_tip_1);
        assertTrue(Screens.idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast())));

        // Tapping the home page slot opens a dialog that offers the album.
        Screens.tap(root, activity.getString(R.string.park_home_page));
        assertTrue(Screens.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.picture_album)));
    }

    /** A photo pick the user cancels leaves the licence's front page unpicked: Submit still asks for it. */
    @Test
    public void aCancelledPickLeavesTheFrontPageToPick() throws Exception {
        // Storage permissions granted, so the album option goes on to the chooser.
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opened directly with the unverified vehicle JSON.
        UploadVehicleActivity.actionActivity(caller, "{\"plateNumber\":\"" + PLATE + "\",\"parkingLotId\":11,\"status\":3}");
        UploadVehicleActivity activity = Screens.started(UploadVehicleActivity.class);
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, activity.getString(R.string.park_home_page));
        Screens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.picture_album));
        // A cancelled result with no data intent; the front slot must stay empty.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // Next must still ask for the front page.
        Screens.tap(root, activity.findViewById(R.id.btn_next_step));
        String tip = activity.getString(R.string.park_upload_driving_tip_1);
        assertTrue(Screens.idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Opens the renewal of a month card, C1 in lot A, as the card list does. */
    private CardRenewalActivity openRenewal() throws Exception {
        // Card C1 with no online payment flag, unlike the first renewal test.
        ParkingCardDTO card = json("{\"parkingLotId\":11,\"plateNumber\":\"" + PLATE + "\",\"cardNumber\":\"C1\",\"cardType\":\"Month\"}", ParkingCardDTO.class);
        CardRenewalActivity.actionActivity(caller, card, null, json(LOT, ParkingLotDTO.class));
        // Returns the renewal screen that the launcher started.
        return Screens.started(CardRenewalActivity.class);
    }

    /** A rate the lot sends without a price is listed, and choosing it shows no price. */
    @Test
    public void cardRenewalListsAndChoosesARateWithoutAPrice() throws Exception {
        // Half year comes without a price field.
        rig.server.setResponseJson("/parking/listParkingRechargeRates", "[{\"rateToken\":\"t1\",\"rateName\":\"One month\",\"monthCount\":1,\"price\":100},"
                + "{\"rateToken\":\"t2\",\"rateName\":\"Half year\",\"monthCount\":6}]");
        CardRenewalActivity activity = openRenewal();
        final View root = activity.getWindow().getDecorView();

        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Half year")));
        // Before any tap the shown price is the first rate's, 100.
        assertEquals("100", text(activity, R.id.tv_charge_price));
        Screens.tap(root, "Half year");
        // Choosing the priceless rate empties the price text instead of keeping 100.
        assertEquals("", text(activity, R.id.tv_charge_price));
    }

    /** A normal card whose rate list failed to load: the retry asks for the rates again and shows them. */
    @Test
    public void cardRenewalRetryLoadsTheRatesAgain() throws Exception {
        // The first rates request fails with HTTP 500.
        rig.server.setError("/parking/listParkingRechargeRates", 500, "down");
        CardRenewalActivity activity = openRenewal();
        final View root = activity.getWindow().getDecorView();
        // Waits for the failing request before re-priming the path, so the first load cannot pick
        // up the good answer.
        rig.sent("/parking/listParkingRechargeRates");
        // Re-primed, so the retry gets the two rates.
        rig.server.setResponseJson("/parking/listParkingRechargeRates", RATES);
        Screens.tap(root, activity.getString(R.string.button_retry));
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Half year")));
        // Two rate requests in all: the failed one and the retry.
        assertEquals(2, rig.server.getRequests("/parking/listParkingRechargeRates").size());
    }
}
