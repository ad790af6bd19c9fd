/*
 * Robolectric tests that open door-access screens through router URIs with Screens.routeFrom and
 * check which activity starts and what it shows. Most tests give the rule's server a JSON reply
 * for the screen's aclink path, route, confirm the request with s.sent, wait for the list to fill
 * and then assert on rows, text and started intents. The row helper finds a RecyclerView child by
 * its door name. The photo test logs in against the server's host, drives the surface callbacks
 * and the camera's JPEG callback by hand, and then follows the upload to the notice dialog.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.develop.AclinkTestActivity;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.key.MyKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.old.AccesscontrolActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.KeysActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.MyKeysActivity;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.Duration;

/** The door-access screens that RouterMapping's routes open, each with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AclinkRoutesTest {

    /**
     * Two keys shared by the main and keys routes: North gate with authType 0 and South gate with
     * authType 1.
     */
    private static final String TWO_AUTHS = "{\"auths\":[{\"doorName\":\"North gate\",\"doorId\":1,\"hardwareId\":\"A1\",\"authType\":0},"
            + "{\"doorName\":\"South gate\",\"doorId\":2,\"hardwareId\":\"B2\",\"authType\":1}]}";

    @Rule
    public final Screens s = new Screens();

    @Test
    public void mainRouteListsTheUsersKeys() throws Exception {
        s.server.setResponseJson("/aclink/listUserAuth", TWO_AUTHS);
        Activity screen = Screens.routeFrom("zl://access-control/main");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        s.sent("/aclink/listUserAuth");
        // The wait ends at exactly two items; the assertions below then check the screen type and
        // the second door's name.
        Screens.idleUntil(() -> Screens.items(list) == 2);

        assertTrue(screen instanceof MyKeyActivity);
        assertEquals(2, Screens.items(list));
        assertTrue(Screens.seen(screen, "South gate"));
    }

    /** No keys: the cover says so under the title bar, whose back arrow still closes the list. */
    @Test
    public void mainRouteWithNoKeysKeepsItsTitleBar() throws Exception {
        s.server.setResponseJson("/aclink/listUserAuth", "{\"auths\":[]}");
        Activity screen = Screens.routeFrom("zl://access-control/main");
        s.sent("/aclink/listUserAuth");
        android.view.View root = screen.getWindow().getDecorView();
        // With an empty auths list the screen should show the empty hint, which the test waits for
        // before checking the toolbar.
        Screens.waitFor(root, screen.getString(R.string.aclink_key_empty_hint));

        android.view.View bar = screen.findViewById(R.id.base_toolbar);
        assertTrue(Screens.visible(root, bar));
        // The back arrow is taken as the ImageButton Screens.find locates inside the toolbar.
        Screens.tap(root, Screens.find(bar, android.widget.ImageButton.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mainRoutesTemporaryKeyShowsItsTemporaryAccessLinkWhichOpensIt() throws Exception {
        // North gate carries groupName "top" and South gate authType 1; these are the cases
        // expected to show the pinned label and the temporary-access link.
        s.server.setResponseJson("/aclink/listUserAuth", "{\"auths\":[{\"doorName\":\"North gate\",\"doorId\":1,\"hardwareId\":\"A1\",\"authType\":0,\"groupName\":\"top\"},"
                + "{\"doorName\":\"South gate\",\"doorId\":2,\"hardwareId\":\"B2\",\"authType\":1}]}");
        Activity screen = Screens.routeFrom("zl://access-control/main");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        s.sent("/aclink/listUserAuth");
        Screens.idleUntil(() -> Screens.items(list) == 2);
        android.view.View root = screen.getWindow().getDecorView();
        // The root is laid out so that the visibility check and the tap act on real row geometry.
        Screens.layOut(root);

        TextView pinned = row(list, "North gate").findViewById(R.id.tv_top);
        assertEquals(screen.getString(R.string.aclink_key_top), pinned.getText().toString());
        assertTrue(Screens.visible(root, pinned));
        TextView link = row(list, "South gate").findViewById(R.id.tv_temp_auth);
        assertEquals(screen.getString(R.string.aclink_temp_auth), link.getText().toString());
        Screens.tap(root, link);
        // The tap's result is read from the intent the activity started, not from an opened
        // screen.
        android.content.Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TempAuthorizeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The list's row that shows the door. */
    private static android.view.View row(RecyclerView list, String doorName) {
        // Only attached children are searched, so a row that is not bound to a view is never
        // found; two rows fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_door_name);
            // Children without a tv_door_name view are skipped rather than failing the search.
            if (name != null && doorName.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + doorName);
    }

    @Test
    public void keysRouteListsTheUsersKeys() throws Exception {
        s.server.setResponseJson("/aclink/listUserAuth", TWO_AUTHS);
        Activity screen = Screens.routeFrom("zl://access-control/keys");
        ListView list = screen.findViewById(R.id.listView);
        s.sent("/aclink/listUserAuth");
        // The wait ends at two or more rows, and the assertion then requires exactly two.
        Screens.idleUntil(() -> Screens.rows(list) >= 2);

        assertTrue(screen instanceof KeysActivity);
        assertEquals(2, Screens.rows(list));
        assertTrue(Screens.seen(screen, "South gate"));
    }

    @Test
    public void myKeysRouteListsTheKeysTheServerGives() throws Exception {
        // The mykeys screen gets a sync-status reply as well as its key list; only the key-list
        // request is checked with sent.
        s.server.setResponseJson("/aclink/getPhotoSyncResult", "{\"faceSyncStatus\":0}");
        s.server.setResponseJson("/aclink/listAdminAesUserKey",
                "{\"aesUserKeys\":[{\"doorName\":\"North gate\",\"id\":1,\"keyType\":0},{\"doorName\":\"South gate\",\"id\":2,\"keyType\":0}]}");
        Activity screen = Screens.routeFrom("zl://access-control/mykeys");
        ListView list = screen.findViewById(R.id.listView);
        s.sent("/aclink/listAdminAesUserKey");
        Screens.idleUntil(() -> Screens.rows(list) >= 2);

        assertTrue(screen instanceof MyKeysActivity);
        assertEquals(2, Screens.rows(list));
        assertTrue(Screens.seen(screen, "South gate"));
    }

    @Test
    public void oldMainRouteOpensTheOldDoorScreenWithItsTitle() {
        // The route's displayName query value is expected to become the screen title;
        // isSupportQR=1 goes along with it.
        Activity screen = Screens.routeFrom("zl://access-control/main/old?displayName=Doors&isSupportQR=1");
        assertTrue(screen instanceof AccesscontrolActivity);
        assertEquals("Doors", screen.getTitle().toString());
    }

    @Test
    public void testRouteListsTheTemplatesAndTheFirstOpensTheOldDoorScreen() throws Exception {
        ListActivity screen = (ListActivity) Screens.routeFrom("zl://access-control/test");
        assertTrue(screen instanceof AclinkTestActivity);
        // The test expects exactly 15 entries in the list adapter.
        assertEquals(15, screen.getListAdapter().getCount());

        // The row is tapped by its label text, and the started intent must name
        // AccesscontrolActivity.
        Screens.tap(screen.getWindow().getDecorView(), "旧门禁入口");
        assertEquals(AccesscontrolActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceRouteListsTheCommunitiesThatHoldTheUsersPhoto() throws Exception {
        s.server.setResponseJson("/aclink/listFacialRecognitionPhotoByUser", "{\"communityPhotoList\":["
                + "{\"ownerName\":\"Tower A\",\"listPhoto\":[{\"id\":1,\"status\":1}]},"
                + "{\"ownerName\":\"Tower B\",\"listPhoto\":[{\"id\":2,\"status\":1}]}]}");
        Activity screen = Screens.routeFrom("zl://face-recognition/index?community=5");
        assertTrue(screen instanceof FaceActivity);
        s.sent("/aclink/listFacialRecognitionPhotoByUser");

        // The wait ends once the second community's name shows, and then both names are checked.
        Screens.idleUntil(() -> Screens.shows(screen, "Tower B"));
        assertTrue(Screens.shows(screen, "Tower A"));
        assertTrue(Screens.shows(screen, "Tower B"));
        android.view.View root = screen.getWindow().getDecorView();
        // withText finds the view with that caption, which must be visible, not just present.
        assertTrue(Screens.visible(root, Screens.withText(root, "Where your photo is used")));
    }

    @Test
    public void shotFaceRouteWithoutACameraShowsTheShotButtonSendsNothingAndCancelCloses() throws Exception {
        Activity screen = Screens.routeFrom("zl://face-recognition/home");
        assertTrue(screen instanceof ShotFaceActivity);
        assertTrue(Screens.visible(screen.getWindow().getDecorView(), screen.findViewById(R.id.btn_shot)));
        // Opening the screen with no camera must record no request at all on the server.
        assertTrue(s.server.getRequests().isEmpty());

        Screens.tap(screen, R.id.tv_cancel);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out (1080 px): the code places the buttons by the display width
    public void shotFacePhotoShowsBackAndConfirmOnScreenAndConfirmUploadsItAndSaysItIsSubmitted() throws Exception {
        URI base = URI.create(s.server.getBaseUrl());
        // Logs in with a token at the server's host and port, so that the upload after confirm
        // reaches s.server.
        NetworkSdkPreferences.logonSuccess(s.app, "token-5", base.getHost() + ":" + base.getPort());
        Activity screen = Screens.routeFrom("zl://face-recognition/home");
        View root = screen.getWindow().getDecorView();
        // The confirm button must stay hidden until a photo has been taken.
        assertFalse(Screens.visible(root, screen.findViewById(R.id.btn_confirm)));
        SurfaceView surface = screen.findViewById(R.id.surfaceview);
        // Each surface callback registered on the fake holder is called by hand, so the screen
        // runs the code it runs once its surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Screens.tap(screen, R.id.btn_shot);
        // The camera hands its JPEG to the callback the screen gave takePicture.
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 60 by 80 bitmap compressed as JPEG at quality 90 gives real JPEG bytes for the screen
        // to decode and upload.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        jpeg.onPictureTaken(photo.toByteArray(), camera);
        // Running the looper for 400 ms lets the screen handle the photo and show the back and
        // confirm buttons.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        for (int id : new int[] {R.id.btn_back, R.id.btn_confirm}) {
            View button = screen.findViewById(id);
            assertTrue(Screens.visible(root, button));
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // Each button must lie wholly within the 1080 px window width; the message gives its
            // actual span on failure.
            assertTrue(at[0] + ".." + (at[0] + button.getWidth()), at[0] >= 0 && at[0] + button.getWidth() <= 1080);
        }
        Screens.tap(screen, R.id.btn_confirm);
        // The upload must carry a non-empty upload_file part.
        assertTrue(s.sent("/upload/image").part("upload_file").size > 0);
        // The photo is uploaded and submitted: the notice says so rather than asking whether to submit it.
        String submitted = "Your photo has been submitted for review.";
        // The latest dialog must exist and show the submitted notice; the wait covers the upload
        // reply and the submission that follows it.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), submitted));
        assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), submitted));
    }
}
