/*
 * Wraps one CommunityBizDTO as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.rest.RestResponseBase;

public class FindCommunityBizForAppRestResponse extends RestResponseBase {
    private CommunityBizDTO response;

    public CommunityBizDTO getResponse() {
        return response;
    }
}
