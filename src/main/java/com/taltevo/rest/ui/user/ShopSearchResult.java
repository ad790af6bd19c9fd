package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ShopSearchResult {
    private String contentType;
    private Long nextPageAnchor;
    private String searchTypeName;
    private List<Object> shopDTOs;

    public String getContentType() {
        return contentType;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public String getSearchTypeName() {
        return searchTypeName;
    }

    public List<Object> getShopDTOs() {
        return shopDTOs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
