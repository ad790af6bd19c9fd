/*
 * Wraps an AnjufangPersonAddWhiteListResponse, whose code is a Byte, in a RestResponseBase
 * subclass exposed through a getter only.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.rest.RestResponseBase;

public class AnjufangPersonAddWhiteListRestResponse extends RestResponseBase {
    private AnjufangPersonAddWhiteListResponse response;

    public AnjufangPersonAddWhiteListResponse getResponse() {
        return response;
    }
}
