package com.taltevo.rest.address;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListApartmentsByMultiStatusResponse {
    private List<Object> apartments;

    public List<Object> getApartments() {
        return apartments;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
