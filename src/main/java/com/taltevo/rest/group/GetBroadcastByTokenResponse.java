/*
 * Payload wrapping a single BroadcastDTO, readable through a getter, with a StringHelper-based
 * toString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetBroadcastByTokenResponse {
    private BroadcastDTO broadcast;

    public BroadcastDTO getBroadcast() {
        return broadcast;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
