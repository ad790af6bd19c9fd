/*
 * Result body listing the search types for a scene, each a SearchTypeDTO that pairs a content type
 * with a name.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListSearchTypesBySceneReponse {
    private List<SearchTypeDTO> searchTypes;

    public List<SearchTypeDTO> getSearchTypes() {
        return searchTypes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
