package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.FaceFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceDeleteFailFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceDeleteSuccessFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceNotAuthFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceNotUploadedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceProcessingFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUnqualifiedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUnqualifiedWithOldFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUploadedFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The face screen as its callers open it: FaceFragment asks for the user's photos and shows the
 * status page that the answer gives.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkFaceScreensTest {

    private static final String API = "/aclink/listFacialRecognitionPhotoByUser";
    @Rule
    public final Screens s = new Screens();

    /** Opens the face screen with the backend answering {@code response}; the status page it shows. */
    private Fragment statusPage(String response) throws Exception {
        s.server.setResponseJson(API, response);
        FaceActivity.actionActivity(Screens.caller(), "Garden");
        FragmentActivity screen = (FragmentActivity) Screens.started();
        s.sent(API);
        Fragment[] page = new Fragment[1];
        Screens.idleUntil(() -> (page[0] = screen.getSupportFragmentManager().findFragmentById(R.id.face_container)) != null
                && !(page[0] instanceof FaceNotUploadedFragment && response.contains("status")));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FaceFragment);
        return page[0];
    }

    private static String photos(String hasFaceAuth, int... statuses) {
        StringBuilder list = new StringBuilder();
        for (int status : statuses) {
            list.append(list.length() == 0 ? "" : ",").append("{\"status\":").append(status).append(",\"photoUri\":\"u\"}");
        }
        return "{" + (hasFaceAuth == null ? "" : "\"hasFaceAuth\":" + hasFaceAuth + ",") + "\"listPhoto\":[" + list + "]}";
    }

    @Test
    public void withoutPhotosTheNotUploadedPageShows() throws Exception {
        assertTrue(statusPage("{\"listPhoto\":[]}") instanceof FaceNotUploadedFragment);
    }

    @Test
    public void withoutFaceAuthorisationTheNotAuthPageShows() throws Exception {
        assertTrue(statusPage(photos(null, 3)) instanceof FaceNotAuthFragment);
    }

    @Test
    public void aPhotoUnderAuditShowsTheProcessingPage() throws Exception {
        assertTrue(statusPage(photos("1", 3)) instanceof FaceProcessingFragment);
    }

    @Test
    public void aSingleFailedPhotoShowsTheRetakePage() throws Exception {
        assertTrue(statusPage(photos("1", 1)) instanceof FaceUnqualifiedFragment);
    }

    @Test
    public void aFailedPhotoOverAnApprovedOneShowsTheFailureWithOldPage() throws Exception {
        assertTrue(statusPage(photos("1", 1, 0)) instanceof FaceUnqualifiedWithOldFragment);
    }

    @Test
    public void otherStatusesPassThroughToTheirPages() throws Exception {
        assertTrue(statusPage(photos("1", 5)) instanceof FaceUploadedFragment);
    }

    @Test
    public void deleteFailedStatusShowsTheDeleteFailPage() throws Exception {
        assertTrue(statusPage(photos("1", 7)) instanceof FaceDeleteFailFragment);
    }

    @Test
    public void deletedStatusShowsTheDeleteSuccessPage() throws Exception {
        assertTrue(statusPage(photos("1", 9)) instanceof FaceDeleteSuccessFragment);
    }
}
