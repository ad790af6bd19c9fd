/*
 * Returns a PostDTO payload alongside an activity String, both added to the fields of
 * RestResponseBase and read through getters.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class GetTopicRestResponse extends RestResponseBase {
    private String activity;
    private PostDTO response;

    public String getActivity() {
        return activity;
    }

    public PostDTO getResponse() {
        return response;
    }
}
