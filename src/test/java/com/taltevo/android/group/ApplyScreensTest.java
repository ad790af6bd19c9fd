package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The apply screens a message's link opens (family and group applications), each by its route with the message's meta. */
@RunWith(RobolectricTestRunner.class)
public class ApplyScreensTest {

    /**
     * A request with id 7 for group and resource 3 from requestor 42. The status lookup uses the
     * id, the approval calls use groupId and requestorUid, and the guild test extends it by
     * cutting off its closing brace.
     */
    private static final String META = "{\"id\":7,\"groupId\":3,\"resourceId\":3,\"requestorUid\":42,"
            + "\"requestorNickName\":\"Bob\",\"requestInfo\":\"Let me in\",\"requestTime\":1600000000000}";

    /**
     * A fresh rig per test, so answers set in one test do not carry over.
     */
    @Rule
    public final GroupScreens rig = new GroupScreens();

    @Before
    public void setUp() throws Exception {
        // The default status for every test; 3, set in the tests that tap buttons, is the waiting
        // status.
        rig.server.setResponseJson("/pm/getRequestInfo", "{\"status\":1}");
    }

    private Activity opensAndAsksStatus(String route) throws Exception {
        Activity activity = GroupScreens.routeFrom("zl://" + route + "?metaObject=" + Uri.encode(META));
        RecordedRequest sent = rig.sent("/pm/getRequestInfo");
        assertEquals("7", sent.params.get("id"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
        return activity;
    }

    @Test
    public void familyMemberApplyShowsTheApplicant() throws Exception {
        opensAndAsksStatus("family/member-apply");
    }

    /** An admin application, waiting: Agree approves it for the notice's group, and the screen shows it approved and closes (no kept request to update). */
    @Test
    public void groupManagerApplyShowsTheApplicantAndAgrees() throws Exception {
        // Status 3, waiting, is set before opening so the screen offers Agree.
        rig.server.setResponseJson("/pm/getRequestInfo", "{\"status\":3}");
        Activity activity = opensAndAsksStatus("group/manager-apply");
        GroupScreens.tap(activity.getWindow().getDecorView(), activity.getString(com.taltevo.android.R.string.agree));
        RecordedRequest approve = rig.sent("/group/approveAdminRole");
        // The user approved is the meta's requestorUid, 42, and the group its groupId, 3.
        assertEquals("42", approve.params.get("userId"));
        assertEquals("3", approve.params.get("groupId"));
        // The screen closes after the approval's answer, which comes after more looper work, hence
        // idleUntil rather than a direct check.
        assertTrue(GroupScreens.idleUntil(activity::isFinishing));
        assertTrue(GroupScreens.seen(activity, activity.getString(com.taltevo.android.R.string.notice_apply_agree_done)));
    }

    @Test
    public void groupMemberApplyShowsTheApplicant() throws Exception {
        opensAndAsksStatus("group/member-apply");
    }

    @Test
    public void groupInviteApplyShowsTheInviter() throws Exception {
        opensAndAsksStatus("group/invite-apply");
    }

    /** Guards the mend: a join request waiting for approval is declined and approved for the applicant (42), not the signed-in admin (5). */
    @Test
    public void groupInviteApplyDeclinesAndApprovesTheApplicant() throws Exception {
        rig.server.setResponseJson("/pm/getRequestInfo", "{\"status\":3}");
        // Index i pairs each button with the API it must call: refuse with
        // /group/rejectJoinRequest, confirm with /group/approveJoin.
        int[] buttons = {com.taltevo.android.R.string.button_join_refuse, com.taltevo.android.R.string.button_join_confirm};
        String[] apis = {"/group/rejectJoinRequest", "/group/approveJoin"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round opens a fresh screen for its own button.
            Activity activity = opensAndAsksStatus("group/invite-apply");
            String button = activity.getString(buttons[i]);
            // The buttons appear only after the status answer, so the test waits for the label;
            // the label is also the failure message.
            assertTrue(button, GroupScreens.idleUntil(() -> GroupScreens.seen(activity, button)));
            GroupScreens.tap(activity.getWindow().getDecorView(), button);
            RecordedRequest sent = rig.sent(apis[i]);
            assertEquals("3", sent.params.get("groupId"));
            // 42 is the meta's requestorUid; the call must name the applicant rather than the user
            // signed in.
            assertEquals("42", sent.params.get("userId"));
        }
    }

    /** A guild application (detail type GUILD) shows the company the applicant filled in; waiting, it offers Agree, which approves. */
    @Test
    public void guildApplyShowsTheCompanyAndApproves() throws Exception {
        rig.server.setResponseJson("/pm/getRequestInfo", "{\"status\":3}");
        String guild = "{\"name\":\"Carl\",\"phone\":\"13800000000\",\"email\":\"carl@acme.test\",\"organizationName\":\"Acme Ltd\","
                + "\"registeredCapital\":\"1-5M\",\"industryType\":\"Retail\",\"groupName\":\"Traders\"}";
        // Drops META's closing brace and appends detailType 0 and jsonInfo, the guild form
        // serialised once more by Gson into a quoted JSON string, then closes the object again.
        String meta = META.substring(0, META.length() - 1) + ",\"detailType\":0,\"jsonInfo\":" + com.taltevo.android.volley.vendor.tools.GsonHelper.toJson(guild) + "}";
        Activity activity = GroupScreens.routeFrom("zl://group/member-apply?metaObject=" + Uri.encode(meta));
        rig.sent("/pm/getRequestInfo");
        // Runs the looper so the guild details are laid out before they are looked for.
        GroupScreens.idle();
        // Each field the applicant filled in must appear; the failing value names itself in the
        // assertion message.
        for (String shown : new String[] {"Bob", "Acme Ltd", "Retail", "1-5M", "Carl", "Traders"}) {
            assertTrue(shown, GroupScreens.shows(activity, shown));
        }
        GroupScreens.tap(activity.getWindow().getDecorView(), activity.getString(com.taltevo.android.R.string.agree));
        // A guild application is approved through the same join approval, for the meta's group and
        // requestor.
        RecordedRequest approve = rig.sent("/group/approveJoin");
        assertEquals("3", approve.params.get("groupId"));
        assertEquals("42", approve.params.get("userId"));
    }
}
