package com.taltevo.android.scan.logon.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.messaging.BlockingEventCommand;

/**
 * Hands a message to the PC session waiting under subjectId. Its answer carries nothing the app
 * reads.
 */
public class BlockingEventRequest extends RestRequestBase {

    public BlockingEventRequest(Context context, BlockingEventCommand cmd) {
        super(context, cmd);
        setApi("/messaging/blockingEvent");
    }
}
