/*
 * Carries one page of TagDTO results plus nextPageAnchor. Both fields have getters only, so each
 * reads as null until something else assigns it.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchTagResponse {
    private Long nextPageAnchor;
    private List<TagDTO> tags;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<TagDTO> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
