/*
 * Event object that carries only the club type given at construction. It has no setter, so the
 * type cannot change.
 */
package com.taltevo.android.group.event;

import com.taltevo.rest.group.ClubType;

public class FinishClubEvent {
    private ClubType type;

    public FinishClubEvent(ClubType type){
        this.type = type;
    }

    public ClubType getType() {
        return type;
    }
}
