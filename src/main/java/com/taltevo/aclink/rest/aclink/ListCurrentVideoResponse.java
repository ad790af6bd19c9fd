/*
 * Exposes a getter-only list of AclinkCameraVideoDTO videos; toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListCurrentVideoResponse {
    private List<AclinkCameraVideoDTO> videos;

    public List<AclinkCameraVideoDTO> getVideos() {
        return videos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
