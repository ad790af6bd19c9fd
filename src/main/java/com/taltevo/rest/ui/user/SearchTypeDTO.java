/*
 * Read-only pair of a content type and a display name, forming one entry of a scene's search type
 * list.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class SearchTypeDTO {
    private String contentType;
    private String name;

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
