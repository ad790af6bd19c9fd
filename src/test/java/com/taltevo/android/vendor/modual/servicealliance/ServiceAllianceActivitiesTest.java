/*
 * Robolectric tests for the service-alliance screens: the comment list opened by a route, the
 * apply form built from a request template, and the new event form. Each test stubs its endpoints
 * on rig.server, opens the screen from a caller or a route, and drives it with Screens taps and
 * dialog buttons. Where the screen starts a picker or editor activity, the test answers by feeding
 * a result to shadowOf(activity).receiveResult for the intent the screen started. It then checks
 * the parameters the stub server recorded, or the toast shown when nothing is sent.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;


import com.taltevo.android.R;
import com.taltevo.android.forum.widget.GroupTitleView;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceApplyActivity;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceNewEventFragment;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The comments of a service, the apply form and the new event form. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAllianceActivitiesTest {
    @Rule
    public final Screens rig = new Screens();

    /** The comments of the route's owner: the title counts the two. */
    @Test
    public void commentsOfTheOwnerAreCounted() throws Exception {
        String api = "/comment/listComments";
        // The response's commentCount, 2, is the number the title shows.
        rig.server.setResponseJson(api, "{\"commentCount\":2,\"commentDtos\":[{\"id\":1,\"content\":\"Good\",\"contentType\":\"text\",\"createTime\":1588300000000},"
                + "{\"id\":2,\"content\":\"Fast\",\"contentType\":\"text\",\"createTime\":1588300000000}]}");
        // The route's ownerToken query value t1 is passed on as the ownerToken parameter.
        Activity activity = Screens.route("zl://service-alliance/comment?ownerToken=t1");
        assertEquals("t1", rig.sent(api).params.get("ownerToken"));
        GroupTitleView title = activity.findViewById(R.id.suspend_comment_title);
        // The title is filled asynchronously, so it is polled for the count in parentheses before
        // being asserted.
        Screens.idleUntil(() -> "评论(2)".contentEquals(title.getTvTitle().getText()));
        assertEquals("评论(2)", title.getTvTitle().getText().toString());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Fast")));
    }

    /** The apply form of the service's template: one input (with its divider) per text field, the button's title. */
    @Test
    public void applyFormHasOneInputPerTemplateField() throws Exception {
        String api = "/user/getCustomRequestTemplate";
        // Two text fields, each expected to yield an input row with a divider.
        rig.server.setResponseJson(api, "{\"buttonTitle\":\"Book\",\"dtos\":["
                + "{\"fieldContentType\":\"text\",\"fieldName\":\"name\",\"fieldDisplayName\":\"Name\",\"fieldDesc\":\"Your name\"},"
                + "{\"fieldContentType\":\"text\",\"fieldName\":\"note\",\"fieldDisplayName\":\"Note\",\"fieldDesc\":\"Anything else\"}]}");
        Activity host = Screens.caller();
        // The service is passed as a JSON string, and its templateType is the value sent to the
        // template endpoint.
        ServiceAllianceApplyActivity.actionActivity(host, "{\"id\":5,\"name\":\"Print shop\",\"templateType\":\"book\"}", 3L);
        Activity activity = Screens.next(host);
        assertEquals("book", rig.sent(api).params.get("templateType"));
        LinearLayout content = activity.findViewById(R.id.layout_content);
        // Two fields times an input plus a divider gives 4 children.
        Screens.idleUntil(() -> content.getChildCount() == 4);
        assertEquals(4, content.getChildCount());
        // The screen takes its title from the template's buttonTitle.
        assertEquals("Book", activity.getTitle().toString());
        assertTrue(Screens.seen(activity, "Name"));
        assertTrue(Screens.seen(activity, "Note"));
        // the user fills the name and confirms: the request holds it
        ((android.widget.EditText) content.getChildAt(0).findViewById(R.id.et_edit_text_content)).setText("Ann");
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.button_confirm));
        // The filled value goes out inside the requestJson parameter.
        assertTrue(rig.sent("/user/addRequest").params.get("requestJson").contains("Ann"));
    }

    /** A required photo left out: Confirm names the field in its toast, and nothing is sent. */
    @Test
    public void confirmWithoutARequiredPhotoNamesTheField() throws Exception {
        String api = "/user/getCustomRequestTemplate";
        // The text field is optional; the image field has requiredFlag 1.
        rig.server.setResponseJson(api, "{\"buttonTitle\":\"Book\",\"dtos\":["
                + "{\"fieldContentType\":\"text\",\"fieldName\":\"note\",\"fieldDisplayName\":\"Note\",\"fieldDesc\":\"Anything else\"},"
                + "{\"fieldContentType\":\"image\",\"fieldName\":\"receipt\",\"fieldDisplayName\":\"Receipt photo\",\"requiredFlag\":1}]}");
        Activity host = Screens.caller();
        ServiceAllianceApplyActivity.actionActivity(host, "{\"id\":5,\"name\":\"Print shop\",\"templateType\":\"book\"}", 3L);
        Activity activity = Screens.next(host);
        rig.sent(api);
        // Waits until the form rows from the template are drawn.
        Screens.waitFor(activity, "Receipt photo");
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.button_confirm));
        // The toast is the form_please_upload_format string filled with the missing field's
        // display name.
        assertEquals(activity.getString(R.string.form_please_upload_format, "Receipt photo"), ShadowToast.getTextOfLatestToast());
        assertTrue(rig.server.getRequests("/user/addRequest").isEmpty());
    }

    /** Two photo fields, a photo picked in each: Confirm uploads both and the request carries both. */
    @Test
    public void confirmSendsThePhotosOfBothPhotoFields() throws Exception {
        java.net.URI base = java.net.URI.create(rig.server.getBaseUrl());
        // Records a logon whose host and port are the stub server's, so the photo uploads checked
        // below land on the same server.
        com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences.logonSuccess(rig.app, "token-5", base.getHost() + ":" + base.getPort());
        // Grants storage access so that picking from the album does not stop at a permission
        // request.
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        rig.server.setResponseJson("/user/getCustomRequestTemplate", "{\"buttonTitle\":\"Book\",\"dtos\":["
                + "{\"fieldContentType\":\"image\",\"fieldName\":\"receipt\",\"fieldDisplayName\":\"Receipt photo\"},"
                + "{\"fieldContentType\":\"image\",\"fieldName\":\"card\",\"fieldDisplayName\":\"ID photo\"}]}");
        // Opens the apply screen from a caller in one step, as Screens.caller and Screens.next do
        // in the other tests.
        Activity activity = Screens.openFrom(caller -> ServiceAllianceApplyActivity.actionActivity(caller, "{\"id\":5,\"name\":\"Print shop\",\"templateType\":\"book\"}", 3L));
        Screens.waitFor(activity, "ID photo");
        View root = activity.getWindow().getDecorView();
        LinearLayout content = activity.findViewById(R.id.layout_content);
        // File names for the photo fields in row order; field advances only on rows that have a
        // media chooser.
        String[] names = {"receipt.jpg", "card.jpg"};
        for (int i = 0, field = 0; i < content.getChildCount(); i++) {
            View add = content.getChildAt(i).findViewById(R.id.media_type_chooser);
            // Rows without a media chooser, such as dividers, are skipped.
            if (add == null) {
                continue;
            }
            Screens.tap(root, add);
            // Picks the album entry in the chooser dialog, which starts the gallery activity.
            Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.picture_album));
            java.io.File picture = new java.io.File(activity.getCacheDir(), names[field++]);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
                // Writes a real 64×48 JPEG so that the upload has a file to read.
                android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            java.util.ArrayList<com.taltevo.android.gallery.module.Image> chosen = new java.util.ArrayList<>();
            chosen.add(new com.taltevo.android.gallery.module.Image(picture.getPath()));
            // Answers the started gallery intent with the chosen image list under the "files"
            // extra.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("files", chosen));
        }
        Screens.tap(root, activity.getString(R.string.button_confirm));
        String sent = rig.sent("/user/addRequest").params.toString();
        // One upload for each photo field.
        assertEquals(2, rig.server.getRequests("/upload/image").size());
        // The recorded parameters are shown as the failure message.
        assertTrue(sent, sent.contains("receipt.jpg") && sent.contains("card.jpg"));
    }

    /** The provider field of a new event asks for the flow case's providers and offers the two to choose. */
    @Test
    public void newEventOffersTheFlowCasesProviders() throws Exception {
        String api = "/yellowPage/listServiceAllianceProviders";
        // Two providers, which the chooser should list.
        rig.server.setResponseJson(api, "{\"providers\":[{\"id\":1,\"name\":\"Print shop\"},{\"id\":2,\"name\":\"Cafe\"}]}");
        Activity host = Screens.caller();
        // The long 8 is the flow case id, sent as "8".
        ServiceAllianceNewEventFragment.actionActivityForResult(host, 8L);
        Activity activity = Screens.next(host);
        // The form's views exist only once the fragment is attached, so the test polls for them.
        Screens.idleUntil(() -> activity.findViewById(R.id.new_event_provider_et) != null);
        assertTrue(Screens.seen(activity, activity.getString(R.string.attachment_upload)));
        Screens.tap(activity, R.id.new_event_provider_et);
        RecordedRequest sent = rig.sent(api);
        assertEquals("8", sent.params.get("flowCaseId"));
        Intent[] chooser = new Intent[1];
        // A one-element array lets the lambda keep the intent it polls for.
        Screens.idleUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The chooser receives the provider names under key_strings, one entry per provider.
        assertEquals(2, ((List<?>) chooser[0].getSerializableExtra("key_strings")).size());
    }

    /** The new event's rows say what each takes (the tap rows a tap high), and the apply switch what it sends. */
    @Test
    public void newEventRowsAndSwitchSayWhatTheyAre() throws Exception {
        Activity host = Screens.caller();
        ServiceAllianceNewEventFragment.actionActivityForResult(host, 8L);
        Activity activity = Screens.next(host);
        Screens.idleUntil(() -> activity.findViewById(R.id.new_event_title_et) != null);
        View root = activity.getWindow().getDecorView();
        // Converts dp to pixels: at density 3, 48 dp is 144 px.
        float dp = activity.getResources().getDisplayMetrics().density;
        // Pairs of a row's view id and its expected hint string.
        int[][] rows = {{R.id.new_event_title_et, R.string.service_alliance_event_subject}, {R.id.new_event_provider_et, R.string.service_alliance_event_provider},
                {R.id.new_event_content_et, R.string.service_alliance_event_details}, {R.id.new_event_participant_et, R.string.service_alliance_event_participants},
                {R.id.new_event_address_et, R.string.service_alliance_event_address}};
        for (int[] row : rows) {
            TextView view = activity.findViewById(row[0]);
            // The failure message shows the row's height in px.
            assertTrue(view.getHeight() + "px", Screens.visible(root, view) && view.getHeight() >= 48 * dp);
            assertEquals(activity.getString(row[1]), String.valueOf(view.getHint()));
        }
        // The apply switch's label must be on screen.
        assertTrue(Screens.seen(activity, activity.getString(R.string.service_alliance_event_applicant_can_read)));
    }

    /** The new event's time row: its dialog picks a date and a time, OK confirms them, and the event sends that moment. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out
    public void newEventSendsThePickedTime() throws Exception {
        Activity host = Screens.caller();
        ServiceAllianceNewEventFragment.actionActivityForResult(host, 8L);
        Activity activity = Screens.next(host);
        Screens.idleUntil(() -> activity.findViewById(R.id.new_event_time_tv) != null);
        Screens.tap(activity, R.id.new_event_time_tv);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View pickerRoot = picker.getWindow().getDecorView();
        // DatePicker months count from 0, so 4 is shown as 05 in the checked text.
        Screens.find(pickerRoot, DatePicker.class).updateDate(2030, 4, 6);
        TimePicker time = Screens.find(pickerRoot, TimePicker.class);
        time.setHour(14);
        time.setMinute(30);
        // The positive button confirms both the date and the time.
        Screens.tap(pickerRoot, picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Screens.seen(activity, "2030-05-06 14:30"));

        Screens.tap(activity, R.id.new_event_title_et);
        // The title row opens an editor activity whose "result" extra fills the row.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "Visit"));
        Screens.tap(activity, R.id.new_event_content_et);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "Tour"));
        ((EditText) activity.findViewById(R.id.new_event_participant_et)).setText("Ann");
        // Confirm opens an appcompat dialog, and its positive button sends the event.
        Screens.tap(activity, R.id.new_event_confirm_tv);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        Screens.tap(confirm.getWindow().getDecorView(), confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        String sent = rig.sent("/yellowPage/applyExtraAllianceEvent").params.get("timeStamp");
        // timeStamp is in milliseconds; formatting it in the default time zone with the dialog's
        // pattern must give back the picked moment.
        assertEquals("2030-05-06 14:30", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(sent))));
    }
}
