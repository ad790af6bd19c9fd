/*
 * Sends a DownloadActivityAttachmentCommand to the /activity/downloadActivityAttachment API; the
 * constructor names no response class for the reply.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.DownloadActivityAttachmentCommand;

public class DownloadActivityAttachmentRequest extends RestRequestBase {

    public DownloadActivityAttachmentRequest(Context context, DownloadActivityAttachmentCommand cmd) {
        super(context, cmd);
        setApi("/activity/downloadActivityAttachment");
    }
}
