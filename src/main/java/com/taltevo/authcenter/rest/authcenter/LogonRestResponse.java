/*
 * Response wrapper whose getResponse returns the LogonCommandResponse payload on top of whatever
 * RestResponseBase carries.
 */
package com.taltevo.authcenter.rest.authcenter;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.user.LogonCommandResponse;

public class LogonRestResponse extends RestResponseBase {
    private LogonCommandResponse response;

    public LogonCommandResponse getResponse() {
        return response;
    }
}
