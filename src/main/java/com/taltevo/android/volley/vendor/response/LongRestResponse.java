package com.taltevo.android.volley.vendor.response;

import com.taltevo.rest.RestResponseBase;

/**
 * An answer whose body is one number.
 */
public class LongRestResponse extends RestResponseBase {

    private Long response;

    public Long getResponse() {
        return response;
    }

    public void setResponse(Long response) {
        this.response = response;
    }
}
