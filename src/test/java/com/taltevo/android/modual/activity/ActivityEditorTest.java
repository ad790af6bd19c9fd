/*
 * Robolectric tests for the activity publishing screens, driven through the `Screens` rule, whose
 * `server` answers each request path with stubbed JSON and whose `sent` returns the request
 * recorded for a path. Each test stubs answers first, opens a screen through its static launcher
 * from a caller activity, then checks the parameters sent and the views shown. Asynchronous
 * answers are awaited with `idleUntil` before views are read.
 */
package com.taltevo.android.modual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.activity.activity.ActivityAttachmentInfoActivity;
import com.taltevo.android.modual.activity.activity.ActivityFlowCaseActivity;
import com.taltevo.android.modual.activity.activity.AddActivityActivity;
import com.taltevo.android.modual.activity.activity.AddActivityDetailActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityAttachmentDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Publishing an activity: the form, its description page, an attachment. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEditorTest {
    @Rule
    public final Screens rig = new Screens();

    /** The subject row shows when the category has subjects; sending without a cover is refused. */
    @Test
    public void newActivityNeedsACover() throws Exception {
        // Two categories, both with `allFlag` 0; with this answer the subject row of the form
        // becomes visible.
        rig.server.setResponseJson("/activity/listActivityCategory", "{\"activityCategoryList\":["
                + "{\"id\":1,\"name\":\"Sports\",\"allFlag\":0},{\"id\":2,\"name\":\"Music\",\"allFlag\":0}]}");
        Activity host = Screens.caller();
        AddActivityActivity.actionActivity(host, 0, false, 3L, 1L, "", 0L, (byte) 0);
        Activity activity = Screens.next(host);
        // The third launcher argument, 3, is sent as the category id.
        assertEquals("3", rig.sent("/activity/listActivityCategory").params.get("categoryId"));
        View subjects = activity.findViewById(R.id.choose_subject_container);
        // The row only turns visible after the stubbed answer is handled, so the main looper is
        // idled until then; the assertion after it fails if that never happens.
        Screens.idleUntil(() -> subjects.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, subjects.getVisibility());

        // No cover was picked, so sending is refused with an alert carrying the cover message
        // instead of a request.
        shadowOf(activity).clickMenuItem(R.id.menu_forum_send);
        assertEquals(activity.getString(R.string.activity_upload_activity_cover),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The description page edits the text handed in and gives it back on "done". */
    @Test
    public void descriptionIsHandedBack() {
        Activity host = Screens.caller();
        // "Bring water" is the text handed in and pre-filled in the editor.
        ActivityUtils.addDetail(host, "Bring water", null, 2);
        Activity activity = Screens.next(host);
        EditText text = activity.findViewById(R.id.et_edit_text);
        assertEquals("Bring water", text.getText().toString());
        text.setText("Bring water and a hat");
        // "Done" finishes the page and puts the edited text in the result intent under
        // `KEY_CONTENT`.
        shadowOf(activity).clickMenuItem(R.id.menu_complete);
        assertTrue(activity.isFinishing());
        assertEquals("Bring water and a hat", shadowOf(activity).getResultIntent().getStringExtra(AddActivityDetailActivity.KEY_CONTENT));
    }

    /** A new activity sent for approval (AddActivityActivity's jump): its applicant and apply time, asked for by the post id. */
    @Test
    public void sentForApprovalShowsTheApplicantAndApplyTime() throws Exception {
        rig.server.setResponseJson("/activity/getPreviewInfoByPostId", "{\"applicationName\":\"Alice\",\"applyTime\":\"2020-05-01 10:00\"}");
        // The first id, 12, is the post id the screen sends to fetch the applicant and apply time.
        Activity activity = Screens.openFrom(a -> ActivityFlowCaseActivity.actionActivity(a, 12L, 3L, 1L));
        assertEquals("12", rig.sent("/activity/getPreviewInfoByPostId").params.get("postId"));
        // The applicant name fills the "submitted" format string, shown only once the answer is
        // handled.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, activity.getString(R.string.submit_apply_format, "Alice"))));
        assertTrue(Screens.seen(activity, "2020-05-01 10:00"));
    }

    @Test
    public void attachmentInfoOffersTheDownloadWithItsSize() {
        Activity host = Screens.caller();
        // The attachment is parsed from JSON as the server would send it; a `fileSize` of 20480
        // bytes is 20480 / 1024 = 20 kilobytes, shown as "20K" on the download button.
        ActivityAttachmentInfoActivity.actionActivity(host, GsonHelper.fromJson(
                "{\"id\":1,\"activityId\":5,\"name\":\"plan.pdf\",\"fileSize\":20480}", ActivityAttachmentDTO.class));
        Activity activity = Screens.next(host);
        assertEquals("plan.pdf", ((TextView) activity.findViewById(R.id.tv_attachment_name)).getText().toString());
        assertEquals(activity.getString(R.string.download_with_file_size, "20K"),
                ((TextView) activity.findViewById(R.id.btn_view)).getText().toString());
    }
}
