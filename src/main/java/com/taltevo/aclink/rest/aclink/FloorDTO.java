/*
 * Exposes a floor value and a floor name, both Strings, through getters only; toString delegates
 * to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class FloorDTO {
    private String floor;
    private String floorName;

    public String getFloor() {
        return floor;
    }

    public String getFloorName() {
        return floorName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
