/*
 * Getter-only holder of one content URL, used as the attachment of RelocationRequestItemDTO.
 */
package com.taltevo.rest.relocation;

import com.taltevo.util.StringHelper;

public class AttachmentDescriptor {
    private String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
