/*
 * Carries a paged query for card requests: a Long page anchor, the parking lot id, a plate number
 * and an Integer page size. Each field has a getter and setter, and toString renders the whole
 * object through StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ListParkingCardRequestsCommand {
    private Long pageAnchor;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    /**
     * Returns StringHelper.toJsonString of this object rather than the default identity text.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long parkingLotId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }
    private String plateNumber;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
    /**
     * Page size is a nullable Integer, and nothing in this class bounds it or supplies a default.
     */
    private Integer pageSize;

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
