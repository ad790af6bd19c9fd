/*
 * Describes one attachment by content type, a URI, a URL and a Byte information type. All four are
 * set-only; toString exposes them through StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class AttachmentDescriptor {
    private String contentType;
    /**
     * Held apart from contentUrl; this class never derives one from the other, so each must be set
     * on its own.
     */
    private String contentUri;
    private String contentUrl;
    /**
     * Byte with no values defined in this class; it is null until set.
     */
    private Byte informationType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setInformationType(Byte informationType) {
        this.informationType = informationType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
