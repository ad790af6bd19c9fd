/*
 * One page of attachments plus the anchor for the next page, read through getters only and shown
 * as JSON by toString.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListAttachmentsResponse {
    private List<AttachmentDTO> attachments;
    private Long nextPageAnchor;

    public List<AttachmentDTO> getAttachments() {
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
