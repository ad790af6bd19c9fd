package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ActivitySearchResultDTO {
    private List<ContentBriefDTO> dtos;
    private Long nextPageAnchor;

    public List<ContentBriefDTO> getDtos() {
        return dtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
