package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class UpdateGeneralTaskStatusCommand {
    private Long id;
    private Byte implicatedChildren;
    private Byte status;

    public void setId(Long id) {
        this.id = id;
    }

    public void setImplicatedChildren(Byte implicatedChildren) {
        this.implicatedChildren = implicatedChildren;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
