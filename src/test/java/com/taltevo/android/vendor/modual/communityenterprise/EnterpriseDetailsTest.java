/*
 * Opens the enterprise detail screen through its actionActivity launcher for three
 * organisation-brief answers and checks what it fills in or hides. Each test starts a plain
 * caller, lets actionActivity start the detail, opens the started intent with Screens.next, then
 * waits for a field the answer sets before asserting on views by id and on visible text.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import static com.taltevo.android.testsupport.Screens.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseDetailsTest {
    /**
     * Request path shared by all three tests, each giving it a different answer.
     */
    private static final String BRIEF = "/organization/getOrganizationBriefById";
    @Rule
    public final Screens rig = new Screens();

    /** The enterprise asked for by its id: its two addresses, its address line and its phone, which a tap on "Call" dials. */
    @Test
    public void showsTheEnterpriseOfItsId() throws Exception {
        rig.server.setResponseJson(BRIEF, "{\"name\":\"Acme\",\"address\":\"1 Park Road\",\"accountPhone\":\"5550100\","
                + "\"addresses\":[{\"address\":\"Tower A 301\"},{\"address\":\"Tower B 12\"}]}");
        Activity host = Screens.caller();
        // Ids 42, 43 and 44 keep each test's request apart; only this test checks the id sent, as
        // the string "42".
        EnterpriseDetailsActivity.actionActivity(host, 42L);
        Activity activity = Screens.next(host);

        assertEquals("42", rig.sent(BRIEF).params.get("id"));
        TextView phone = activity.findViewById(R.id.tv_phone);
        // Waiting until the phone shows the answer's accountPhone means the answer has reached the
        // views before the other fields are read.
        Screens.idleUntil(() -> "5550100".contentEquals(phone.getText()));
        assertEquals("5550100", phone.getText().toString());
        assertEquals("1 Park Road", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        // One child TextView per entry of the answer's addresses array, in array order.
        LinearLayout apartments = activity.findViewById(R.id.apartment_container);
        assertEquals(2, apartments.getChildCount());
        assertEquals("Tower B 12", ((TextView) apartments.getChildAt(1)).getText().toString());
        assertTrue(seen(activity, "Tower A 301"));
        assertTrue(seen(activity, "Tower B 12"));
        assertTrue(seen(activity, "1 Park Road"));
        assertTrue(seen(activity, "5550100"));
        // The Call label comes from its string resource, so the tap finds it in any translation.
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.phone_dialog_call));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Dialing uses ACTION_DIAL with a tel: URI built from accountPhone, so 5550100 gives
        // tel:5550100.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    /** No phone in the answer: the phone row is hidden. */
    @Test
    public void noPhoneHidesThePhoneRow() throws Exception {
        // This answer has neither accountPhone nor an addresses array.
        rig.server.setResponseJson(BRIEF, "{\"name\":\"Acme\",\"address\":\"1 Park Road\"}");
        Activity host = Screens.caller();
        EnterpriseDetailsActivity.actionActivity(host, 43L);
        Activity activity = Screens.next(host);
        rig.sent(BRIEF);
        TextView address = activity.findViewById(R.id.tv_address);
        Screens.idleUntil(() -> "1 Park Road".contentEquals(address.getText()));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "1 Park Road")));
        // GONE rather than INVISIBLE, so the phone row takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.phone_container).getVisibility());
    }

    /** Empty coordinates in the answer: the enterprise still shows, without the navigation icon. */
    @Test
    public void emptyCoordinatesShowTheEnterpriseWithoutNavigation() throws Exception {
        // Latitude and longitude are present but empty strings, not absent keys.
        rig.server.setResponseJson(BRIEF, "{\"name\":\"Acme\",\"address\":\"1 Park Road\",\"latitude\":\"\",\"longitude\":\"\"}");
        Activity host = Screens.caller();
        EnterpriseDetailsActivity.actionActivity(host, 44L);
        Activity activity = Screens.next(host);
        rig.sent(BRIEF);
        // The title follows the answer's name, so seeing Acme shows the answer was handled before
        // the icon is checked.
        assertTrue(Screens.idleUntil(() -> "Acme".contentEquals(activity.getTitle())));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_navigation).getVisibility());
    }
}
