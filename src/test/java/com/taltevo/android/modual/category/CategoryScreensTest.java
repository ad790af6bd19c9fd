/*
 * Robolectric tests cover two category pickers, each opened for a result. The server's answer is
 * stubbed, the test waits for the list to reach its expected row count, taps a row by its name and
 * reads the chosen value from the result intent. The shared `pick` helper runs these steps and
 * asserts `RESULT_OK`, so each test only sets the stub, the intent and the expected row count.
 */
package com.taltevo.android.modual.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category pickers: each lists what the server holds and hands the picked one back. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    /**
     * Two categories, Sports with id 11 and Music with id 12, given as a bare JSON array.
     */
    private static final String TWO = "[{\"id\":11,\"name\":\"Sports\"},{\"id\":12,\"name\":\"Music\"}]";
    @Rule
    public final Screens rig = new Screens();

    /**
     * Rows fill only after the server answers, so the helper waits until `rows(list)` equals
     * `count`, then taps the row whose text is `name`.
     */
    private Activity pick(Intent intent, int listId, int count, String name) throws Exception {
        Activity host = Screens.caller();
        host.startActivityForResult(intent, 1);
        Activity activity = Screens.next(host);
        ListView list = activity.findViewById(listId);
        Screens.idleUntil(() -> Screens.rows(list) == count);
        assertEquals(count, Screens.rows(list));
        Screens.tap(activity.getWindow().getDecorView(), name);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    /** The hall's filter: "all" first, then the activity categories. */
    @Test
    public void activityTagFilterOffersAllThenTheCategories() throws Exception {
        // Here the array is wrapped under `activityCategories`; the picker adds an "all" row, so 2
        // categories give 3 rows.
        rig.server.setResponseJson("/activity/listActivityCategories", "{\"activityCategories\":" + TWO + "}");
        Activity activity = pick(ActivityTagChoosenFragment.buildIntent(rig.app, -1L,
                ActivityTagChoosenFragment.ACTION_TYPE_ALL, "Filter"), R.id.list_shots, 3, "Music");
        assertEquals("Music", shadowOf(activity).getResultIntent()
                .getStringExtra(ActivityTagChoosenFragment.KEY_ACTIVITY_CATEGORY_NAME));
    }

    /** A new club's category, from the interest categories. */
    @Test
    public void clubCategoryIsPickedFromTheInterestCategories() throws Exception {
        // This endpoint answers the bare array, so the two rows are the categories alone.
        rig.server.setResponseJson("/category/listInterestCategories", TWO);
        Activity activity = pick(CategoryChoosenFragment.buildIntent(rig.app,
                CategoryChoosenFragment.ACTION_TYPE_GROUPS, 0L, null, false), R.id.list_categories, 2, "Sports");
        // Sports was tapped, so its id 11 comes back as the category id.
        assertEquals(11L, shadowOf(activity).getResultIntent().getLongExtra(CategoryChoosenFragment.KEY_CATEGORY_ID, 0));
    }
}
