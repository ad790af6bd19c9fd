/*
 * Request holding a content type byte and a namespace id, both set-only and read back through
 * toString.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;

public class ListPersonalCenterContentCategoryCommand {
    /**
     * A raw Byte: PersonalCenterContentType defines 0 for MY_PUBLISH and 1 for MY_COLLECT, but any
     * byte or null is stored as given.
     */
    private Byte contentType;
    private Integer namespaceId;

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
