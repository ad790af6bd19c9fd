/*
 * Holds the list of IndustryTypeDTO entries as dtos, read-only here; toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListIndustryTypesResponse {
    private List<IndustryTypeDTO> dtos;

    public List<IndustryTypeDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
