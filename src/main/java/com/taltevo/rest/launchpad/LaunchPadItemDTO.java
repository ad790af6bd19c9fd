/*
 * Describes one item with an id, label, icon, router string, and search type id and name. No
 * setters exist, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.util.StringHelper;

public class LaunchPadItemDTO {
    /**
     * contentType is a free String and is not tied to any of the byte-coded enums in this package.
     */
    private String contentType;
    private String iconUrl;
    private Long id;
    private String itemLabel;
    private String router;
    /**
     * searchTypeId and searchTypeName are independent fields, and nothing here checks that they
     * agree.
     */
    private Long searchTypeId;
    private String searchTypeName;

    public String getContentType() {
        return contentType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public String getItemLabel() {
        return itemLabel;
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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
