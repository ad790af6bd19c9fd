/*
 * Wraps a list of ApartmentBriefInfoDTO as the payload. The getter returns the list as held, with
 * no copy and no null guard.
 */
package com.taltevo.rest.address;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListApartmentsByMultiStatusResponse {
    private List<ApartmentBriefInfoDTO> apartments;

    public List<ApartmentBriefInfoDTO> getApartments() {
        return apartments;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
