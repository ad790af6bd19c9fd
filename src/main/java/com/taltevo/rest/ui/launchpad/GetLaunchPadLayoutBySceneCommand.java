/*
 * Request for a launch-pad layout in a scene, chosen by layout name, scene token and a Long
 * version code. Every field is write-only, and toString gives the JSON form.
 */
package com.taltevo.rest.ui.launchpad;

import com.taltevo.util.StringHelper;

public class GetLaunchPadLayoutBySceneCommand {
    private String name;
    private String sceneToken;
    private Long versionCode;

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
