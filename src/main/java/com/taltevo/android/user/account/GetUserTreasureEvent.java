/*
 * Holds a GetUserTreasureNewResponse as a mutable event payload, set through the constructor or
 * setter and read back through the getter, with no further logic.
 */
package com.taltevo.android.user.account;

import com.taltevo.rest.user.GetUserTreasureNewResponse;

public class GetUserTreasureEvent {

    /**
     * response
     */
    private GetUserTreasureNewResponse treasureResponse;

    public GetUserTreasureEvent(GetUserTreasureNewResponse treasureResponse) {
        this.treasureResponse = treasureResponse;
    }

    public GetUserTreasureNewResponse getTreasureResponse() {
        return treasureResponse;
    }

    public void setTreasureResponse(GetUserTreasureNewResponse treasureResponse) {
        this.treasureResponse = treasureResponse;
    }
}
