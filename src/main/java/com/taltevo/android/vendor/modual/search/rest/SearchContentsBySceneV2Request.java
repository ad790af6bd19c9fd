package com.taltevo.android.vendor.modual.search.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.SearchContentsBySceneCommand;
import com.taltevo.rest.ui.user.UserSearchContentsBySceneV2RestResponse;

/**
 * One content type's search results that match a keyword, a page at a time.
 */
public class SearchContentsBySceneV2Request extends RestRequestBase {

    public SearchContentsBySceneV2Request(Context context, SearchContentsBySceneCommand command) {
        super(context, command);
        setApi("/ui/user/searchContentsBySceneV2");
        setResponseClazz(UserSearchContentsBySceneV2RestResponse.class);
    }
}
