/*
 * Wraps one LaunchAdDTO as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.launchad;

import com.taltevo.rest.RestResponseBase;

public class GetLaunchadRestResponse extends RestResponseBase {
    private LaunchAdDTO response;

    public LaunchAdDTO getResponse() {
        return response;
    }
}
