/*
 * Holds one ExtraAllianceEventDTO. With no setter or constructor, getEvent returns null on a new
 * instance.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class GetExtraAllianceEventResponse {
    private ExtraAllianceEventDTO event;

    public ExtraAllianceEventDTO getEvent() {
        return event;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
