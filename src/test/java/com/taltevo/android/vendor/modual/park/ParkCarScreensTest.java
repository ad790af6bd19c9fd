/*
 * Each test launches one screen through its actionActivity from a bare caller, passing JSON
 * strings, a lot DTO or plain values as the real callers do. It then reads the screen's texts,
 * visibility, z order, image load URL or next started intent. The lock test also reads the request
 * recorded by the Backend rule's stub server, and the notice test reports page finish itself
 * because the WebView loads nothing. text reads a TextView's shown string by id for the plain text
 * checks.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.park.activity.ApplyCompleteActivity;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.vendor.modual.park.activity.LockActivity;
import com.taltevo.android.vendor.modual.park.activity.MyChargeCardActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkOrderRecordActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkUserCenterActivity;
import com.taltevo.android.vendor.modual.park.activity.UserNoticeActivity;
import com.taltevo.android.vendor.modual.park.activity.VehicleManagerActivity;
import com.taltevo.android.vendor.modual.park.activity.VerifyInfoActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyProgressActivity;
import com.taltevo.android.vendor.modual.park.apply.ParkApplyResultActivity;
import com.taltevo.android.vendor.modual.park.search.ImageViewActivity;
import com.taltevo.android.vendor.modual.park.search.SearchCarActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The parking screens about the user's cars and requests (centre, lock, search, notices, results),
 * opened as their callers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkCarScreensTest {

    @Rule
    public final Backend rig = new Backend();
    /**
     * Bare activity that launches each screen, recreated for every test.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        caller = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Reads a view's shown text by id; a view of another type fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userCenterShowsTheUserAndOpensEachRow() throws Exception {
        // Minimal lot with only its id and owner.
        ParkingLotDTO lot = GsonHelper.fromJson("{\"id\":11,\"ownerId\":1}", ParkingLotDTO.class);
        ParkUserCenterActivity.actionActivity(caller, lot, true);
        ParkUserCenterActivity activity = Screens.started(ParkUserCenterActivity.class);
        View root = activity.getWindow().getDecorView();

        assertTrue(Screens.seen(activity, "Ann"));
        // rows and opens are parallel arrays: the row labelled rows[i] must start opens[i].
        int[] rows = {R.string.park_user_center_order_record, R.string.park_user_center_my_cards,
                R.string.park_user_center_vehicles, R.string.park_user_center_apply_record};
        Class<?>[] opens = {ParkOrderRecordActivity.class, MyChargeCardActivity.class, VehicleManagerActivity.class, ApplyProgressActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each check takes one started intent off the queue, so checks stay in step with the
            // taps.
            Screens.tap(root, activity.getString(rows[i]));
            assertEquals(opens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void lockScreenSendsTheCarsLockStatusAndShowsItUnlocked() throws Exception {
        // lockStatus 0 is the car's current state, and submit is expected to send that value.
        LockActivity.actionActivity(caller, "{\"parkingLotId\":11,\"ownerId\":1,\"plateNumber\":\"粤B12345\",\"lockStatus\":0,"
                + "\"plateOwnerName\":\"Wang Wu\",\"parkingLotName\":\"Lot A\"}");
        LockActivity activity = Screens.started(LockActivity.class);
        assertEquals("粤B12345", text(activity, R.id.tv_plate_number));
        // The card, which starts over the header's foot, is drawn over it.
        assertTrue(activity.findViewById(R.id.content_container).getZ() >= activity.findViewById(R.id.appbar).getZ());

        // Submit sends lockParkingCar with the status from the JSON, 0.
        Screens.tap(activity, R.id.btn_submit);
        RecordedRequest sent = rig.sent("/parking/lockParkingCar");
        assertEquals("0", sent.params.get("lockStatus"));
        // Once the answer is handled, the status text reads the not-locked string.
        assertTrue(Screens.idleUntil(() -> activity.getString(R.string.park_not_lock_car).equals(text(activity, R.id.tv_lock_status))));
    }

    @Test
    public void searchCarShowsWhereTheCarIsParked() {
        // No floor in the JSON; the floor row and the submit button must be hidden.
        SearchCarActivity.actionActivity(caller, "{\"parkingName\":\"Lot A\",\"spaceNo\":\"B-12\",\"plateNumber\":\"粤B12345\"}");
        SearchCarActivity activity = Screens.started(SearchCarActivity.class);

        assertEquals("B-12", text(activity, R.id.tv_parking_number));
        assertEquals("粤B12345", text(activity, R.id.tv_plate_number));
        assertEquals(View.GONE, activity.findViewById(R.id.floor_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void imageViewLoadsTheCarsPicture() {
        // A URL on the stub server; only the URL the view ends up loading is compared, not the
        // picture.
        String url = rig.server.getBaseUrl() + "/img/car.png";
        ImageViewActivity.actionActivity(caller, url);
        ImageViewActivity activity = Screens.started(ImageViewActivity.class);

        assertEquals(url, ((NetworkImageView) activity.findViewById(R.id.image_view)).getFinalLoadUrl());
    }

    @Test
    public void userNoticeShowsTheNoticeUnderItsTitleWithoutAContactBar() {
        // Contact null and title Notice: the title becomes the window title and the contact bar
        // stays hidden.
        UserNoticeActivity.actionActivity(caller, "<p>Rules</p>", null, "Notice");
        UserNoticeActivity activity = Screens.started(UserNoticeActivity.class);

        assertEquals("Notice", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.contact_container).getVisibility());
    }

    @Test
    public void userNoticeOfALotWithAContactSaysSoOnItsBarAndDialsTheContact() throws Exception {
        // The lot's summary and notice contact go in as the notice body and the number to dial,
        // with an empty title.
        ParkingLotDTO lot = GsonHelper.fromJson("{\"id\":11,\"summary\":\"<p>Rules</p>\",\"noticeContact\":\"075512345\"}", ParkingLotDTO.class);
        UserNoticeActivity.actionActivity(caller, lot.getSummary(), lot.getNoticeContact(), "");
        UserNoticeActivity activity = Screens.started(UserNoticeActivity.class);
        // Robolectric's WebView loads nothing: its client is told the page finished, as the system tells it
        android.webkit.WebView web = activity.findViewById(R.id.web_view);
        // about:blank stands in for the page; reporting its finish lets the screen run its
        // after-load work, such as showing the contact bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        String contact = activity.getString(R.string.park_order_contact_service);

        assertTrue(Screens.seen(activity, contact));
        Screens.tap(activity.getWindow().getDecorView(), contact);
        // The dial intent's data is tel: followed by the contact, 075512345.
        assertEquals("tel:075512345", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void verifyInfoShowsOnlyTheSectionsWithAttachments() {
        // Two attachments of informationType 3; the second one's URL must end up as the second
        // image slot's tag.
        String second = rig.server.getBaseUrl() + "/b.png";
        VerifyInfoActivity.actionActivity(caller, "{\"attachments\":[{\"informationType\":3,\"contentUrl\":\"" + rig.server.getBaseUrl() + "/a.png\"},"
                + "{\"informationType\":3,\"contentUrl\":\"" + second + "\"}]}");
        VerifyInfoActivity activity = Screens.started(VerifyInfoActivity.class);

        assertEquals(second, activity.findViewById(R.id.img_id_second).getTag());
        // No attachment for the driver section, so it is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.driver_container).getVisibility());
    }

    @Test
    public void applyResultShowsTheQueueAndOpensTheCase() throws Exception {
        // Queue value 3 and case 9; the success hint is formatted with 3.
        ParkApplyResultActivity.actionActivity(caller, "3", 9L);
        ParkApplyResultActivity activity = Screens.started(ParkApplyResultActivity.class);
        assertEquals(activity.getString(R.string.success_apply_hint, "3"), text(activity, R.id.tv_success_tips));

        assertTrue(Screens.seen(activity, activity.getString(R.string.success_apply_hint, "3")));
        // Back must start a next screen and finish this one.
        Screens.tap(activity, R.id.btn_back);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyCompleteOpensTheFlowCase() throws Exception {
        // Case id 9; confirm must start a next screen and close this one.
        ApplyCompleteActivity.actionActivity(caller, 9L);
        ApplyCompleteActivity activity = Screens.started(ApplyCompleteActivity.class);

        Screens.tap(activity, R.id.btn_confirm);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertTrue(activity.isFinishing());
    }

    /** A car without its owner's name: the lock screen still opens with the car's plate. */
    @Test
    public void lockScreenOfACarWithoutAnOwnerNameShowsThePlate() throws Exception {
        // The same car JSON as the lock test above, minus plateOwnerName.
        LockActivity.actionActivity(caller, "{\"parkingLotId\":11,\"ownerId\":1,\"plateNumber\":\"粤B12345\",\"lockStatus\":0,\"parkingLotName\":\"Lot A\"}");
        LockActivity activity = Screens.started(LockActivity.class);
        assertEquals("粤B12345", text(activity, R.id.tv_plate_number));
    }
}
