/*
 * Read-only wrapper for one form router string; FlowNodeLogDTO nests it as its direct form
 * relation.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FormDirectRelationDTO {
    private String formRouter;

    public String getFormRouter() {
        return formRouter;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
