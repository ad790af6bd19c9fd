/*
 * Exposes a getter-only list of message strings, null while unset; toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetShortMessagesResponse {
    private List<String> messages;

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
