/*
 * Names one event by eventId for lookup. The id can only be written, and toString serializes the
 * object through StringHelper.toJsonString.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class GetExtraAllianceEventCommand {
    private Long eventId;

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
