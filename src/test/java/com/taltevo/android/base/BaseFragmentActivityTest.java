/*
 * Robolectric tests of BaseFragmentActivity through two small subclasses: PlainScreen sets a bare
 * layout and counts the menu clicks the base passes on to onOptionsItemMildSelected, and
 * OwnToolbarScreen builds a BaseToolbar into its own layout. Each test starts the app first,
 * builds a screen with setup(), and then checks the window's views or calls the menu handler
 * directly.
 */
package com.taltevo.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.testsupport.AppStart;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The base of the app's screens: the navigation bar it gives a screen without one, the title
 * from the "displayName" extra, the home button, and the throttled menu clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /** A screen as the app's screens are: a plain layout, its menu clicks in onOptionsItemMildSelected. */
    public static class PlainScreen extends BaseFragmentActivity {
        /**
         * Only onOptionsItemMildSelected raises this count, so it shows how many clicks got past
         * the base's throttle.
         */
        int mildClicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout has no bar, so any navigation bar found later was added by the base.
            setContentView(new FrameLayout(this));
        }

        @Override
        public boolean onOptionsItemMildSelected(MenuItem item) {
            mildClicks++;
            return true;
        }
    }

    /** A screen that puts the app's BaseToolbar into its own layout after setContentView. */
    public static class OwnToolbarScreen extends BaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout container = new LinearLayout(this);
            setContentView(container);
            // This is the inherited field, so the base sees a bar already set. The test then
            // expects to find no second bar that shows the app name.
            mBaseToolbar = new BaseToolbar(this);
            mBaseToolbar.getView(container);
            mBaseToolbar.setTitle("Own");
        }
    }

    @Before
    public void setUp() {
        AppStart.ensureStarted();
    }

    @Test
    public void screenGetsNavigationBarTitledByDisplayName() {
        Intent intent = new Intent().putExtra("displayName", "Visitors");
        // setup() runs the screen through create, start and resume, so the bar and its title exist
        // before the asserts read them.
        PlainScreen screen = Robolectric.buildActivity(PlainScreen.class, intent).setup().get();

        assertNotNull(screen.getBaseActionBar());
        TextView title = screen.findViewById(R.id.base_toolbar_title);
        assertEquals("Visitors", title.getText().toString());
    }

    @Test
    public void screenWithItsOwnToolbarShowsOneBar() {
        OwnToolbarScreen screen = Robolectric.buildActivity(OwnToolbarScreen.class).setup().get();
        ViewGroup content = (ViewGroup) screen.getWindow().getDecorView();
        ArrayList<View> titles = new ArrayList<>();
        content.findViewsWithText(titles, "Own", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        ArrayList<View> bars = new ArrayList<>();
        // The test treats any view that shows the app name as a bar added by the base, and there
        // must be none.
        content.findViewsWithText(bars, screen.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, bars.size());
    }

    @Test
    public void homeFinishesAndRepeatedMenuClicksAreDropped() {
        ActivityController<PlainScreen> controller = Robolectric.buildActivity(PlainScreen.class).setup();
        PlainScreen screen = controller.get();

        // The same item is clicked twice with no time in between. The base lets the first click
        // through and drops the second, so mildClicks ends at 1. The id 42 only needs to differ
        // from home.
        screen.onOptionsItemSelected(new RoboMenuItem(42));
        screen.onOptionsItemSelected(new RoboMenuItem(42));
        assertEquals(1, screen.mildClicks);

        assertFalse(screen.isFinishing());
        // The base handles home itself: it returns true and finishes the screen.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }
}
