package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListWarehousesByCommunityRestResponse extends RestResponseBase {
    private List<?> response;

    public List<?> getResponse() {
        return response;
    }
}
