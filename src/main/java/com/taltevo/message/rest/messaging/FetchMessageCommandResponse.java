/*
 * Holds one page of MessageDTO items plus nextPageAnchor, a boxed Long that may be null. Both are
 * read-only here.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FetchMessageCommandResponse {
    private List<MessageDTO> messages;
    private Long nextPageAnchor;

    public List<MessageDTO> getMessages() {
        return messages;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
