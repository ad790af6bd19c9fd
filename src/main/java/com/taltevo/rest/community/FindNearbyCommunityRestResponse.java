/*
 * RestResponseBase subclass whose payload is a single CommunityInfoDTO, returned by getResponse.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class FindNearbyCommunityRestResponse extends RestResponseBase {
    private CommunityInfoDTO response;

    public CommunityInfoDTO getResponse() {
        return response;
    }
}
