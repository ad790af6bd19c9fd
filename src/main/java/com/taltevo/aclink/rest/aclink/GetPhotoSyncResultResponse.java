/*
 * Exposes one faceSyncStatus byte through a getter; FaceSyncStatus.Companion.fromCode can turn it
 * into a constant.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class GetPhotoSyncResultResponse {
    private Byte faceSyncStatus;

    public Byte getFaceSyncStatus() {
        return faceSyncStatus;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
