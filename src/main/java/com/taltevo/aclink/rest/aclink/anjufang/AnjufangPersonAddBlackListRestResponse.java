/*
 * Wraps an AnjufangPersonAddBlackListResponse in a RestResponseBase subclass, exposed through a
 * getter only.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.rest.RestResponseBase;

public class AnjufangPersonAddBlackListRestResponse extends RestResponseBase {
    private AnjufangPersonAddBlackListResponse response;

    public AnjufangPersonAddBlackListResponse getResponse() {
        return response;
    }
}
