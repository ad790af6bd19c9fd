/*
 * Holds one page of rental orders as RentalBriefOrderDTO items together with a nextPageAnchor
 * value; both are getter-only.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListRentalOrdersResponse {
    private Long nextPageAnchor;
    private List<RentalBriefOrderDTO> rentalBills;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<RentalBriefOrderDTO> getRentalBills() {
        return rentalBills;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
