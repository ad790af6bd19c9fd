/*
 * Robolectric tests that open the enterprise contacts route against a stub server, which answers
 * with one organization tree, then check what the screens built from that tree show and do. Each
 * test starts from the same state. setUp registers the tree response, opens the route for
 * organization 7, checks the fetch request and lets the main looper settle, so every test sees the
 * contacts activity already filled. The call-and-tag check is a static helper that takes the
 * screen and the names to use. row finds a member's list row by walking up from the shown name to
 * the RecyclerView.
 */
package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.activity.OAContactsActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsSearchActivity;
import com.taltevo.android.oa.contacts.fragment.OAContactsFragment;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The enterprise contacts: the route's screen, its department pages and the search, on the tree the server sends. */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {

    /**
     * Organization 7 has two child departments and two direct members. The departments are Sales
     * (8, whose one member is Cleo) and Support (9). Ann has targetId 11 and a contactToken that
     * the call test expects in the dial URI. Bob has targetId 0, the unregistered case.
     */
    private static final String TREE = "{\"organizationTree\":{\"id\":7,\"name\":\"Acme\",\"memberTotalCount\":2,"
            + "\"childrens\":[{\"id\":8,\"parentId\":7,\"name\":\"Sales\",\"memberList\":[{\"detailId\":3,\"organizationId\":8,\"topOrganizationId\":7,\"contactName\":\"Cleo\"}]},"
            + "{\"id\":9,\"parentId\":7,\"name\":\"Support\"}],"
            + "\"memberList\":[{\"detailId\":1,\"organizationId\":7,\"topOrganizationId\":7,\"contactName\":\"Ann\",\"targetId\":11,\"contactToken\":\"13800000011\"},"
            + "{\"detailId\":2,\"organizationId\":7,\"topOrganizationId\":7,\"contactName\":\"Bob\",\"targetId\":0}]}}";

    @Rule
    public final Screens screens = new Screens();
    private Activity contacts;

    @Before
    public void setUp() throws Exception {
        // The response must be registered before the route opens, because the fetch that is
        // checked just after goes out while the screen starts.
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE);
        contacts = Screens.route("zl://enterprise/contact?organizationId=7");
        screens.sent("/org/fetchOrganizationMemberTree");
        // Runs queued main-thread work so the fetched tree is on screen before any test looks at
        // it.
        Screens.idle();
    }

    @Test
    public void theRouteShowsTheTopDepartmentsAndMembers() {
        assertTrue(contacts instanceof OAContactsActivity);
        Fragment top = ((FragmentActivity) contacts).getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(top instanceof OAContactsFragment);
        for (String shown : new String[]{"Sales", "Support", "Ann", "Bob"}) {
            assertTrue(shown, Screens.shows(contacts, shown));
        }
    }

    /** Ann has a phone: her row's call button has an area and a tap dials her; Bob (targetId 0) is tagged as not registered. */
    @Test
    public void aMemberWithAPhoneCanBeCalledAndAnUnregisteredOneIsTagged() throws Exception {
        callDialsAndUnregisteredIsTagged(contacts, "Ann", "13800000011", "Bob");
    }

    /** The named member's call button has an area and a tap dials the phone; the unregistered one's tag shows its words. */
    static void callDialsAndUnregisteredIsTagged(Activity screen, String callee, String phone, String unregistered) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        Screens.tap(root, row(root, callee).findViewById(R.id.iv_call));
        // The started intent is recorded on the activity's shadow instead of being run, so the
        // test reads its action and data, e.g. tel:13800000011 for Ann.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());

        // The tag is looked up inside Bob's own row, so a tag shown on another row would not
        // satisfy the check.
        TextView unsigned = row(root, unregistered).findViewById(R.id.tv_un_signup);
        assertTrue(Screens.visible(root, unsigned));
        assertEquals(screen.getString(R.string.contact_label_unsigned), unsigned.getText().toString());
    }

    /** The list row that shows the name. */
    private static View row(View root, String name) {
        View view = Screens.withText(root, name);
        // Climbs from the text view to the ancestor whose parent is the RecyclerView, which is the
        // whole item view, so per-row ids such as iv_call resolve within that member's row. The
        // name must sit inside a RecyclerView row, or the climb runs off the top of the view tree.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aDepartmentPageShowsItsOwnMembers() throws Exception {
        // Asks for the page of department 8 (Sales) under top organization 7. The started intent
        // is then opened as its own activity, which must list Sales's member Cleo from the tree.
        OAContactsFragment.actionActivity(contacts, 7L, 0L, (byte) 0, 8L, false);
        Activity sales = Screens.open(shadowOf(contacts).getNextStartedActivity());
        assertTrue(Screens.shows(sales, "Cleo"));
    }

    @Test
    public void searchFindsTheMembersOfTheCachedTree() throws Exception {
        Fragment top = ((FragmentActivity) contacts).getSupportFragmentManager().findFragmentById(R.id.fl_content);
        ((OAContactsFragment) top).onSearchClick(null);
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(OAContactsSearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = Screens.open(intent);
        ((EditText) search.findViewById(R.id.edt_search)).setText("Bo");
        Screens.idle();
        assertTrue(Screens.shows(search, "Bob"));
    }
}
