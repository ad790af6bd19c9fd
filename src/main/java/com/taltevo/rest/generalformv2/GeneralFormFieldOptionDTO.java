/*
 * One option label plus the identity ids of the fields it relates to, read through getters;
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormFieldOptionDTO {
    private List<Long> relationFieldIdentityIds;
    private String text;

    public List<Long> getRelationFieldIdentityIds() {
        return relationFieldIdentityIds;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
