/*
 * One section of a search answer for apps. It holds launch-pad items, a content-type string, a
 * search-type name and a nextPageAnchor for the next page, all read-only.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class AppSearchResult {
    private String contentType;
    /**
     * The stored list is returned directly rather than copied.
     */
    private List<LaunchPadItemDTO> launchPadItemDtos;
    private Long nextPageAnchor;
    /**
     * Also present on ContentBriefDTO, together with a searchTypeId that this class lacks.
     */
    private String searchTypeName;

    public String getContentType() {
        return contentType;
    }

    public List<LaunchPadItemDTO> getLaunchPadItemDtos() {
        return launchPadItemDtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public String getSearchTypeName() {
        return searchTypeName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
