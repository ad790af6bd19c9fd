/*
 * Its payload is a bare List of FamilyMemberDTO rather than a wrapper object, so getResponse
 * returns the list itself.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListOwningFamilyMembersRestResponse extends RestResponseBase {
    private List<FamilyMemberDTO> response;

    public List<FamilyMemberDTO> getResponse() {
        return response;
    }
}
