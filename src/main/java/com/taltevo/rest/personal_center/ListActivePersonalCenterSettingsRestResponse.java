/*
 * Wraps a ListActivePersonalCenterSettingsResponse, with its three setting lists, as the payload
 * of a RestResponseBase.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.rest.RestResponseBase;

public class ListActivePersonalCenterSettingsRestResponse extends RestResponseBase {
    private ListActivePersonalCenterSettingsResponse response;

    public ListActivePersonalCenterSettingsResponse getResponse() {
        return response;
    }
}
