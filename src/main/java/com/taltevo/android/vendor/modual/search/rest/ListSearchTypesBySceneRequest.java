/*
 * Builds the listSearchTypesByScene call: the constructor hands the typed command to
 * RestRequestBase, which sends it, and fixes the path and the response class the reply is parsed
 * into.
 */
package com.taltevo.android.vendor.modual.search.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.ListSearchTypesBySceneCommand;
import com.taltevo.rest.ui.user.UserListSearchTypesBySceneRestResponse;

/**
 * The content types that can be searched in the current scene.
 */
public class ListSearchTypesBySceneRequest extends RestRequestBase {

    public ListSearchTypesBySceneRequest(Context context, ListSearchTypesBySceneCommand command) {
        super(context, command);
        setApi("/ui/user/listSearchTypesByScene");
        setResponseClazz(UserListSearchTypesBySceneRestResponse.class);
    }
}
