/*
 * RestResponseBase subclass that carries a FetchMessageCommandResponse as its payload, returned by
 * getResponse and null until that field is set.
 */
package com.taltevo.message.rest.message.messaging;

import com.taltevo.message.rest.messaging.FetchMessageCommandResponse;
import com.taltevo.rest.RestResponseBase;

public class MessageFetchPastToRecentMessagesRestResponse extends RestResponseBase {
    private FetchMessageCommandResponse response;

    public FetchMessageCommandResponse getResponse() {
        return response;
    }
}
