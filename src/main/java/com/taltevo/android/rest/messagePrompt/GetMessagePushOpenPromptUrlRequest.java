/*
 * Requests /messagePrompt/getMessagePushOpenPromptUrl through RestRequestBase with a
 * GetMessagePushOpenPromptUrlCommand. The reply is typed as
 * MessagePromptGetMessagePushOpenPromptUrlRestResponse, and both are set after the base takes the
 * context and command.
 */
package com.taltevo.android.rest.messagePrompt;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.message.message.MessagePromptGetMessagePushOpenPromptUrlRestResponse;
import com.taltevo.message.rest.messaging.message_prompt.GetMessagePushOpenPromptUrlCommand;

public class GetMessagePushOpenPromptUrlRequest extends RestRequestBase {

    public GetMessagePushOpenPromptUrlRequest(Context context, GetMessagePushOpenPromptUrlCommand cmd) {
        super(context, cmd);
        setApi("/messagePrompt/getMessagePushOpenPromptUrl");
        setResponseClazz(MessagePromptGetMessagePushOpenPromptUrlRestResponse.class);
    }
}
