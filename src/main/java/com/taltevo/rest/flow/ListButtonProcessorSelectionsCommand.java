/*
 * Holds a button id and a String flow user type for a request listing that button's processor
 * selections; it has setters but no getters, and toString delegates to StringHelper.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class ListButtonProcessorSelectionsCommand {
    private Long buttonId;
    private String flowUserType;

    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

    public void setFlowUserType(String flowUserType) {
        this.flowUserType = flowUserType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
