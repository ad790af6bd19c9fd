/*
 * Wraps a MessagePromptGetMessagePushOpenPromptUrlResponse, the object holding the url, as the
 * payload of a RestResponseBase response.
 */
package com.taltevo.message.rest.message.message;

import com.taltevo.rest.RestResponseBase;

public class MessagePromptGetMessagePushOpenPromptUrlRestResponse extends RestResponseBase {
    private MessagePromptGetMessagePushOpenPromptUrlResponse response;

    public MessagePromptGetMessagePushOpenPromptUrlResponse getResponse() {
        return response;
    }
}
