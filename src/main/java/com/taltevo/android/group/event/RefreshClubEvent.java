/*
 * Event object carrying a club type and a refreshAllFragment flag, both fixed at construction.
 */
package com.taltevo.android.group.event;

import com.taltevo.rest.group.ClubType;

public class RefreshClubEvent {
    private ClubType type;
    private boolean refreshAllFragment;

    /**
     * The one-argument form sets refreshAllFragment to true, so only the two-argument constructor
     * can set it to false.
     */
    public RefreshClubEvent(ClubType type){
        this.type = type;
        refreshAllFragment = true;
    }

    public ClubType getType() {
        return type;
    }

    public boolean isRefreshAllFragment() {
        return refreshAllFragment;
    }

    public RefreshClubEvent(ClubType type,boolean refreshAllFragment){
        this.type = type;
        this.refreshAllFragment = refreshAllFragment;
    }
}
