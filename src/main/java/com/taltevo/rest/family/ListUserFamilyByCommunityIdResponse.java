/*
 * Wraps a list of FamilyDTO under dtos and is the payload of
 * ListUserFamilyByCommunityIdRestResponse.
 */
package com.taltevo.rest.family;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserFamilyByCommunityIdResponse {
    private List<FamilyDTO> dtos;

    public List<FamilyDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
