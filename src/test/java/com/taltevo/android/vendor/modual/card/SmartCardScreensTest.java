/*
 * Robolectric tests of the smart card screen and its settings screen, each driven by the user
 * config that CardPreferences.saveUserConfig stores from a JSON GetUserConfigAfterStartupResponse.
 * Every test saves that config before opening a screen, so the screen reads the options, cards and
 * buttons it describes. Screens open either by building an activity from the intent a plain caller
 * started, or through the Screens helpers. Checks then read the views, the stored preference, or
 * the activity a tap starts, and the touch helper sends raw touch events for the drag handle.
 */
package com.taltevo.android.vendor.modual.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.router.Router;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The smart card screens, opened by route or with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCardScreensTest {

    @Test
    public void settingsTurnOnOpeningTheCardAtStart() throws Exception {
        // showCardOpenOption set to 1 turns on the auto-open row in the settings list's header.
        CardPreferences.saveUserConfig(GsonHelper.fromJson("{\"smartCardInfo\":{\"smartCardId\":1,\"showCardOpenOption\":1}}",
                GetUserConfigAfterStartupResponse.class));
        Activity caller = Robolectric.setupActivity(Activity.class);
        SmartCardSettingsActivity.actionActivity(caller);
        SmartCardSettingsActivity activity = Robolectric.buildActivity(SmartCardSettingsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Auto-open starts off, so the tap below is what turns it on.
        assertFalse(CardPreferences.isAutoOpen());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View root = activity.getWindow().getDecorView();
        // Layout runs first so the list has child views and the header is its child at index 0.
        Screens.layOut(root);
        View header = list.getChildAt(0);
        Screens.tap(root, header.findViewById(R.id.layout_auto_open));

        assertTrue(((SwitchCompat) header.findViewById(R.id.switch_auto_open)).isChecked());
        // The tap both checks the switch and stores the choice in CardPreferences.
        assertTrue(CardPreferences.isAutoOpen());
    }

    @Test
    public void smartCardRouteShowsTheMainCardAndEachStandaloneOne() {
        // One standalone handler, so the pager is expected to hold two pages: the main card and
        // Bus.
        CardPreferences.saveUserConfig(GsonHelper.fromJson("{\"smartCardInfo\":{\"smartCardId\":1,\"smartCardKey\":\"k1\","
                + "\"standaloneHandlers\":[{\"title\":\"Bus\"}]}}", GetUserConfigAfterStartupResponse.class));
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Router.open returns true here, showing the route resolved and started an activity.
        assertTrue(Router.open(caller, "zl://smart-card/index"));
        SmartCardActivity activity = Robolectric.buildActivity(SmartCardActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void configButtonsAreSeenSideBySideAndOpenTheirRoute() throws Exception {
        CardPreferences.saveUserConfig(GsonHelper.fromJson("{\"smartCardInfo\":{\"smartCardId\":1,\"smartCardKey\":\"k1\","
                + "\"baseItems\":[{\"title\":\"Records\"},{\"title\":\"Write\",\"routerUrl\":\"zl://post/new\"}]}}", GetUserConfigAfterStartupResponse.class));
        SmartCardActivity activity = Screens.routeFrom("zl://smart-card/index", SmartCardActivity.class);
        // Lets the main looper run 500 ms of pending work so the buttons are in place before they
        // are looked for.
        Screens.idleFor(500);

        assertTrue(Screens.seen(activity, "Records") && Screens.seen(activity, "Write"));
        Screens.tap(activity.getWindow().getDecorView(), "Write");
        assertEquals(PostEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapAroundTheCardClosesIt() throws Exception {
        CardPreferences.saveUserConfig(GsonHelper.fromJson("{\"smartCardInfo\":{\"smartCardId\":1,\"smartCardKey\":\"k1\"}}",
                GetUserConfigAfterStartupResponse.class));
        SmartCardActivity activity = Screens.routeFrom("zl://smart-card/index", SmartCardActivity.class);
        Screens.idleFor(500);

        // layout_content is the area around the card, and a tap on it finishes the activity.
        Screens.tap(activity, R.id.layout_content);
        assertTrue(activity.isFinishing());
    }

    /** Sorting offered, two cards: a long press on a card's handle starts a sort (the row turns grey), and a drop ends it (white again). */
    @Test
    public void aLongPressOnAHandleStartsASortAndADropEndsIt() throws Exception {
        // showCardSortOption set to 1 with two standalone handlers gives two sortable rows, each
        // with a drag handle.
        CardPreferences.saveUserConfig(GsonHelper.fromJson("{\"smartCardInfo\":{\"smartCardId\":1,\"showCardSortOption\":1,"
                + "\"standaloneHandlers\":[{\"title\":\"Bus\"},{\"title\":\"Gym\"}]}}", GetUserConfigAfterStartupResponse.class));
        SmartCardSettingsActivity activity = Screens.openFrom(SmartCardSettingsActivity.class, SmartCardSettingsActivity::actionActivity);
        View root = activity.getWindow().getDecorView();
        Screens.layOut(root);
        View row = (View) Screens.withText(root, "Bus").getParent();
        View handle = row.findViewById(R.id.ic_drag);
        assertTrue(Screens.visible(root, handle));

        // ACTION_DOWN on the handle starts the sort, and the row's background becomes the
        // activity_bg colour.
        touch(root, handle, android.view.MotionEvent.ACTION_DOWN);
        assertEquals(activity.getColor(R.color.activity_bg), ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        touch(root, handle, android.view.MotionEvent.ACTION_UP);
        assertEquals(activity.getColor(R.color.bg_white), ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
    }

    /** A touch of the action at the view's centre, sent to the root; then the main looper runs a second past it. */
    private static void touch(View root, View view, int action) throws Exception {
        int[] at = new int[2];
        // Window coordinates match those of the root's dispatch, so the event lands on the view's
        // centre.
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        // Sending the event to the root, not the view, lets it pass through normal touch routing
        // and any intercepting parent, such as the list.
        root.dispatchTouchEvent(event);
        event.recycle();
        // One second of main-looper time runs work the touch posted, such as the background
        // change.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
