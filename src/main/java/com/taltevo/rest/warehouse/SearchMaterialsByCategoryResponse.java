/*
 * Returns one page of material hits as SearchMaterialsByCategoryDTO items together with
 * nextPageAnchor. nextPageAnchor is a Long, the same type as the pageAnchor in
 * SearchMaterialsByCategoryCommand. Both fields are null on a fresh instance.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchMaterialsByCategoryResponse {
    private List<SearchMaterialsByCategoryDTO> materials;
    private Long nextPageAnchor;

    public List<SearchMaterialsByCategoryDTO> getMaterials() {
        return materials;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
