/*
 * Holds a namespace id and a photo id, both Long and set-only, as the command that
 * SyncFailedFacialAuthRequest takes.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SyncFailedFacialAuthCommand {
    private Long namespaceId;
    private Long photoId;

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
