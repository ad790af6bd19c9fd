/*
 * Returns the category list as a bare List of ListCategoriesByWarehouseDTO beside the
 * RestResponseBase fields. The list is null until it is assigned.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListCategoriesByWarehouseIdRestResponse extends RestResponseBase {
    private List<ListCategoriesByWarehouseDTO> response;

    public List<ListCategoriesByWarehouseDTO> getResponse() {
        return response;
    }
}
