/*
 * RestResponseBase subclass whose payload is a list of CategoryDTO. getResponse returns the stored
 * list, null until populated.
 */
package com.taltevo.rest.category;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListInterestCategoriesRestResponse extends RestResponseBase {
    private List<CategoryDTO> response;

    public List<CategoryDTO> getResponse() {
        return response;
    }
}
