/*
 * Response envelope extending RestResponseBase whose payload is a RemindFilterSettingResponse from
 * the response subpackage; the getter hands it back as stored.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.response.RemindFilterSettingResponse;

public class GetRemindFilterSettingRestResponse extends RestResponseBase {
    private RemindFilterSettingResponse response;

    public RemindFilterSettingResponse getResponse() {
        return response;
    }
}
