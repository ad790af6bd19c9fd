/*
 * Wraps a LifangCheckAuthResponse in a RestResponseBase subclass, exposed through a getter only.
 */
package com.taltevo.aclink.rest.aclink.lifang;

import com.taltevo.rest.RestResponseBase;

public class LifangCheckUserAuthRestResponse extends RestResponseBase {
    private LifangCheckAuthResponse response;

    public LifangCheckAuthResponse getResponse() {
        return response;
    }
}
