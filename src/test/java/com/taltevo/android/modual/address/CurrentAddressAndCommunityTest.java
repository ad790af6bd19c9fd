/*
 * Robolectric tests check the process-wide current address and current community kept by
 * `AddressHelper` and `CommunityHelper`, and the listeners each notifies. The test class registers
 * itself as both listeners and counts the callbacks. It checks that setting an equal value, or
 * setting a community with notify off, adds nothing to the counts. `setUp` clears both values
 * before registering, so each test starts from an empty state with zero counts. `tearDown`
 * unregisters, because the helpers are static and outlive the test instance.
 */
package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The current address and community that the home screens, caches and door access read. */
@RunWith(RobolectricTestRunner.class)
public class CurrentAddressAndCommunityTest implements AddressHelper.OnAddressChangedListener,
        CommunityHelper.OnCommunityChangedListener {
    /**
     * Number of address callbacks heard since this instance registered.
     */
    private int addressChanges;
    private int communityChanges;

    @Override
    public void onAddressChanged() {
        addressChanges++;
    }

    @Override
    public void onCommunityChanged() {
        communityChanges++;
    }

    @Before
    public void setUp() {
        AppStart.ensureStarted();
        // Clearing happens before the listener is added, so this reset is never counted.
        AddressHelper.setCurrent((AddressModel) null);
        // `false` stops this reset from notifying anything.
        CommunityHelper.setCurrent((CommunityModel) null, false);
        AddressHelper.addAddressListener(this);
        CommunityHelper.addOnCommunityChangedListener(this);
    }

    @After
    public void tearDown() {
        AddressHelper.removeAddressListener(this);
        CommunityHelper.removeOnCommunityChangedListener(this);
    }

    /**
     * Builds an address whose name is derived from its id, so id 7 reads "address 7".
     */
    private static AddressModel address(long id) {
        AddressModel model = new AddressModel();
        model.setId(id);
        model.setName("address " + id);
        return model;
    }

    /**
     * Builds a community through `CommunityHelper.wrap` from DTO JSON, with an empty alias and
     * type 1, named "Park <id>".
     */
    private static CommunityModel community(long id) {
        return CommunityHelper.wrap(GsonHelper.fromJson(
                "{\"id\":" + id + ",\"name\":\"Park " + id + "\",\"aliasName\":\"\",\"communityType\":1}",
                CommunityInfoDTO.class));
    }

    @Test
    public void addressListenersHearOnlyRealChanges() {
        // `setCurrent` returns whether anything changed: the first 7 counts, the second 7 does
        // not.
        assertTrue(AddressHelper.setCurrent(address(7)));
        assertFalse(AddressHelper.setCurrent(address(7)));
        assertEquals(7L, AddressHelper.getAddressId());
        assertEquals("address 7", AddressHelper.getCurrent().getName());

        // Clearing to null counts as a change and makes the id read as 0, so the total is 2
        // callbacks, one from 7 and one from null.
        assertTrue(AddressHelper.setCurrent((AddressModel) null));
        assertEquals(0L, AddressHelper.getAddressId());
        assertEquals(2, addressChanges);
    }

    @Test
    public void communityIsKeptAndNotifiedUnlessAskedNotTo() {
        // With no community set, the id is null but the name is the empty string.
        assertNull(CommunityHelper.getCommunityId());
        assertEquals("", CommunityHelper.getCommunityName());

        // `false` stores community 3 without notifying, so the count stays at 0.
        CommunityHelper.setCurrent(community(3), false);
        assertEquals(Long.valueOf(3L), CommunityHelper.getCommunityId());
        assertEquals(0, communityChanges);

        // Setting community 3 again is not a change; moving to 4 is, so only one callback is
        // heard.
        CommunityHelper.setCurrent(community(3));
        CommunityHelper.setCurrent(community(4));
        assertEquals(1, communityChanges);
        assertEquals("Park 4", CommunityHelper.getCommunityName());
        // `communityType` 1 from the JSON comes back as the model's byte type 1.
        assertEquals(Byte.valueOf((byte) 1), CommunityHelper.getCurrent().getType());
    }
}
