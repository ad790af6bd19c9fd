package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class BlockingEventCommand {
    private String message;
    private String subjectId;
    private Integer timeOut;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTimeOut(Integer timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
