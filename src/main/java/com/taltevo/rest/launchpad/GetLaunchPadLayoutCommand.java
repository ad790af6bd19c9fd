/*
 * Collects the lookup parameters for a launch pad layout through setters alone. No getters exist,
 * so the values surface only through toString, which delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.util.StringHelper;

public class GetLaunchPadLayoutCommand {
    /**
     * AppContext bundles community, family and organization ids. organizationId is also held
     * directly on this command, and nothing here keeps the two in step.
     */
    private AppContext context;
    private Long id;
    private String name;
    private Long organizationId;
    private String sceneToken;
    private String versionCode;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
