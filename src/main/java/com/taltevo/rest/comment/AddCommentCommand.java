package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AddCommentCommand {
    private List<Object> attachments;

    public List<Object> getAttachments() {
        return attachments;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
