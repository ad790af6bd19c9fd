/*
 * Holds the ForumServiceTypeDTO list under the name dtos; the getter returns it uncopied.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListForumServiceTypesResponse {
    private List<ForumServiceTypeDTO> dtos;

    public List<ForumServiceTypeDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
