package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListIndustryTypesResponse {
    private List<Object> dtos;

    public List<Object> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
