/*
 * Sends a PollVoteCommand through RestRequestBase to /poll/vote once the base has the context and
 * command.
 */
package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.PollVoteCommand;

public class VoteRequest extends RestRequestBase {

    public VoteRequest(Context context, PollVoteCommand cmd) {
        super(context, cmd);
        setApi("/poll/vote");
    }
}
