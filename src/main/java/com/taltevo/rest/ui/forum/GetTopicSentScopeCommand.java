/*
 * Request for the scopes a topic can be sent to. It is chosen by category, a byte module type, a
 * scene token and a scope type, and every field is write-only.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.util.StringHelper;

public class GetTopicSentScopeCommand {
    private Long categoryId;
    private Byte moduleType;
    private String sceneToken;
    /**
     * A String here, while NewTopicBySceneCommand keeps scopeType as a Byte, so values do not
     * carry over between the two without conversion.
     */
    private String scopeType;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
