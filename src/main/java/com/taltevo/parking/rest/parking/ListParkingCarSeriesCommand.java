/*
 * Carries a single nullable parent id for a car-series listing request.
 */
package com.taltevo.parking.rest.parking;

public class ListParkingCarSeriesCommand {
    private Long parentId;

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
