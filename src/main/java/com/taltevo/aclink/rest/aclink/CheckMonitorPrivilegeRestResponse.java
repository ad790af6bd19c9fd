/*
 * Reply carrying a single Boolean payload; because it is boxed it can be null, and unboxing a null
 * into a boolean throws NullPointerException.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class CheckMonitorPrivilegeRestResponse extends RestResponseBase {
    private Boolean response;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }
}
