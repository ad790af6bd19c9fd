/*
 * Opens each UI debug screen through the fragment launcher activity and checks what it shows or
 * starts. The host helpers build that activity from an intent naming the fragment, run it to
 * resumed and drain the main looper. Taps go through the shared Screens helpers, and the intent a
 * tapped screen starts is read back from the Robolectric shadow and then hosted in turn. Timed
 * screens are moved forward with the paused looper's idleFor instead of real waits.
 */
package com.taltevo.android.developer.uidebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.developer.uidebug.smartrefresh.SmartRefreshDeepChatDemoFragment;
import com.taltevo.android.developer.uidebug.smartrefresh.SmartRefreshDeepDemoFragment;
import com.taltevo.android.developer.uidebug.smartrefresh.SmartRefreshLayoutDemoFragment;
import com.taltevo.android.developer.uidebug.smartrefresh.SmartRefreshLightChatDemoFragment;
import com.taltevo.android.developer.uidebug.smartrefresh.SmartRefreshLightDemoFragment;
import com.taltevo.android.push.PushAndMessageDebugFragment;
import com.taltevo.android.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The developer's UI debug screens, each hosted as FragmentLaunch hosts it. */
@RunWith(RobolectricTestRunner.class)
public class UiDebugScreensTest {

    /**
     * Builds and resumes the launcher for the given intent, then idles the main looper so fragment
     * transactions and posted work finish before the caller looks up views.
     */
    private static Activity host(Intent intent) {
        Activity activity = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Activity host(Class<? extends Fragment> fragment) {
        // The context for the intent is a plain activity that is built but never set up, and null
        // is passed for the fragment's arguments.
        return host(FragmentLaunch.newIntent(Robolectric.buildActivity(Activity.class).get(), fragment.getName(), null));
    }

    private static Intent nextStarted(Activity activity) {
        // Returns the next intent the shadow recorded as started from this activity, consuming it,
        // or null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void uiTestActivityOpensTheStatePreviewThatShowsItsState() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(UiTestActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        Screens.layOut(activity.getWindow().getDecorView());
        // Row 10 is reached through its on-screen child: the adapter position minus the first
        // visible position gives the child index, so with row 0 first it is child 10. The layOut
        // call before it gives the rows positions for the tap to hit.
        Screens.tap(activity.getWindow().getDecorView(), list.getChildAt(10 - list.getFirstVisiblePosition()));
        Intent intent = nextStarted(activity);
        assertEquals(UiTestFragment.class.getName(), intent.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        // The row's position travels as the state extra; 0 is the default when the extra is
        // missing, so a missing extra fails here.
        assertEquals(10, intent.getIntExtra(UiTestFragment.UI_STATUS, 0));

        Activity preview = host(intent);
        assertNotNull(preview.findViewById(R.id.content_container));
        // Advances the looper clock by the fragment's delay so its delayed work runs before the
        // container's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UiTestFragment.mDelayMillis));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.content_container).getVisibility());
    }

    /** Leaving a state preview (row 6: the empty state with a retry button) before its 3 s are up is no crash. */
    @Test
    public void leavingAStatePreviewBeforeItsStateShowsIsNoCrash() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(UiTestActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        Screens.layOut(activity.getWindow().getDecorView());
        // Row 6 is picked the same way as row 10 above.
        Screens.tap(activity.getWindow().getDecorView(), list.getChildAt(6 - list.getFirstVisiblePosition()));
        Intent intent = nextStarted(activity);
        assertEquals(6, intent.getIntExtra(UiTestFragment.UI_STATUS, 0));

        ActivityController<FragmentLaunch> preview = Robolectric.buildActivity(FragmentLaunch.class, intent).setup();
        // The launcher is torn down right after setup, while the delayed state change is still
        // pending.
        preview.pause().stop().destroy();
        // Moves the clock 4 s, past the 3 s delay, so the pending work runs against a destroyed
        // screen; the test passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void debugScreensShowTheirControls() {
        // Each screen is hosted fresh; finding one of its views shows its layout was inflated into
        // the launcher.
        assertNotNull(host(IconDebugFragment.class).findViewById(R.id.layout_default_icon));
        assertNotNull(host(ImagePickerDemoFragment.class).findViewById(R.id.btn_upload));
        assertNotNull(host(ImagePickerCameraDemoFragment.class).findViewById(R.id.btn_upload));
        assertNotNull(host(TabDebugFragment.class).findViewById(R.id.tab12));
        assertNotNull(host(ToptipDebugFragment.class).findViewById(R.id.btn_toptip6));
        assertNotNull(host(PushAndMessageDebugFragment.class).findViewById(R.id.tv_getui_clientid));
    }

    /** The tab demo's label-style bar (tab10, style 3) shows its labels. */
    @Test
    public void tabDemoShowsTheLabelTabs() {
        Activity demo = host(TabDebugFragment.class);
        View labelBar = demo.findViewById(R.id.tab10);
        // Each label must be found under tab10 and be visible within the window.
        for (String name : new String[] {"全部帖子", "话题", "活动"}) {
            TextView label = Screens.withText(labelBar, name);
            assertTrue(name, label != null && Screens.visible(demo.getWindow().getDecorView(), label));
        }
    }

    /**
     * The tab demo's icon bars (tab11, style 4; tab12, style 5) show each tab's icon and title whole: both lie within
     * the area their tab draws (inside its padding), and the title's width holds its text.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out: the bars take its width
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void tabDemoShowsTheIconTabsWhole() {
        Activity demo = host(TabDebugFragment.class);
        for (int bar : new int[] {R.id.tab11, R.id.tab12}) {
            ((View) demo.findViewById(bar).getParent().getParent()).scrollTo(0, demo.findViewById(bar).getTop());
            for (String name : new String[] {"全部帖子", "话题", "活动"}) {
                TextView title = Screens.withText(demo.findViewById(bar), name);
                assertTrue(name, title != null && Screens.visible(demo.getWindow().getDecorView(), title));
                // The title's inner width, its width minus total left and right padding, must be
                // at least the measured text width; with native graphics the paint measures as
                // drawn, so a title too narrow for its text fails.
                assertTrue(name, title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight()
                        >= title.getPaint().measureText(name));
                ViewGroup content = (ViewGroup) title.getParent();
                View tab = (View) content.getParent().getParent(); // the Material tab holding the tab view
                for (int i = 0; i < content.getChildCount(); i++) {
                    View part = content.getChildAt(i);
                    int left = part.getLeft();
                    // Adds the left offsets of the content view and each ancestor below the tab,
                    // turning the part's content-relative left into a tab-relative one; a part at
                    // 4 inside content at 10 inside a wrapper at 6 gives 20.
                    for (View v = content; v != tab; v = (View) v.getParent()) {
                        left += v.getLeft();
                    }
                    // Each part, icon or title, must lie between the tab's left padding and its
                    // width minus its right padding; the message prints both ranges when it fails.
                    assertTrue(name + " cut: " + left + ".." + (left + part.getWidth()) + " in " + tab.getPaddingLeft()
                            + ".." + (tab.getWidth() - tab.getPaddingRight()), left >= tab.getPaddingLeft()
                            && left + part.getWidth() <= tab.getWidth() - tab.getPaddingRight());
                }
            }
        }
    }

    /** The camera picker's add button goes straight to the camera screen (no album/camera chooser). */
    @Test
    public void cameraPickerOpensTheCamera() throws Exception {
        // Grants camera and storage permissions before the picker opens, so any permission check
        // it makes reports them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity demo = host(ImagePickerCameraDemoFragment.class);
        Screens.tap(demo, R.id.iv_chooser);
        // Screens.next gives the activity the tap started; its shutter button being visible shows
        // the camera screen opened without a chooser in between.
        Activity camera = Screens.next(demo);
        assertTrue(Screens.visible(camera.getWindow().getDecorView(), camera.findViewById(R.id.btn_camera_shutter)));
    }

    /** The picker's add button, and after a photo the grid's add cell (not the photo's cell), say what they do. */
    @Test
    public void pickerAddButtonAndAddCellSayWhatTheyDo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity demo = host(ImagePickerCameraDemoFragment.class);
        String add = demo.getString(R.string.image_picker_add_picture);
        assertEquals(add, demo.findViewById(R.id.iv_chooser).getContentDescription());
        Screens.tap(demo, R.id.iv_chooser);
        // Answers the started intent with RESULT_OK and an output_path extra, which hands the demo
        // one photo.
        shadowOf(demo).receiveResult(nextStarted(demo), Activity.RESULT_OK, new Intent().putExtra("output_path", "/none/photo.jpg"));
        Screens.idle();
        ViewGroup grid = demo.findViewById(R.id.image_showcase);
        // One photo cell plus the add cell gives two children.
        assertEquals(2, grid.getChildCount());
        // The photo cell has no content description; only the trailing add cell carries the add
        // text.
        assertEquals(null, grid.getChildAt(0).findViewById(R.id.preview1).getContentDescription());
        assertEquals(add, grid.getChildAt(1).findViewById(R.id.preview1).getContentDescription());
    }

    @Test
    public void smartRefreshDemoOpensEachDemoWhichListsItsItems() throws InterruptedException {
        Activity demo = host(SmartRefreshLayoutDemoFragment.class);
        // entries and screens are parallel arrays: the i-th entry must open the i-th fragment.
        int[] entries = {R.id.tv_light_demo, R.id.tv_light_chat, R.id.tv_deep_demo, R.id.tv_deep_chat};
        Class<?>[] screens = {SmartRefreshLightDemoFragment.class, SmartRefreshLightChatDemoFragment.class,
                SmartRefreshDeepDemoFragment.class, SmartRefreshDeepChatDemoFragment.class};
        for (int i = 0; i < entries.length; i++) {
            Screens.tap(demo, entries[i]);
            Intent intent = nextStarted(demo);
            assertEquals(screens[i].getName(), intent.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
            // The list is looked up right after hosting, before the clock is moved on.
            RecyclerView list = host(intent).findViewById(R.id.recycler_view);
            // the light and deep demos load their list in a refresh that stands in for 3 s of loading
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // A list still empty after the 4 s fails with the screen's simple name as the message.
            assertTrue(screens[i].getSimpleName(), list.getAdapter().getItemCount() > 0);
        }
    }
}
