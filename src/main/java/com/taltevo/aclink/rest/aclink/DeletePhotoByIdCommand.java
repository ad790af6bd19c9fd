/*
 * Wraps a single photo id; DeletePhotoByIdRequest and DeletePhotoByIdsRequest both take it as
 * their body.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DeletePhotoByIdCommand {
    private Long photoId;

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
