/*
 * Body of the delete-broadcast call: a single token naming the broadcast. toString gives its JSON
 * form through StringHelper instead of the default object text.
 */
package com.taltevo.android.group.rest;

import com.taltevo.util.StringHelper;

public class DeleteBroadcastByTokenCommand {
    private String broadcastToken;

    public String getBroadcastToken() {
        return broadcastToken;
    }

    public void setBroadcastToken(String broadcastToken) {
        this.broadcastToken = broadcastToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
