/*
 * Drives the month card application screens under Robolectric against the stub server held by the
 * Backend rule. Each screen is started through its own actionActivity from a plain caller
 * activity. Each test primes the stub with a JSON answer, opens a screen, and taps views by id or
 * by text through Screens. It then checks the request the stub recorded, the next started intent,
 * a dialog or a toast. The shared LOT JSON, and the request bundle built from it, feed every step
 * from card type choice through agreement and licence uploads to the end and rejection screens, so
 * changing LOT changes the input of most tests.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.modual.park.apply.AgreementActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardChooseActivity;
import com.taltevo.android.vendor.modual.park.apply.BrandCategoryActivity;
import com.taltevo.android.vendor.modual.park.apply.ParkingApplyRejectActivity;
import com.taltevo.android.vendor.modual.park.apply.UploadDriverLicenseActivity;
import com.taltevo.android.vendor.modual.park.apply.UploadLicenseActivity;
import com.taltevo.android.vendor.modual.park.apply.UploadSuccessActivity;
import com.taltevo.android.vendor.modual.park.apply.fragment.CategoryFragment;
import com.taltevo.android.vendor.modual.park.apply.fragment.SubCategoryFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The month card application's steps (card type, form, agreement, license uploads, its end and the
 * manager's rejection), opened as the step before opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkApplyFlowScreensTest {

    /**
     * Lot JSON shared by the tests. request and several tests splice fields in by replacing "}"
     * with extra fields plus "}", and replace changes every brace, so LOT must stay a flat object
     * with exactly one closing brace.
     */
    private static final String LOT = "{\"id\":11,\"ownerId\":1,\"name\":\"Lot A\",\"employeeRequestFlag\":1}";

    /**
     * Rule providing the stub server and the app for each test. Paths primed with setResponseJson
     * answer with that JSON, and sent and getRequests read back what the screens sent.
     */
    @Rule
    public final Backend rig = new Backend();
    /**
     * Bare activity that launches each screen, so a launcher that refuses to open a screen shows
     * up as the caller's next started intent or as a dialog.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // A fresh caller for each test keeps intents started in one test out of the next test's
        // getNextStartedActivity checks.
        caller = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Parses LOT into the DTO the launchers take: id 11, owner 1, name Lot A, employeeRequestFlag
     * 1.
     */
    private static ParkingLotDTO lot() {
        return com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(LOT, ParkingLotDTO.class);
    }

    /**
     * Builds the extras that the agreement and upload steps read: the lot JSON with a data field
     * holding the licence list, the plate, and card type id month.
     */
    private static Bundle request(String licenses) {
        Bundle bundle = new Bundle();
        // With licenses "[]" the json extra becomes LOT with ,"data":[] inserted before its
        // closing brace; a list such as ["identity","driver"] is inserted the same way.
        bundle.putString("json", LOT.replace("}", ",\"data\":" + licenses + "}"));
        bundle.putString("plateNumber", "粤B12345");
        bundle.putString("cardTypeId", "month");
        return bundle;
    }

    /** Opens the agreement and lets its page finish: Robolectric's WebView loads nothing, so its client is told as the system tells it. */
    private AgreementActivity agreement(String licenses) throws InterruptedException {
        Bundle bundle = request(licenses);
        // Points the agreement page at the stub server, so the URL the WebView holds, which is
        // later handed to onPageFinished, is a stub path.
        bundle.putString("cardAgreement", rig.server.getBaseUrl() + "/agreement");
        AgreementActivity.actionActivity(caller, bundle);
        AgreementActivity activity = Screens.started(AgreementActivity.class);
        // Runs main looper tasks due within 600 ms of simulated time, so any delayed work the
        // screen posts on start has run before the page is reported finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        WebView web = Screens.find(activity.getWindow().getDecorView(), WebView.class);
        // Passing the view's own current URL keeps the callback consistent with what the screen
        // asked the WebView to load.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        return activity;
    }

    @Test
    public void cardTypeChoiceListsTheLotsCardTypesAndOpensTheFormOfThePickedOne() throws Exception {
        // Logs on first; without this the launcher sends a guest to LogonActivity, as the guest
        // test below checks.
        UserInfoCache.logon("13800000000", 86, null);
        // Two card types are primed, so an adapter count of 2 shows that the answer was bound to
        // the list.
        rig.server.setResponseJson("/parking/listParkingCardRequestTypes",
                "[{\"cardTypeId\":\"m1\",\"cardTypeName\":\"Month\"},{\"cardTypeId\":\"q1\",\"cardTypeName\":\"Quarter\"}]");
        ApplyCardChooseActivity.actionActivity(caller, lot());
        ApplyCardChooseActivity activity = Screens.started(ApplyCardChooseActivity.class);
        final ListView list = activity.findViewById(R.id.list);
        // The list fills only after the request is answered, so the test idles until both types
        // are present instead of asserting at once.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 2));

        // Taps the second row by its text; the started form intent must carry its id q1, not the
        // first row's m1.
        Screens.tap(activity.getWindow().getDecorView(), "Quarter");
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyCardActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("q1", form.getStringExtra("cardTypeId"));
    }

    /** A lot answering monthCardMaxRequestFlag 1 is at its card limit: Apply shows the limit dialog and opens nothing (ParkUtil:369). */
    @Test
    public void cardTypeChoiceAtTheLotsCardLimitShowsTheLimitDialog() {
        UserInfoCache.logon("13800000000", 86, null);
        // Nothing is tapped: the dialog and the absence of a started screen are expected straight
        // after actionActivity, so the check happens inside the launch.
        ApplyCardChooseActivity.actionActivity(caller, GsonHelper.fromJson(LOT.replace("}", ",\"monthCardMaxRequestFlag\":1}"), ParkingLotDTO.class));

        // The caller must not have started the choice screen or anything else.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals(caller.getString(R.string.park_show_month_card_max_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void cardTypeChoiceAsksAGuestToLogOnFirst() {
        // No UserInfoCache.logon in this test, so the launcher is expected to start LogonActivity
        // instead of the choice screen.
        ApplyCardChooseActivity.actionActivity(caller, lot());

        assertEquals(LogonActivity.class.getName(),
                shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementWithoutLicensesRequestsTheCardAndShowsTheEnd() throws Exception {
        // flowCaseId 31 in the answer is the value the end screen must receive.
        rig.server.setResponseJson("/parking/requestParkingCard", "{\"flowCaseId\":31}");
        // An empty licence list means there is no upload step, so Apply goes straight to
        // requestParkingCard.
        AgreementActivity activity = agreement("[]");

        Screens.tap(activity, R.id.btn_apply);
        // The plate from the request bundle reaches the server as the plateNumber parameter.
        RecordedRequest sent = rig.sent("/parking/requestParkingCard");
        assertEquals("粤B12345", sent.params.get("plateNumber"));
        // The agreement finishes itself only after the answer is handled, so the test idles until
        // then before reading the started intent.
        assertTrue(Screens.idleUntil(activity::isFinishing));
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadSuccessActivity.class.getName(), end.getComponent().getClassName());
        // The 31 from the answer arrives as a long extra; the default 0 would mean the id was lost
        // on the way.
        assertEquals(31L, end.getLongExtra("flowCaseId", 0));
    }

    @Test
    public void agreementOpensTheFirstLicenseUploadStep() throws Exception {
        // Two licences with identity first, so the first upload step must be the identity card.
        AgreementActivity agreement = agreement("[\"identity\",\"driver\"]");
        Screens.tap(agreement, R.id.btn_apply);

        // Builds the upload screen from the intent that Apply started, since the agreement only
        // starts it.
        UploadLicenseActivity activity = Robolectric.buildActivity(UploadLicenseActivity.class,
                shadowOf(agreement).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stepsline_view).getVisibility());
        // The identity step shows the identity tip text rather than another licence's tip.
        assertEquals(activity.getString(R.string.park_upload_identity_card_tip),
                ((TextView) activity.findViewById(R.id.tip)).getText().toString());
        View root = activity.getWindow().getDecorView();
        // An identity card has a front and a back, so both slots must be visible on screen, not
        // merely present in the layout.
        assertTrue(Screens.visible(root, activity.findViewById(R.id.front_container)));
        assertTrue(Screens.visible(root, activity.findViewById(R.id.back_container)));
        assertTrue(Screens.seen(activity, activity.getString(R.string.park_identity_card_home)));
        assertTrue(Screens.seen(activity, activity.getString(R.string.park_identity_card_vice)));
        assertTrue(Screens.seen(activity, activity.getString(R.string.park_upload_identity_card_tip)));
    }

    /** A one-photo step (business licence): its slot shows and takes a picture, and Submit uploads it and requests the card. */
    @Test
    public void aOnePhotoStepShowsItsSlotAndGoesOn() throws Exception {
        // Splits the stub URL into host and port for the network SDK's logon, so the image upload
        // goes to the stub server with token-5.
        java.net.URI base = java.net.URI.create(rig.server.getBaseUrl());
        com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences.logonSuccess(rig.app, "token-5", base.getHost() + ":" + base.getPort());
        // Storage permissions are granted up front, so choosing the album goes on to the chooser
        // instead of asking for permission.
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        rig.server.setResponseJson("/parking/requestParkingCard", "{\"flowCaseId\":31}");
        // A single business licence is a one-photo step, so only the front slot is used and Submit
        // ends the flow.
        AgreementActivity agreement = agreement("[\"business\"]");
        Screens.tap(agreement, R.id.btn_apply);
        UploadLicenseActivity activity = Screens.next(agreement, UploadLicenseActivity.class);
        View root = activity.getWindow().getDecorView();

        Screens.tap(activity, R.id.front_container);
        // The slot's dialog offers the album; choosing it starts the chooser intent that is read
        // next and answered below.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.picture_album));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Writes a real 64 by 48 JPEG into the cache dir, so the screen receives a readable image
        // file.
        java.io.File picture = new java.io.File(activity.getCacheDir(), "licence.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<com.taltevo.android.gallery.module.Image> chosen = new ArrayList<>();
        chosen.add(new com.taltevo.android.gallery.module.Image(picture.getPath()));
        // Answers the chooser as the gallery would: RESULT_OK with a files list holding the
        // picture's path, after which the front image must show.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("files", chosen));
        assertTrue(Screens.visible(root, activity.findViewById(R.id.img_front)));

        // Submit must send both the image upload and the card request.
        Screens.tap(activity, R.id.btn_next_step);
        // The upload_file part carries the picture's own file name, licence.jpg.
        assertEquals(picture.getName(), rig.sent("/upload/image").part("upload_file").fileName);
        RecordedRequest sent = rig.sent("/parking/requestParkingCard");
        assertEquals("粤B12345", sent.params.get("plateNumber"));
    }

    @Test
    public void driverLicenseUploadWantsTheFrontPageFirst() throws Exception {
        // An empty bundle licence list and no pictures chosen.
        UploadDriverLicenseActivity.actionActivity(caller, request("[]"), new ArrayList<>());
        UploadDriverLicenseActivity activity = Screens.started(UploadDriverLicenseActivity.class);

        // Next with no front page picked is refused with the front page tip shown as a toast.
        Screens.tap(activity, R.id.btn_next_step);
        String tip = activity.getString(R.string.park_upload_driving_license_home_tip);
        assertTrue(Screens.idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void uploadEndShowsTheStepsAndOpensTheCase() throws Exception {
        Bundle bundle = request("[]");
        // Two licences in the bundle give the end screen steps to draw in its steps line.
        bundle.putStringArrayList("licenses", new ArrayList<>(Arrays.asList("identity", "driver")));
        // 31L is the flow case id that confirm goes on to open.
        UploadSuccessActivity.actionActivity(caller, bundle, 0, 31L);
        UploadSuccessActivity activity = Screens.started(UploadSuccessActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stepsline_view).getVisibility());

        // Confirm must start a next screen and close the end screen.
        Screens.tap(activity, R.id.btn_confirm);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectionSendsTheReasonForTheRequest() throws Exception {
        // Ids 41, 42 and 43 and the title Reject; the refusal must send 41 as its flowCaseId.
        ParkingApplyRejectActivity.actionActivity(caller, 41L, 42L, 43L, "Reject");
        ParkingApplyRejectActivity activity = Screens.started(ParkingApplyRejectActivity.class);
        ((TextView) activity.findViewById(R.id.et_edit_text)).setText("No space left");

        // Submit is a menu action, so it is clicked through the shadow rather than by a view tap.
        shadowOf(activity).clickMenuItem(R.id.menu_action_submit);
        RecordedRequest sent = rig.sent("/parking/refuseCardRequest");
        assertEquals("No space left", sent.params.get("content"));
        assertEquals("41", sent.params.get("flowCaseId"));
        // Idles until the screen finishes after sending the refusal.
        assertTrue(Screens.idleUntil(activity::isFinishing));
    }

    @Test
    public void modelPickerListsTheSeriesOfTheFirstCategory() throws Exception {
        // One answer serves every call to this path, so the categories of brand 4 and the series
        // of its first category both come back as A4 (41) and A6 (42).
        rig.server.setResponseJson("/parking/listParkingCarSeries", "{\"carSeries\":[{\"id\":41,\"name\":\"A4\"},{\"id\":42,\"name\":\"A6\"}]}");
        Intent intent = new Intent(caller, BrandCategoryActivity.class).putExtra("parent_id", 4L).putExtra("car_brand", "Audi");
        BrandCategoryActivity activity = Robolectric.buildActivity(BrandCategoryActivity.class, intent).setup().get();

        // The screen must ask for the series of the first category, A4, by sending parentId 41.
        assertTrue(Screens.idleUntil(() -> rig.server.getRequests("/parking/listParkingCarSeries").stream()
                .anyMatch(sent -> "41".equals(sent.params.get("parentId")))));
        final ListView categories = activity.findViewById(R.id.list_categories);
        final ListView series = activity.findViewById(R.id.list_sub_categories);
        // Both lists hold two rows, because both requests got the same answer.
        assertTrue(Screens.idleUntil(() -> categories.getAdapter().getCount() == 2 && series.getAdapter().getCount() == 2));
        assertTrue(Screens.seen(activity, "A6"));
        // Each container holds its own fragment type: categories in one, series in the other.
        assertEquals(CategoryFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.category_container).getClass());
        assertEquals(SubCategoryFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.sub_category_container).getClass());
    }

    @Test
    public void applicationFormLoadsTheLotsRequestConfig() throws Exception {
        // Lot, plate, card type name Month and id m1, with null as the last argument.
        ApplyCardActivity.actionActivity(caller, lot(), "粤B12345", "Month", "m1", null);
        ApplyCardActivity activity = Screens.started(ApplyCardActivity.class);

        // The config request names the lot by its id, 11, from LOT.
        assertEquals("11", rig.sent("/parking/getParkingRequestCardConfig").params.get("parkingLotId"));
        // The heading joins lot name and card type name with a middle dot: Lot A and Month give
        // Lot A·Month.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Lot A·Month")));
    }

    /** Cutting a run of characters out of the identity number keeps the rest, regrouped, with the cursor at the cut. */
    @Test
    public void cuttingPartOfTheIdentityNumberKeepsTheRest() throws Exception {
        Bundle bundle = request("[\"identity\"]");
        // Replaces the json extra with LOT plus identityCardFlag 1, dropping the data field that
        // request added.
        bundle.putString("json", LOT.replace("}", ",\"identityCardFlag\":1}"));
        bundle.putStringArrayList("licenses", new ArrayList<>(Arrays.asList("identity")));
        // Opened directly with null as the last argument, so no pictures are preset.
        UploadLicenseActivity.actionActivity(caller, bundle, null);
        UploadLicenseActivity activity = Screens.started(UploadLicenseActivity.class);
        TextView number = activity.findViewById(R.id.et_identity_card);
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), number));

        // Grouped input: 1234, 5678 and 9 separated by spaces, eleven characters in all.
        number.setText("1234 5678 9");
        number.getEditableText().delete(3, 9); // the user selects "4 5678" and cuts it

        // Deleting indices 3 to 9 of 1234 5678 9 removes 4, the space and 5678, leaving 123, a
        // space and 9; with the spaces stripped that is 1239, whatever grouping the field
        // reapplies.
        assertEquals("1239", number.getText().toString().replace(" ", ""));
        // The cursor must sit at 3, right after 123 where the cut was, after the regrouping.
        assertEquals(3, number.getSelectionStart());
    }
}
