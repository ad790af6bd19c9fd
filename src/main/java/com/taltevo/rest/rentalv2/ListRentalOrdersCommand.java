package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class ListRentalOrdersCommand {
    private Long pageAnchor;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
