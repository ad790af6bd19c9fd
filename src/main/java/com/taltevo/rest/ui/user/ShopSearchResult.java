/*
 * Read-only shop section of a sectioned scene search. It mirrors ForumSearchResult's contentType,
 * searchTypeName and nextPageAnchor but holds ShopDTO items instead of content briefs, and it does
 * not extend that class.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.business.ShopDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ShopSearchResult {
    private String contentType;
    private Long nextPageAnchor;
    private String searchTypeName;
    private List<ShopDTO> shopDTOs;

    public String getContentType() {
        return contentType;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public String getSearchTypeName() {
        return searchTypeName;
    }

    public List<ShopDTO> getShopDTOs() {
        return shopDTOs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
