/*
 * Request holder that callers fill only through setters for args, message, subjectId and timeOut.
 * toString renders the whole object through StringHelper.toJsonString.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;
import java.util.List;

public class BlockingEventCommand {
    /**
     * Elements are plain Objects, so the list may mix values of any type.
     */
    private List<Object> args;
    private String message;
    private String subjectId;
    private Integer timeOut;

    public void setArgs(List<Object> args) {
        this.args = args;
    }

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
