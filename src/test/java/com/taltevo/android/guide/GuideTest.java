/*
 * Robolectric tests for the guide feature, each run after `setUp` has started the app through
 * `AppStart`. Most tests first load a guide config by constructing `GuideConfig` with an asset
 * path, then build a guide screen and check its pages, logo and title visibility. The others check
 * that `TestActivity` taps open the screen mapped to each config's style, that `ZlGuide.start`
 * launches only supported styles and finishes its caller, and that a missing config leaves
 * `ZlGuide.isGuideSupported` false.
 */
package com.taltevo.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test can also call it again to get the started app
        // context for `GuideConfig`.
        AppStart.ensureStarted();
    }

    /**
     * Taps the container, then returns the intent Robolectric recorded as started by that tap; if
     * the tap started nothing the result is null and the caller's `getComponent` call fails.
     */
    private static Intent clickAndGetStarted(Activity activity, int containerId) throws InterruptedException {
        Screens.tap(activity, containerId);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job: TestActivity loads each guide config and opens the screen its style maps to. */
    @Test
    public void testActivityOpensTheGuideScreenOfEachConfig() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        // Container 1 loads the first config, whose guide screen shows a "Welcome" page.
        Intent first = clickAndGetStarted(activity, R.id.container1);
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(Screens.seen(Screens.open(first), "Welcome"));
        // The tap also stores the loaded guide in the "guide" MMKV store under "key_guide"; its
        // style 1 is what mapped the tap to `GuideActivity`.
        assertEquals(1, MMKV.mmkvWithID("guide").decodeParcelable("key_guide", Guide.class).style);
        // Container 5's config has a style that maps to the second screen class.
        assertEquals(GuideActivity2.class.getName(), clickAndGetStarted(activity, R.id.container5).getComponent().getClassName());
    }

    @Test
    public void guideScreenShowsEachPageAndEnterMarksTheGuideSeen() throws InterruptedException {
        // The config is loaded before the screen is built, because the page count and titles are
        // checked right after `setup()` with no further idling.
        new GuideConfig(AppStart.ensureStarted(), "cfg/guide1.json");
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

        LinearLayout pages = activity.findViewById(R.id.guide_pages);
        // guide1.json yields two pages, each inflated as a child of the pages container.
        assertEquals(2, pages.getChildCount());
        assertEquals("Welcome", ((TextView) pages.getChildAt(0).findViewById(R.id.guide_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_logo).getVisibility());

        // The guide counts as pending until the enter button is tapped; the tap clears it and
        // finishes the screen.
        assertTrue(ZlGuide.isGuided());
        assertTrue(Screens.seen(activity, "Welcome"));
        Screens.tap(activity, R.id.btn_guide_enter);
        assertFalse(ZlGuide.isGuided());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titlesOnlyStyleHidesLogoAndContent() {
        // guide4.json selects the titles-only layout served by `GuideActivity2`.
        new GuideConfig(AppStart.ensureStarted(), "cfg/guide4.json");
        Activity activity = Robolectric.buildActivity(GuideActivity2.class).setup().get();

        LinearLayout pages = activity.findViewById(R.id.guide_pages);
        assertEquals(View.GONE, activity.findViewById(R.id.guide_logo).getVisibility());
        assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.guide_title).getVisibility());
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.guide_sub_title).getVisibility());
    }

    @Test
    public void startLaunchesOnlySupportedStyles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // An unsupported style returns false and leaves the caller running, so the app flow can go
        // on without a guide.
        assertFalse(ZlGuide.start(activity, GuideStyle.UNSUPPORT));
        assertFalse(activity.isFinishing());
        // A supported style starts `GuideActivity2` and finishes the caller in the same call.
        assertTrue(ZlGuide.start(activity, GuideStyle.NO_LOGO_TITLE));
        assertEquals(GuideActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A missing config leaves no guide, so the app flow goes on without one. */
    @Test
    public void missingConfigLeavesNoGuide() {
        new GuideConfig(AppStart.ensureStarted(), "cfg/guide.json");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(ZlGuide.isGuideSupported(activity));
    }
}
