/*
 * Banner data with a poster path, a router string and an access control type byte, each read-only.
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.banner;

import com.taltevo.util.StringHelper;

public class BannerDTO {
    private String router;
    private Byte accessControlType;

    private String posterPath;

    public String getPosterPath() {
        return posterPath;
    }

    public String getRouter() {
        return router;
    }

    public Byte getAccessControlType() {
        return accessControlType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
