package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListCategoriesByWarehouseIdRestResponse extends RestResponseBase {
    private List<?> response;

    public List<?> getResponse() {
        return response;
    }
}
