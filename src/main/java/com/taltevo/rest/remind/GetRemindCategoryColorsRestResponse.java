/*
 * Response envelope extending RestResponseBase whose payload is a GetRemindCategoryColorsResponse,
 * returned unchanged by its getter.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;

public class GetRemindCategoryColorsRestResponse extends RestResponseBase {
    private GetRemindCategoryColorsResponse response;

    public GetRemindCategoryColorsResponse getResponse() {
        return response;
    }
}
