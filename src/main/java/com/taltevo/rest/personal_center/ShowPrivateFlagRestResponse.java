/*
 * Response wrapper holding a ShowPrivateSettingResponse payload, read through getResponse.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.rest.RestResponseBase;

public class ShowPrivateFlagRestResponse extends RestResponseBase {
    private ShowPrivateSettingResponse response;

    public ShowPrivateSettingResponse getResponse() {
        return response;
    }
}
