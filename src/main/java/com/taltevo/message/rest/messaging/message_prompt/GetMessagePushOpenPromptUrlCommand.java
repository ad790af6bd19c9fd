/*
 * Request holder with a single namespaceId, set by callers and rendered through StringHelper in
 * toString.
 */
package com.taltevo.message.rest.messaging.message_prompt;

import com.taltevo.util.StringHelper;

public class GetMessagePushOpenPromptUrlCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
