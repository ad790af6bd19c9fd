package com.taltevo.android.vendor.modual.search.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.SearchContentsBySceneCommand;
import com.taltevo.rest.ui.user.UserSearchContentsBySceneRestResponse;

/**
 * The contents, apps and shops that match a keyword in the current scene.
 */
public class SearchContentsBySceneRequest extends RestRequestBase {

    public SearchContentsBySceneRequest(Context context, SearchContentsBySceneCommand command) {
        super(context, command);
        setApi("/ui/user/searchContentsByScene");
        setResponseClazz(UserSearchContentsBySceneRestResponse.class);
    }
}
