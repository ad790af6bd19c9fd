/*
 * Response envelope whose payload is a CheckPhoneBindResponse, read through getResponse alongside
 * the RestResponseBase fields.
 */
package com.taltevo.user.rest.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.user.CheckPhoneBindResponse;

public class CheckPhoneBindRestResponse extends RestResponseBase {
    private CheckPhoneBindResponse response;

    public CheckPhoneBindResponse getResponse() {
        return response;
    }
}
