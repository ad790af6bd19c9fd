/*
 * Response envelope whose payload is a LogonCommandResponse, read through getResponse alongside
 * the RestResponseBase fields.
 */
package com.taltevo.user.rest.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.user.LogonCommandResponse;

public class VerifyAndLogonRestResponse extends RestResponseBase {
    private LogonCommandResponse response;

    public LogonCommandResponse getResponse() {
        return response;
    }
}
