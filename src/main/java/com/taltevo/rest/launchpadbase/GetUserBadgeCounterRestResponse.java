/*
 * Wraps a BadgeCounterResponse from the messaging package as the payload of a RestResponseBase
 * subclass, with no setter.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.message.rest.messaging.BadgeCounterResponse;
import com.taltevo.rest.RestResponseBase;

public class GetUserBadgeCounterRestResponse extends RestResponseBase {
    private BadgeCounterResponse response;

    public BadgeCounterResponse getResponse() {
        return response;
    }
}
