/*
 * Opens the sub-region screen for a parent id against a stubbed listChildren answer, then checks
 * the rows it lists or, when there are no children, that it closes cancelled.
 */
package com.taltevo.android.modual.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.rest.region.RegionDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionSubActivityTest {
    private static final String CHILDREN = "/region/listChildren";
    @Rule
    public final Screens rig = new Screens();

    /**
     * Stubs the children answer, starts the screen from a caller and checks that the request
     * carried the parent id as a string before returning the screen.
     */
    private Activity openChildrenOf(long parentId, String answer) throws Exception {
        rig.server.setResponseJson(CHILDREN, answer);
        Activity host = Screens.caller();
        RegionSubActivity.request(host, parentId, 7);
        Activity activity = Screens.next(host);
        assertEquals(String.valueOf(parentId), rig.sent(CHILDREN).params.get("parentId"));
        return activity;
    }

    /** The children of the region asked for, sorted by their pinyin names. */
    @Test
    public void listsTheChildRegions() throws Exception {
        Activity activity = openChildrenOf(3L, "[{\"id\":31,\"name\":\"Nanshan\",\"pinyinName\":\"nanshan\"},"
                + "{\"id\":32,\"name\":\"Futian\",\"pinyinName\":\"futian\"}]");
        ListView list = activity.findViewById(R.id.list_region);
        Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // Futian is second in the answer but first on screen, since futian sorts before nanshan.
        assertEquals("Futian", ((RegionDTO) list.getItemAtPosition(0)).getName());
    }

    /** A region without children: the screen closes cancelled, so the parent region stands alone. */
    @Test
    public void noChildrenCancels() throws Exception {
        Activity activity = openChildrenOf(4L, "[]");
        // With an empty answer the screen finishes itself; the wait ends once isFinishing turns
        // true.
        Screens.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
