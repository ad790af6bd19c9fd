/*
 * Sets up a RestRequestBase for the yellowPage listAttachments API. The caller's command goes to
 * the base class, and replies are parsed into ListAttachmentsRestResponse.
 */
package com.taltevo.android.vendor.modual.attachment.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.ListAttachmentsRestResponse;

public class ListAttachmentsRequest extends RestRequestBase {
    public ListAttachmentsRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/yellowPage/listAttachments");
        setResponseClazz(ListAttachmentsRestResponse.class);
    }
}
