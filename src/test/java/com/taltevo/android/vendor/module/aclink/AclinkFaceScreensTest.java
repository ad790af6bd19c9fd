package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.TextPaint;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.FaceFragment;
import com.taltevo.android.vendor.module.aclink.main.face.FaceSyncActivity;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceDeleteFailFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceDeleteSuccessFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceNotAuthFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceNotUploadedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceProcessingFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUnqualifiedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUnqualifiedWithOldFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUploadedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.style.ProtocolUrlSpan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        assertTrue(Screens.visible(screen.getWindow().getDecorView(), page[0].requireView()));
        return page[0];
    }

    private static String photos(String hasFaceAuth, int... statuses) {
        StringBuilder list = new StringBuilder();
        for (int status : statuses) {
            list.append(list.length() == 0 ? "" : ",").append("{\"status\":").append(status).append(",\"photoUri\":\"u\"}");
        }
        return "{" + (hasFaceAuth == null ? "" : "\"hasFaceAuth\":" + hasFaceAuth + ",") + "\"listPhoto\":[" + list + "]}";
    }

    /** Real text widths (native graphics), so a touch finds the link inside its line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutPhotosTheNotUploadedPageOpensThePrivacyPolicyFromItsAgreement() throws Exception {
        s.server.setResponse("/aclink/getPrivatePolicy", "https://example.com/face-privacy");
        Fragment page = statusPage("{\"listPhoto\":[]}");
        assertTrue(page instanceof FaceNotUploadedFragment);
        Activity screen = page.requireActivity();
        s.sent("/aclink/getPrivatePolicy");
        Screens.waitFor(screen, "I agree to the face data privacy policy");
        // The link is drawn in a colour that stands out from the window it lies on.
        Spanned agreement = (Spanned) Screens.withText(screen.getWindow().getDecorView(), "I agree to the face data privacy policy").getText();
        TextPaint link = new TextPaint();
        agreement.getSpans(0, agreement.length(), ProtocolUrlSpan.class)[0].updateDrawState(link);
        int window = ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(link.getColor(), window) >= 3);

        Screens.tap(screen.getWindow().getDecorView(), "I agree to the face data privacy policy");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/face-privacy", opened.getStringExtra(UrlHandler.KEY_URL));
    }

    /** Upload starts off under the unticked agreement, opens nothing, and turns on once the box is ticked. */
    @Test
    public void uploadStaysOffUntilThePrivacyPolicyIsAgreed() throws Exception {
        s.server.setResponse("/aclink/getPrivatePolicy", "https://example.com/face-privacy");
        Fragment page = statusPage("{\"listPhoto\":[]}");
        Activity screen = page.requireActivity();
        Screens.waitFor(screen, "I agree to the face data privacy policy");
        android.view.View upload = page.requireView().findViewById(R.id.btn_upload);
        assertFalse(upload.isEnabled());
        Screens.tap(screen, R.id.btn_upload);
        assertNull(shadowOf(screen).getNextStartedActivity());

        Screens.tap(screen, R.id.checkbox);
        assertTrue(upload.isEnabled());
    }

    /** With no policy set there is nothing to agree to: Upload opens the upload intro. */
    @Test
    public void withoutAPolicyAFirstPhotoCanBeUploaded() throws Exception {
        Fragment page = statusPage("{\"hasFaceAuth\":1,\"listPhoto\":[]}");
        Activity screen = page.requireActivity();
        // the policy's answer (none) reaches the page on Volley's thread; the user taps once the page has settled
        s.sent("/aclink/getPrivatePolicy");
        assertTrue(Screens.idleUntil(() -> screen.findViewById(R.id.btn_upload).isEnabled()));
        Screens.idleFor(500);
        // a click, not a touch: the page's scroll view can keep the scroll it started as the pages swapped (no frame
        // is drawn here to end it) and would take a touch as a stop
        screen.findViewById(R.id.btn_upload).performClick();
        Screens.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertTrue(opened != null && opened.getBooleanExtra("next", false));
    }

    @Test
    public void withoutFaceAuthorisationTheNotAuthPageShows() throws Exception {
        assertTrue(statusPage(photos(null, 3)) instanceof FaceNotAuthFragment);
    }

    /** The processing and deleted pages say the photo's state in words, not only by a picture and a button. */
    @Test
    public void aPhotoUnderAuditShowsTheProcessingPageThatSaysSo() throws Exception {
        Fragment page = statusPage(photos("1", 3));
        assertTrue(page instanceof FaceProcessingFragment);
        assertTrue(Screens.seen(page.requireActivity(), "Your photo is under review"));
    }

    @Test
    public void aSingleFailedPhotoShowsTheRetakePageWithItsPhotoReason() throws Exception {
        Fragment page = statusPage(photos("1", 6).replace("{", "{\"errorType\":0,\"errorMsg\":\"Blurred\","));
        assertTrue(page instanceof FaceUnqualifiedFragment);
        android.widget.TextView tips = page.requireView().findViewById(R.id.tv_error_tips);
        assertEquals("图片原因: Blurred", tips.getText().toString());
    }

    /** Its button only marks the notice read and shows the older photo's page: it says so, not "Upload". */
    @Test
    public void aFailedPhotoOverAnApprovedOneShowsTheFailureWithOldPage() throws Exception {
        Fragment page = statusPage(photos("1", 6, 5));
        assertTrue(page instanceof FaceUnqualifiedWithOldFragment);
        assertTrue(Screens.seen(page.requireActivity(), "Got it, show my earlier photo"));
    }

    /** Approved is 5, the Uploaded page's code; its doors page offers to send the photo again. */
    @Test
    public void anApprovedPhotoShowsTheUploadedPageWhoseDoorsPageOffersTheSendAgain() throws Exception {
        Fragment page = statusPage(photos("1", 5).replace("{\"status\"", "{\"id\":7,\"status\""));
        assertTrue(page instanceof FaceUploadedFragment);
        Screens.tap(page.requireActivity().getWindow().getDecorView(), "Doors that open by face");
        Activity doors = Screens.next(page.requireActivity());
        assertTrue(doors instanceof FaceSyncActivity);
        assertTrue(Screens.visible(doors.getWindow().getDecorView(), doors.findViewById(R.id.btn_sync)));
    }

    /** The communities list (route face-recognition/index): a refused photo's row reads 上传失败 in red; an approved one has no status line; the red word's pale circle is as wide as the word. */
    @Test
    public void aRefusedPhotosCommunityReadsUploadFailed() throws Exception {
        s.server.setResponseJson(API, photos("1", 5).replace("]}", "],\"communityPhotoList\":["
                + "{\"ownerName\":\"Maple court\",\"listPhoto\":[{\"status\":5}]},{\"ownerName\":\"Birch yard\",\"listPhoto\":[{\"status\":6}]}]}"));
        Activity screen = Screens.routeFrom("zl://face-recognition/index");
        s.sent(API);
        android.view.View root = screen.getWindow().getDecorView();
        Screens.waitFor(root, "Birch yard");
        android.widget.TextView birch = ((android.view.View) Screens.withText(root, "Birch yard").getParent()).findViewById(R.id.tv_upload_status);
        assertTrue(birch.isShown());
        assertEquals("上传失败", birch.getText().toString());
        assertEquals(screen.getColor(R.color.sdk_color_red), birch.getCurrentTextColor());
        Screens.layOut(root);
        assertTrue(birch.getWidth() < ((android.view.View) birch.getParent()).getWidth() / 2);
        assertFalse(((android.view.View) Screens.withText(root, "Maple court").getParent()).findViewById(R.id.tv_upload_status).isShown());
    }

    @Test
    public void deleteFailedStatusShowsTheDeleteFailPage() throws Exception {
        assertTrue(statusPage(photos("1", 7)) instanceof FaceDeleteFailFragment);
    }

    @Test
    public void deletedStatusShowsTheDeleteSuccessPageThatSaysSo() throws Exception {
        Fragment page = statusPage(photos("1", 9));
        assertTrue(page instanceof FaceDeleteSuccessFragment);
        assertTrue(Screens.seen(page.requireActivity(), "Your face photo has been removed"));
    }
}
