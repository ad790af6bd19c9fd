/*
 * Opens AddModelActivity from the intent its actionActivity launcher starts, fills the brand and
 * series fields and taps confirm. Any GetBrandEvent posted on the default EventBus is collected
 * into a list that each test then checks.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.park.activity.AddModelActivity;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A car model typed in by hand goes to the vehicle screens as a GetBrandEvent without series id;
 * an empty brand is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddModelActivityTest {

    /**
     * Filled only by onGetBrandEvent; each test gets its own instance and so an empty list.
     */
    private final List<GetBrandEvent> events = new ArrayList<>();

    @Subscribe
    public void onGetBrandEvent(GetBrandEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        AppStart.ensureStarted();
        // Registering before the activity opens ensures the event posted on confirm is caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test instance, so without this the instance would keep
        // receiving events from later tests.
        EventBus.getDefault().unregister(this);
    }

    private AddModelActivity open() {
        // A bare set-up Activity serves only as the caller whose started intent is captured.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AddModelActivity.actionActivity(caller);
        // Building from the recorded intent runs the activity with exactly the extras
        // actionActivity put.
        return Robolectric.buildActivity(AddModelActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void typedModelIsPosted() throws Exception {
        AddModelActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_brand)).setText(" Tesla ");
        ((EditText) activity.findViewById(R.id.et_car_series)).setText("Model 3");

        Screens.tap(activity, R.id.btn_confirm);
        // Runs pending main-looper work so the event or toast from the tap is in place before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        // The typed brand " Tesla " is expected trimmed to "Tesla"; the series text comes through
        // unchanged.
        assertEquals("Tesla", events.get(0).carBrand);
        assertEquals("Model 3", events.get(0).name);
        // An id of 0 marks a model without a series id, as it was typed by hand.
        assertEquals(0L, events.get(0).id.longValue());
    }

    @Test
    public void emptyBrandIsRefused() throws Exception {
        AddModelActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_car_series)).setText("Model 3");

        Screens.tap(activity, R.id.btn_confirm);
        shadowOf(Looper.getMainLooper()).idle();

        // A series alone is not enough: with the brand empty no event is posted and the
        // enter-brand toast appears.
        assertTrue(events.isEmpty());
        assertEquals(activity.getString(R.string.park_please_enter_brand), ShadowToast.getTextOfLatestToast());
    }
}
