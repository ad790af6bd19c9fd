/*
 * Carries five read-only values for a camera video: a name, an owner name, a picture URL, a byte
 * status and a URL. The class has no setters, and toString renders it through
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkCameraVideoDTO {
    private String name;
    private String ownerName;
    private String picUrl;
    private Byte status;
    private String url;

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public Byte getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
