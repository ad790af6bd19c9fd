/*
 * Describes an app entry with a name, description, link URL and logo URL, each a String exposed
 * through a getter. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.appurl;

import com.taltevo.util.StringHelper;

public class AppUrlDTO {
    private String description;
    private String linkUrl;
    private String logoUrl;
    private String name;

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
