/*
 * Exposes the community warehouse list as a List of ListWarehousesByCommunityDTO next to the
 * RestResponseBase fields. The list is null until it is assigned.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListWarehousesByCommunityRestResponse extends RestResponseBase {
    private List<ListWarehousesByCommunityDTO> response;

    public List<ListWarehousesByCommunityDTO> getResponse() {
        return response;
    }
}
