/*
 * Tests the contacts screens, the message session list, the private group list and the super-admin
 * picker under Robolectric, with a GroupScreens rule that signs user 5 in before each test. Most
 * tests prime the rig's server with JSON for the paths a screen calls, open the screen from its
 * caller's helper, then check the recorded request parameters and the texts shown. Two tests set
 * up state directly instead: one hands notices to the message app, and the other writes groups
 * into the group cache. The box helper finds a row's check box by walking up from the view that
 * shows the name.
 */
package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.contacts.type.MessageContactsView;
import com.taltevo.android.contacts.type.SuperAdminAddView;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Contacts, message session and member screens, opened as their callers do, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSessionScreensTest {

    /**
     * Being a GroupScreens rule, it signs in user 5 before every test here, so no test calls
     * signIn itself.
     */
    @Rule
    public final GroupScreens rig = new GroupScreens();

    /** A named organization's contacts open for that organization (the name goes in as the organization, not as the scene): the search bar says "Search", its contacts show, and a tapped one opens. */
    @Test
    public void messageContactsOpensTheNamedOrganizationsContacts() throws Exception {
        // The admin check is answered before the contacts list; the test reads the organization id
        // from its request.
        rig.server.setResponseJson("/user/checkContactAdmin", "{\"isAdmin\":0}");
        rig.server.setResponseJson("/ui/user/listContactsByScene", ChatScreensTest.TWO_CONTACTS);
        // Organization id 9 and the name "Acme"; both requests below must carry organizationId
        // "9".
        Activity activity = GroupScreens.openFrom(a -> MessageContactsView.actionMesssageContacts(a, 9L, "Acme"));
        RecordedRequest sent = rig.sent("/user/checkContactAdmin");
        assertEquals("9", sent.params.get("organizationId"));
        assertNotNull(GroupScreens.fragment(activity, NewContactsFragment.class));
        assertEquals("9", rig.sent("/ui/user/listContactsByScene").params.get("organizationId"));
        // Waits until Carl shows; Dora comes from the same list response, so she is checked
        // without a second wait.
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(activity, "Carl")));
        assertTrue(GroupScreens.shows(activity, "Dora"));
        assertTrue(GroupScreens.seen(activity, activity.getString(com.taltevo.android.R.string.search)));
        GroupScreens.tap(activity.getWindow().getDecorView(), "Dora");
        // Any started activity passes; the test does not check which screen the tapped contact
        // opens.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A company group chat's members open as the company's contacts (MessageContactsView into NewContactsFragment). */
    @Test
    public void companyGroupMembersOpenTheCompanysContacts() throws Exception {
        // An enterprise group with orgId 9: its members row should lead to organization 9's
        // contacts, which the admin check's organizationId confirms below.
        rig.server.setResponseJson("/group/get", "{\"id\":21,\"name\":\"Acme staff\",\"discriminator\":\"enterprise\",\"orgId\":9,\"memberCount\":2,"
                + "\"topMembers\":[{\"userId\":5,\"nickName\":\"Ann\"},{\"userId\":6,\"nickName\":\"Bob\"}]}");
        // The group id 21 matches the id in the primed /group/get response.
        Activity detail = GroupScreens.openFrom(a -> com.taltevo.android.message.group.GroupChatDetailActivity.actionActivity(a, 1, 21L, "s1"));
        rig.sent("/group/get");
        assertTrue(GroupScreens.seen(detail, "Acme staff"));
        GroupScreens.tap(detail, com.taltevo.android.R.id.layout_groupchat_members);
        // Builds and opens the activity from the intent the members tap started.
        Activity activity = GroupScreens.open(shadowOf(detail).getNextStartedActivity());
        assertNotNull(GroupScreens.fragment(activity, NewContactsFragment.class));
        // The organization id reaches the contacts screen from the group's orgId, not from any
        // extra the test sets.
        assertEquals("9", rig.sent("/user/checkContactAdmin").params.get("organizationId"));
    }

    @Test
    public void messageIndexOpensTheSessionList() throws Exception {
        // Two notices from senders 42 and 43 go straight into the message app before the list
        // opens, so it has two sessions to show.
        GroupScreens.noticeArrives(42L, "Water", "No water on Friday");
        GroupScreens.noticeArrives(43L, "Lift", "Lift check on Monday");
        Activity activity = GroupScreens.routeFrom("zl://message/index");
        // Lets the session list load its sessions before the texts are checked.
        GroupScreens.idle();
        assertNotNull(GroupScreens.fragment(activity, com.taltevo.android.message.session.SessionFragment.class));
        assertTrue(GroupScreens.shows(activity, "No water on Friday"));
        assertTrue(GroupScreens.shows(activity, "Lift check on Monday"));
    }

    @Test
    public void privateGroupListShowsTheCachedPrivateGroups() throws Exception {
        // Both groups are written straight into the group cache and no server response is primed,
        // so the list can only show them from the cache.
        for (String json : new String[]{"{\"id\":11,\"name\":\"Chess chat\",\"memberStatus\":1,\"privateFlag\":1}",
                "{\"id\":12,\"name\":\"Run chat\",\"memberStatus\":1,\"privateFlag\":1}"}) {
            com.taltevo.android.cache.GroupCacheSupport.update(org.robolectric.RuntimeEnvironment.getApplication(),
                    com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(json, com.taltevo.rest.group.GroupDTO.class));
        }
        Activity activity = GroupScreens.openFrom(a -> com.taltevo.android.group.fragment.PrivateGroupListFragment.actionActivity(a, 1));
        GroupScreens.idle();
        assertTrue(GroupScreens.shows(activity, "Chess chat"));
        assertTrue(GroupScreens.shows(activity, "Run chat"));
    }

    /** The new-super-admin picker: Add with nothing ticked sends nothing; Carl ticked after that, Add sends him as the new super admin. */
    @Test
    public void superAdminAddSendsTheContactTickedAfterAnEmptyAdd() throws Exception {
        rig.server.setResponseJson("/user/checkContactAdmin", "{\"isAdmin\":1}");
        // Adds a phone to Carl's entry in the shared contacts JSON. That phone is the contactToken
        // expected below; if the exact "contactName":"Carl" text ever changes, the replace does
        // nothing and the final assertion fails.
        rig.server.setResponseJson("/ui/user/listContactsByScene", ChatScreensTest.TWO_CONTACTS.replace("\"contactName\":\"Carl\"",
                "\"contactName\":\"Carl\",\"contactPhone\":\"13800000011\""));
        Activity activity = GroupScreens.openFrom(a -> SuperAdminAddView.actionMultiChooseContacts(a, 1, null, true, 9L));
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(activity, "Carl")));
        View root = activity.getWindow().getDecorView();
        // Add with nothing ticked must record no create request.
        GroupScreens.tap(activity, com.taltevo.android.R.id.tv_confirm); // Add
        assertTrue(rig.server.getRequests("/admin/createOrganizationSuperAdmins").isEmpty());
        // Ticks Carl, so the second Add has one chosen contact.
        GroupScreens.tap(root, "Carl");
        GroupScreens.tap(activity, com.taltevo.android.R.id.tv_confirm); // now Add(1)
        RecordedRequest sent = rig.sent("/admin/createOrganizationSuperAdmins");
        // Indexed form parameter: the first command carries Carl's phone as its token.
        assertEquals("13800000011", sent.params.get("commands[0].contactToken"));
    }

    /** The super-admin picker's list (ContactWidget of SUPER_ADMIN_ADD), handed Carl as already chosen, shows him ticked; a tap unticks him and drops the choice. */
    @Test
    public void superAdminPickerShowsAHandedChoiceTickedAndATapDropsIt() throws Exception {
        // The same JSON is parsed twice below, giving two separate Contact objects with equal
        // fields, so the ticked state cannot come from both lists sharing one object.
        String carl = "{\"id\":11,\"userId\":11,\"displayName\":\"Carl\",\"phone\":\"13800000011\"}";
        // A plain activity that hosts the widget's view directly, with no picker screen around it.
        Activity activity = GroupScreens.caller();
        ContactWidget widget = new ContactWidget(activity, ContactViewType.SUPER_ADMIN_ADD);
        widget.setData(Collections.singletonList(GsonHelper.fromJson(carl, Contact.class)));
        widget.setChooseList(Collections.singletonList(GsonHelper.fromJson(carl, Contact.class)));
        activity.setContentView(widget.getView());
        View root = activity.getWindow().getDecorView();
        assertTrue(box(root, "Carl").isChecked());
        GroupScreens.tap(root, "Carl");
        assertFalse(box(root, "Carl").isChecked());
        // Unticking must also remove Carl from the widget's chosen map, not only clear the box.
        assertTrue(widget.getChooseMap().isEmpty());
    }

    /** The check box of the list row that shows the name, the screen laid out as on a phone. */
    private static CheckBox box(View root, String name) {
        // Lays the tree out first so the rows exist and can be found by text.
        GroupScreens.layOut(root);
        View row = GroupScreens.withText(root, name);
        // Climbs from the view showing the name until an ancestor contains a check box; that first
        // such ancestor is taken as the row.
        while (row.findViewById(com.taltevo.android.R.id.check_box) == null) {
            row = (View) row.getParent();
        }
        // findViewById searches the row and its descendants, so the box returned belongs to this
        // row.
        return row.findViewById(com.taltevo.android.R.id.check_box);
    }
}
