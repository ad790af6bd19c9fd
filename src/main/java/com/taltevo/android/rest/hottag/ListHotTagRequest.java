/*
 * Requests /hottag/listHotTag through RestRequestBase with a ListHotTagCommand, and names
 * ListHotTagRestResponse as the reply type. Both are set after the base takes the context and
 * command.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.hotTag.ListHotTagCommand;
import com.taltevo.rest.hotTag.ListHotTagRestResponse;

public class ListHotTagRequest extends RestRequestBase {

    public ListHotTagRequest(Context context, ListHotTagCommand cmd) {
        super(context, cmd);
        setApi("/hottag/listHotTag");
        setResponseClazz(ListHotTagRestResponse.class);
    }
}
