package com.taltevo.aclink.rest.aclink;

import java.util.List;

/**
 * The cameras of the current project, as the exception warning filter lists them.
 */
public class ListLocalCamerasResponse {
    private List<AclinkCameraDTO> aclinkCameras;

    public List<AclinkCameraDTO> getAclinkCameras() {
        return aclinkCameras;
    }

    public void setAclinkCameras(List<AclinkCameraDTO> aclinkCameras) {
        this.aclinkCameras = aclinkCameras;
    }
}
