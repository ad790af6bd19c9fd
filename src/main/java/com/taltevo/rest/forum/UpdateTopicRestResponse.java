/*
 * Extends RestResponseBase with a PostDTO payload, returned by getResponse.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class UpdateTopicRestResponse extends RestResponseBase {
    private PostDTO response;

    public PostDTO getResponse() {
        return response;
    }
}
