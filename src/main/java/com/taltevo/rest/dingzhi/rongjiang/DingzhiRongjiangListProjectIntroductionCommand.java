/*
 * Setter-only request that names an app id, a project id and an Integer namespace id, printed
 * through StringHelper.toJsonString. Nothing here checks that any of them is set.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.util.StringHelper;

public class DingzhiRongjiangListProjectIntroductionCommand {
    private Long appId;
    private Integer namespaceId;
    private Long projectId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
