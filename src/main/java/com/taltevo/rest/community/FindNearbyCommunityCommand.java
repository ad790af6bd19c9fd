/*
 * Request carrying a position as latitude and longitude, both boxed Doubles that can only be set.
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;

public class FindNearbyCommunityCommand {
    private Double latitude;
    private Double longitude;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
