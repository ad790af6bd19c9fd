/*
 * Envelope of a weigen config reply: RestResponseBase fields plus a ConfigWeigenDeviceResponse
 * payload, which has a getter but no setter.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.rest.RestResponseBase;

public class ConfigWeigenRestResponse extends RestResponseBase {
    private ConfigWeigenDeviceResponse response;

    public ConfigWeigenDeviceResponse getResponse() {
        return response;
    }
}
