/*
 * Opens the application progress list and the brand and model pickers from a plain caller activity
 * against the Backend rule's stub server. Each test primes one path, then checks what the screen
 * lists and which request it sends, or which intent it starts.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.park.apply.ApplyProgressActivity;
import com.taltevo.android.vendor.modual.park.apply.BrandActivity;
import com.taltevo.android.vendor.modual.park.apply.BrandCategoryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card application's screens (its progress, the vehicle brand and model pickers), opened as their callers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkApplyScreensTest {

    /**
     * Stub server and app rule; each test primes listParkingCarSeries or listParkingCardRequests
     * before opening a screen.
     */
    @Rule
    public final Backend rig = new Backend();
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        caller = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void brandPickerListsBrandsByLetterAndOpensTheModelsOfTheOnePicked() throws Exception {
        // Two brands primed; an adapter count of 4 for two brands means the list holds letter rows
        // beside the brand rows.
        rig.server.setResponseJson("/parking/listParkingCarSeries", "{\"carSeries\":[{\"id\":3,\"name\":\"Audi\"},{\"id\":4,\"name\":\"BMW\"}]}");
        BrandActivity.actionActivity(caller);
        BrandActivity activity = Screens.started(BrandActivity.class);
        final ListView list = activity.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 4));

        Screens.tap(activity.getWindow().getDecorView(), "BMW");
        Intent models = shadowOf(activity).getNextStartedActivity();
        // The models intent carries BMW's id 4 as parent_id and BMW as car_brand.
        assertEquals(4L, models.getLongExtra("parent_id", 0));
        assertEquals("BMW", models.getStringExtra("car_brand"));

        // Builds the model picker from that same intent, so its series request can be checked for
        // parentId 4.
        Robolectric.buildActivity(BrandCategoryActivity.class, models).setup();
        assertTrue(Screens.idleUntil(() -> rig.server.getRequests("/parking/listParkingCarSeries").stream()
                .anyMatch(sent -> "4".equals(sent.params.get("parentId")))));
    }

    @Test
    public void applyProgressListsTheCardRequests() throws Exception {
        rig.server.setResponseJson("/parking/listParkingCardRequests", "{\"requests\":[{\"id\":1,\"plateNumber\":\"粤B1\"},{\"id\":2,\"plateNumber\":\"粤B2\"}]}");
        // Opened with null; the list comes from the two primed requests.
        ApplyProgressActivity.actionActivity(caller, null);
        ApplyProgressActivity activity = Screens.started(ApplyProgressActivity.class);
        final ListView list = activity.findViewById(R.id.list);

        // The two primed requests must become two rows, and the second plate must be on screen.
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 2));
        assertTrue(Screens.seen(activity, "粤B2"));
    }
}
