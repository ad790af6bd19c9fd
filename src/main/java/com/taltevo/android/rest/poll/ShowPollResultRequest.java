/*
 * Requests /poll/showPollResult through RestRequestBase with a PollShowResultCommand. The reply is
 * typed as ShowResultRestResponse, whose name differs from the command's.
 */
package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.ShowResultRestResponse;
import com.taltevo.rest.poll.PollShowResultCommand;

public class ShowPollResultRequest extends RestRequestBase {

    public ShowPollResultRequest(Context context, PollShowResultCommand cmd) {
        super(context, cmd);
        setApi("/poll/showPollResult");
        setResponseClazz(ShowResultRestResponse.class);
    }
}
