/*
 * Extends RestResponseBase with a typed response field holding the project-list payload, which
 * only getResponse exposes.
 */
package com.taltevo.rest.module;

import com.taltevo.rest.RestResponseBase;

public class ListUserRelatedCategoryProjectByModuleId2RestResponse extends RestResponseBase {
    private ListUserRelatedCategoryProjectByModuleId2Response response;

    public ListUserRelatedCategoryProjectByModuleId2Response getResponse() {
        return response;
    }
}
