/*
 * Envelope over ListActivityCategoriesResponse, with the category list nested under response.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class ListActivityCategoriesRestResponse extends RestResponseBase {
    private ListActivityCategoriesResponse response;

    public ListActivityCategoriesResponse getResponse() {
        return response;
    }
}
