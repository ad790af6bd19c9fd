/*
 * Fetches the community list from /community/listAllCommunities with no command, and on a
 * background result writes the returned list into CommunityCache.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListAllCommunitiesResponse;
import com.taltevo.rest.community.ListAllCommunitiesRestResponse;

public class ListAllCommunitiesRequest extends RestRequestBase {

    public ListAllCommunitiesRequest(Context context) {
        super(context);
        setApi("/community/listAllCommunities");
        setResponseClazz(ListAllCommunitiesRestResponse.class);
    }

    /**
     * Keeps the communities in CommunityCache, which the callers read (and watch) once it answers.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The cast holds because the constructor named ListAllCommunitiesRestResponse as the
        // response class.
        ListAllCommunitiesResponse response = ((ListAllCommunitiesRestResponse) getRestResponse()).getResponse();
        // With no response body, the cache is left as it was.
        if (response != null) {
            CommunityCache.deleteOldThenInsertNew(getContext(), response.getDtos());
        }
    }
}
