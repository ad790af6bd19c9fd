/*
 * Request for the files uploaded under an upload id: it sends the given command to the content
 * server path and reads the answer into a typed response.
 */
package com.taltevo.android.scan.upload.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.contentserver.QueryUploadResultRestResponse;
import com.taltevo.rest.contentserver.UploadIdCommand;

/**
 * The files uploaded from the PC under an upload id.
 */
public class QueryUploadResultRequest extends RestRequestBase {

    public QueryUploadResultRequest(Context context, UploadIdCommand cmd) {
        super(context, cmd);
        setApi("/contentServer/queryUploadResult");
        // Names the type the answer is read into.
        setResponseClazz(QueryUploadResultRestResponse.class);
    }
}
