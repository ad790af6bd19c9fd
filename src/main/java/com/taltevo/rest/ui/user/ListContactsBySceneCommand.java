/*
 * Request for listing the contacts in a scene, identified by its scene token and organization,
 * with a sign-up filter byte; fields are set through setters and rendered by toString.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class ListContactsBySceneCommand {
    private Byte isSignedup;
    private Long organizationId;
    private String sceneToken;

    public void setIsSignedup(Byte isSignedup) {
        this.isSignedup = isSignedup;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
