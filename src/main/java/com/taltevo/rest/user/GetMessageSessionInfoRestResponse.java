/*
 * Wraps a MessageSessionInfoDTO payload in RestResponseBase and offers only a getter for it.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class GetMessageSessionInfoRestResponse extends RestResponseBase {
    private MessageSessionInfoDTO response;

    public MessageSessionInfoDTO getResponse() {
        return response;
    }
}
