/*
 * Tests the launch ad screens. The poster and video activities are started with url, timeout and
 * supportSkip extras, and the launcher's route into a stored ad is followed too. Each way a screen
 * ends is checked through its result code and through AdsCompletedEvent posts on the default
 * EventBus. The test subscribes in setUp, counts events in completed and unregisters in tearDown,
 * so a later test's events never reach an earlier instance. setUp takes the application from
 * AppStart.ensureStarted before registering.
 */
package com.taltevo.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchad.LaunchAdDTO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdsScreensTest {
    @Rule
    public final Screens screens = new Screens();
    private Application app;
    /**
     * The number of completion events since this instance registered. JUnit creates a new instance
     * per test, so each test starts at 0.
     */
    private int completed;

    /**
     * EventBus calls this for each posted AdsCompletedEvent.
     */
    @Subscribe
    public void onAdsCompleted(AdsCompletedEvent event) {
        completed++;
    }

    @Before
    public void setUp() {
        app = AppStart.ensureStarted();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** What the route internal/ads/poster (or .../video) hands the screen: its url, timeout and supportSkip. */
    private Intent adIntent(Class<? extends Activity> screen, String url, int timeout, boolean supportSkip) {
        // Extras named exactly as the screens read them; the timeout is the countdown's start.
        return new Intent(app, screen).putExtra("url", url).putExtra("timeout", timeout).putExtra("supportSkip", supportSkip);
    }

    /** Job: the poster shows the preloaded picture with its countdown; a tap on the countdown skips it. */
    @Test
    public void posterShowsThePictureAndSkips() throws Exception {
        // A real 8×8 PNG, so the poster has a decodable file to load.
        File poster = new File(app.getCacheDir(), "poster.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(poster)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Robolectric.buildActivity(PosterAdsActivity.class,
                adIntent(PosterAdsActivity.class, poster.getPath(), 5, true)).setup().get();

        ImageView image = activity.findViewById(R.id.img_poster);
        // The drawable holds a bitmap, which shows the file was decoded and put on screen.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        TextView timer = activity.findViewById(R.id.tv_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // With a timeout of 5, the countdown reads "Skip 5 s", or "Skip 4 s" if a tick has already
        // passed.
        assertTrue(timer.getText().toString().matches("Skip [45] s"));

        Screens.tap(activity.getWindow().getDecorView(), timer);
        // Skipping ends the screen with RESULT_OK and exactly one completion event.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, completed);
    }

    @Test
    public void posterWithoutSkipHidesTheCountdown() {
        Activity activity = Robolectric.buildActivity(PosterAdsActivity.class,
                adIntent(PosterAdsActivity.class, "/missing.png", 5, false)).setup().get();
        TextView timer = activity.findViewById(R.id.tv_timer);
        assertEquals(View.GONE, timer.getVisibility());
        // no user can tap a gone countdown; the click checks the listener's own supportSkip guard
        timer.performClick();
        // With supportSkip false, the click does not end the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void posterWithNoTimeEndsAtOnce() {
        // A timeout of 0 finishes the screen already during setup.
        Activity activity = Robolectric.buildActivity(PosterAdsActivity.class,
                adIntent(PosterAdsActivity.class, "/missing.png", 0, true)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, completed);
    }

    /** Job: the video plays once prepared, its cover goes, and it ends OK when playback completes. */
    @Test
    public void videoPlaysAndEndsWithPlayback() {
        Activity activity = Robolectric.buildActivity(VideoAdsActivity.class,
                adIntent(VideoAdsActivity.class, "file:///ads/launch.mp4", 10, true)).setup().get();
        VideoView video = activity.findViewById(R.id.videoview);

        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Advances the clock by 200 ms, so main-thread work posted after preparing runs before the
        // cover and timer are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_cover).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_timer)).getText().toString().startsWith("Skip"));

        // The end of playback finishes the screen with RESULT_OK.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Job: a launch ad the preload stored shows when a signed-in user starts the app (the launcher routes to it). */
    @Test
    public void launcherShowsTheStoredAdToASignedInUser() throws Exception {
        // The directory where preloaded ad files are kept; the file written here is named
        // poster.png, as in the contentUrl's path.
        File dir = new File(Ads.getTargetDir(app));
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "poster.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Ads.saveAds(GsonHelper.fromJson("{\"contentType\":0,\"contentUrl\":\"http://ads/poster.png?v=1\","
                + "\"timesPerDay\":3,\"displayInterval\":0,\"durationTime\":3,\"skipFlag\":1}", LaunchAdDTO.class));
        // Stores a logon state, so the launcher treats the user as signed in.
        UserInfoCache.saveLogonState(3);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The launcher starts the ad from later main-looper work, so this waits until a started
        // activity is queued.
        Screens.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PosterAdsActivity.class.getName(), started.getComponent().getClassName());
        Activity ad = Screens.open(started);
        // The poster screen opens from the intent the launcher sent, and its image is visible.
        assertTrue(Screens.visible(ad.getWindow().getDecorView(), ad.findViewById(R.id.img_poster)));
    }

    @Test
    public void backCancelsTheAd() {
        Activity activity = Robolectric.buildActivity(VideoAdsActivity.class,
                adIntent(VideoAdsActivity.class, "file:///ads/launch.mp4", 10, true)).setup().get();
        // Back ends the screen with RESULT_CANCELED but still posts one completion event.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(1, completed);
    }
}
