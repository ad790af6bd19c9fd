package com.taltevo.android.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The manifest's cache provider: a list written through its bulk call replaces what was there.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {

    @Test
    public void communitiesWrittenTwiceKeepOnlyTheLastList() {
        Context context = RuntimeEnvironment.getApplication();
        CommunityCache.deleteOldThenInsertNew(context, Arrays.asList(community(1, "Old Park")));
        CommunityCache.deleteOldThenInsertNew(context, Arrays.asList(community(2, "North Park"), community(3, "South Park")));

        List<CommunityModel> all = CommunityCache.getAllCommunities(context);
        assertEquals(2, all.size());
        assertEquals("North Park", CommunityCache.getCommunityModelById(context, 2L).getName());
        // the rows sit in the provider the manifest declares at the cache authority
        try (Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.COMMUNITY, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }

    /** A launchpad filter item cached with a community as its data comes back with that community as its data. */
    @Test
    public void bulletinFilterItemsComeBackWithTheirData() {
        Context context = RuntimeEnvironment.getApplication();
        BulletinFilterCache.updateAll(context, "filters", Arrays.asList(new FilterView.FilterItem("Nearby", 9L, community(2, "North Park"))));

        List<FilterView.FilterItem> items = BulletinFilterCache.get(context, "filters", CommunityInfoDTO.class);
        assertEquals(1, items.size());
        assertEquals("Nearby", items.get(0).name);
        assertEquals("North Park", ((CommunityInfoDTO) items.get(0).data).getName());
    }

    private static CommunityInfoDTO community(long id, String name) {
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"communityType\":0}", CommunityInfoDTO.class);
    }
}
