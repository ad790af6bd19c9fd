/*
 * Event object holding a club type and an empty flag. The type can be replaced later through
 * setType, but the flag is fixed at construction.
 */
package com.taltevo.android.group.event;

import com.taltevo.rest.group.ClubType;

public class ClubLaunchpadShowEvent {
    private ClubType type;
    private boolean empty;

    public ClubLaunchpadShowEvent(ClubType type,boolean empty){
        this.type = type;
        this.empty = empty;
    }

    public ClubType getType() {
        return type;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setType(ClubType type) {
        this.type = type;
    }
}
