/*
 * Sends a ListActivityAttachmentsCommand to /activity/listActivityAttachments and reads the reply
 * as ListActivityAttachmentsRestResponse; the path is set only after the base constructor has
 * taken the command.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ListActivityAttachmentsCommand;
import com.taltevo.rest.activity.ListActivityAttachmentsRestResponse;

public class ListActivityAttachmentsRequest extends RestRequestBase {

    public ListActivityAttachmentsRequest(Context context, ListActivityAttachmentsCommand cmd) {
        super(context, cmd);
        setApi("/activity/listActivityAttachments");
        setResponseClazz(ListActivityAttachmentsRestResponse.class);
    }
}
