package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.contacts.type.MessageContactsView;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contacts, message session and member screens, opened as their callers do, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSessionScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GroupScreens.startServer();
        GroupScreens.signIn();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void messageContactsOpensTheContactsList() throws Exception {
        Activity activity = GroupScreens.openFrom(a -> MessageContactsView.actionMesssageContacts(a, 9L, ""));
        RecordedRequest sent = GroupScreens.sent(server, "/user/checkContactAdmin");
        assertEquals("9", sent.params.get("organizationId"));
        assertNotNull(GroupScreens.fragment(activity, NewContactsFragment.class));
    }

    @Test
    public void messageIndexOpensTheSessionList() throws Exception {
        Activity activity = GroupScreens.routeFrom("zl://message/index");
        GroupScreens.idle();
        assertNotNull(GroupScreens.fragment(activity, com.taltevo.android.message.session.SessionFragment.class));
    }

    @Test
    public void privateGroupListShowsTheCachedPrivateGroups() throws Exception {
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
}
