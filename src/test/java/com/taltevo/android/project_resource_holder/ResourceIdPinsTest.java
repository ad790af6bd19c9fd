/*
 * Checks that fixed resource ids in the R classes resolve to the resource entry names they claim.
 * Each id is mapped back to a name through the running application's Resources.
 */
package com.taltevo.android.project_resource_holder;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.taltevo.android.testsupport.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The R classes kept in the tree hold fixed ids; res/values/public.xml pins them so that each id
 * names the resource it says.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdPinsTest {

    @Test
    public void keptIdsNameTheirResources() {
        // The app must be started so that its merged resources are loaded before any id is looked
        // up.
        Resources res = AppStart.ensureStarted().getResources();
        // If a pinned id drifted to another resource, getResourceEntryName would return that
        // resource's name and the equality would fail.
        assertEquals("app_name", res.getResourceEntryName(com.taltevo.android.events.R.string.app_name));
        assertEquals("app_name", res.getResourceEntryName(zalnonor.com.safejobintentservice.R$string.app_name));
        // The id is a literal rather than an R field, so only the pin keeps it pointing at this
        // entry.
        assertEquals("system_default_channel", res.getResourceEntryName(0x7f111176)); // sdk/ooppopush/R.java holds this id
        assertEquals("combo_club", res.getResourceEntryName(R.string.combo_club));
        assertEquals("selector_combo_club", res.getResourceEntryName(R.drawable.selector_combo_club));
        assertEquals("logon_text_color", res.getResourceEntryName(R.color.logon_text_color));
        assertEquals("ic_launcher", res.getResourceEntryName(R.mipmap.ic_launcher));
        // Two R classes name app_name, and both ids must yield the same text.
        assertEquals(res.getString(com.taltevo.android.R.string.app_name), res.getString(com.taltevo.android.events.R.string.app_name));
    }
}
