/*
 * Holds one page of ActivityAttachmentDTO entries together with nextPageAnchor. Both come back
 * through getters only, and either may be null.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListActivityAttachmentsResponse {
    private List<ActivityAttachmentDTO> attachments;
    private Long nextPageAnchor;

    public List<ActivityAttachmentDTO> getAttachments() {
        return attachments;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
