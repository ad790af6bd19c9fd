/*
 * Shop listing entry with a name, logo, app user shop URL, router, content type, and the search
 * type id and name, all read-only.
 */
package com.taltevo.rest.business;

import com.taltevo.util.StringHelper;

public class ShopDTO {
    private String appUserShopUrl;
    private String contentType;
    private String router;
    /**
     * searchTypeId is the only numeric field. Every other value is a String and may be null.
     */
    private Long searchTypeId;
    private String searchTypeName;
    private String shopLogo;
    private String shopName;

    public String getAppUserShopUrl() {
        return appUserShopUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRouter() {
        return router;
    }

    public Long getSearchTypeId() {
        return searchTypeId;
    }

    public String getSearchTypeName() {
        return searchTypeName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
