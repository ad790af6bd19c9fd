package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserOrganizationResponse {
    private List<Object> dtos;

    public List<Object> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
