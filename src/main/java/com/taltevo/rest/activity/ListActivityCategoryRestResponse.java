/*
 * Envelope with a singular name whose payload is ListActivityCategoryReponse from the ui.activity
 * package, not ListActivityCategoriesResponse from this package.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.activity.ListActivityCategoryReponse;

public class ListActivityCategoryRestResponse extends RestResponseBase {
    private ListActivityCategoryReponse response;

    public ListActivityCategoryReponse getResponse() {
        return response;
    }
}
