/*
 * Robolectric tests of the attachment list, reached by route with an owner in its query, and of
 * one attachment's info page, opened with an AttachmentDTO. The list tests give the Screens rule's
 * server its JSON answer for /yellowPage/listAttachments before opening the screen, then check the
 * request's parameters and the rows the answer fills. Because the list fills after the request
 * returns, each list check first waits with idleUntil and then asserts on its own. The info tests
 * build the attachment in openInfo and read the page's name, button text, progress bar and toast.
 */
package com.taltevo.android.vendor.modual.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.rest.yellowPage.AttachmentDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The attachments of an owner (by route) and one attachment's page. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentScreensTest {
    @Rule
    public final Screens rig = new Screens();

    /** The route's owner: its two attachments by name. */
    @Test
    public void listShowsTheOwnersAttachments() throws Exception {
        String api = "/yellowPage/listAttachments";
        rig.server.setResponseJson(api, "{\"attachments\":[{\"name\":\"a.pdf\",\"fileSize\":2048},{\"name\":\"b.doc\",\"fileSize\":4096}]}");
        Activity activity = Screens.routeFrom("zl://attachment/detail?ownerId=31&businessType=1&displayName=Files");
        // The ownerId from the route's query (31) reaches the list request as its ownerId
        // parameter.
        assertEquals("31", rig.sent(api).params.get("ownerId"));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A view holder for position 1 exists only once the RecyclerView has laid that row out, so
        // the wait runs before reading its name.
        Screens.idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("b.doc", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_file_name)).getText().toString());
    }

    /**
     * Starts the info page from a caller activity with a 2048-byte attachment named a.pdf and the
     * given link (null is allowed), and returns the activity it started.
     */
    private Activity openInfo(String contentUrl) {
        AttachmentDTO attachment = new AttachmentDTO();
        attachment.setName("a.pdf");
        attachment.setFileSize(2048);
        attachment.setContentUrl(contentUrl);
        Activity host = Screens.caller();
        AttachmentInfoActivity.actionActivity(host, attachment, R.drawable.ic_file_other);
        return Screens.next(host);
    }

    /** Not downloaded yet: its name and a download button with its size, and no download progress. */
    @Test
    public void infoOffersTheDownloadWithItsSize() {
        // The link points at the fake server, so the page sees a real URL for a file it has not
        // yet downloaded.
        Activity activity = openInfo(rig.server.getBaseUrl() + "/files/a.pdf");
        assertEquals("a.pdf", ((TextView) activity.findViewById(R.id.tv_attachment_name)).getText().toString());
        // A fileSize of 2048 is expected to show as "2K" inside the download_with_file_size text.
        assertEquals(activity.getString(R.string.download_with_file_size, "2K"), ((Button) activity.findViewById(R.id.btn_view)).getText().toString());
        assertFalse(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.progress_bar)));
    }

    /** An attachment without a link: the button says the link is invalid. */
    @Test
    public void infoWithoutALinkSaysItIsInvalid() throws Exception {
        Activity activity = openInfo(null);
        Screens.tap(activity, R.id.btn_view);
        // The toast is checked only after it appears, so a tap handled on a later looper turn
        // still passes.
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast());
    }

    /** A pull to refresh asks the backend again and lists its new answer. */
    @Test
    public void pullToRefreshListsTheNewAnswer() throws Exception {
        String api = "/yellowPage/listAttachments";
        rig.server.setResponseJson(api, "{\"attachments\":[{\"name\":\"a.pdf\",\"fileSize\":2048}]}");
        Activity activity = Screens.routeFrom("zl://attachment/detail?ownerId=31&businessType=1&displayName=Files");
        rig.sent(api);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The answer is replaced only after the first one is listed, so the two-row answer can
        // come only from the refresh request.
        rig.server.setResponseJson(api, "{\"attachments\":[{\"name\":\"a.pdf\",\"fileSize\":2048},{\"name\":\"b.doc\",\"fileSize\":4096}]}");
        ((SmartRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).autoRefresh();
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 2));
        // One request comes from opening the screen and one from the refresh, two in all.
        assertEquals(2, rig.server.getRequests(api).size());
    }
}
