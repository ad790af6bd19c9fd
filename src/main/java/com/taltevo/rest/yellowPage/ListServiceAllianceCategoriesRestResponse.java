/*
 * Response envelope whose payload is a bare list of ServiceAllianceCategoryDTO rather than a
 * wrapper object, so it carries no paging anchor.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListServiceAllianceCategoriesRestResponse extends RestResponseBase {
    private List<ServiceAllianceCategoryDTO> response;

    public List<ServiceAllianceCategoryDTO> getResponse() {
        return response;
    }
}
