/*
 * Returns two URL strings, one for a privacy protocol and one for a service protocol, both
 * getter-only; toString serializes the object via StringHelper.toJsonString.
 */
package com.taltevo.rest.service_agreement;

import com.taltevo.util.StringHelper;

public class GetProtocolUrlResponse {
    private String privacyProtocolUrl;
    private String serviceProtocolUrl;

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public String getServiceProtocolUrl() {
        return serviceProtocolUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
