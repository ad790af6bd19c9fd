/*
 * Builds ShowLocationActivity directly with Robolectric from an intent carrying latitude and
 * longitude extras, checking the map without its relocate button for usable coordinates and the
 * data-error toast when latitude is 0.0.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.map.MyMapView;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowLocationActivityTest {
    /**
     * Started application from AppStart, used as the intent's context and to read the expected
     * toast text.
     */
    private Application app;

    @Before
    public void setUp() {
        app = AppStart.ensureStarted();
    }

    /** The intent actionActivity builds: the enterprise's coordinates. */
    private Intent locationIntent(double latitude, double longitude) {
        return new Intent(app, ShowLocationActivity.class)
                .putExtra("location_latitude", latitude)
                .putExtra("location_longitude", longitude);
    }

    @Test
    public void showsTheMapWithoutRelocateButton() {
        ShowLocationActivity activity = Robolectric.buildActivity(ShowLocationActivity.class,
                locationIntent(22.54, 114.05)).setup().get();

        MyMapView mapView = activity.findViewById(R.id.map_view);
        // The relocate button belongs to MyMapView and is expected hidden on this screen.
        assertEquals(View.GONE, mapView.getRelocateBtn().getVisibility());
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), mapView));
        // For usable coordinates no toast at all is expected, not merely a different one.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingCoordinatesShowTheDataErrorToast() {
        // Latitude 0.0 with a normal longitude already counts as missing coordinates; setup() runs
        // the lifecycle through resume, so the toast exists before the assertion.
        Robolectric.buildActivity(ShowLocationActivity.class, locationIntent(0.0, 114.05)).setup();

        assertEquals(app.getString(R.string.toast_data_error), ShadowToast.getTextOfLatestToast());
    }
}
