/*
 * Response envelope extending RestResponseBase that wraps a GetRemindSettingsResponse, which in
 * turn holds the list of remind types.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;

public class GetRemindSettingsRestResponse extends RestResponseBase {
    private GetRemindSettingsResponse response;

    public GetRemindSettingsResponse getResponse() {
        return response;
    }
}
