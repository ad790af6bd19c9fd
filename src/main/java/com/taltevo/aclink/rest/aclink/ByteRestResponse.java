/*
 * A RestResponseBase whose response is a single Byte that can be read but not set.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ByteRestResponse extends RestResponseBase {
    private Byte response;

    public Byte getResponse() {
        return response;
    }
}
