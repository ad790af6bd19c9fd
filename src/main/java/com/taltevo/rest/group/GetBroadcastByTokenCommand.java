/*
 * Request carrying one broadcast token string, set-only. Its String type matches
 * BroadcastDTO.broadcastToken.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetBroadcastByTokenCommand {
    private String broadcastToken;

    public void setBroadcastToken(String broadcastToken) {
        this.broadcastToken = broadcastToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
