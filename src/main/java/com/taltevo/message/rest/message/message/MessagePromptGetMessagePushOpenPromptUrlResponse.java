/*
 * Holds a single url string, read through getUrl. toString renders the object with
 * StringHelper.toJsonString.
 */
package com.taltevo.message.rest.message.message;

import com.taltevo.util.StringHelper;

public class MessagePromptGetMessagePushOpenPromptUrlResponse {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
