/*
 * Response wrapper carrying a ListPersonalCenterContentCategoryResponse payload on top of
 * RestResponseBase.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.rest.RestResponseBase;

public class ListPersonalCenterContentCategoryRestResponse extends RestResponseBase {
    private ListPersonalCenterContentCategoryResponse response;

    public ListPersonalCenterContentCategoryResponse getResponse() {
        return response;
    }
}
