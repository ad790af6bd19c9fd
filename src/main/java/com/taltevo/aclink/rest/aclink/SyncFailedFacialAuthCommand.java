package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SyncFailedFacialAuthCommand {
    private Long photoId;

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
