/*
 * Sends a ListForumServiceTypesCommand to /forum/listForumServiceTypes and reads the reply as
 * ListForumServiceTypesRestResponse; the constructor fixes both, so each instance serves only this
 * one API.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.ListForumServiceTypesCommand;
import com.taltevo.rest.forum.ListForumServiceTypesRestResponse;

public class ListForumServiceTypesRequest extends RestRequestBase {

    public ListForumServiceTypesRequest(Context context, ListForumServiceTypesCommand cmd) {
        super(context, cmd);
        setApi("/forum/listForumServiceTypes");
        setResponseClazz(ListForumServiceTypesRestResponse.class);
    }
}
