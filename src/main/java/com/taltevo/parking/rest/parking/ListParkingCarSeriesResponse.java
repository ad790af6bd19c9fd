/*
 * Holds a list of car series DTOs with no setter; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListParkingCarSeriesResponse {
    private List<ParkingCarSerieDTO> carSeries;

    public List<ParkingCarSerieDTO> getCarSeries() {
        return carSeries;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
