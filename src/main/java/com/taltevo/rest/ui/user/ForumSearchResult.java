/*
 * Read-only holder for one forum-style section of a scene search: its content type and type name,
 * a page of content briefs and the anchor for the next page; PollSearchResultDTO and
 * TopicSearchResultDTO extend it without adding members.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ForumSearchResult {
    private String contentType;
    private List<ContentBriefDTO> dtos;
    private Long nextPageAnchor;
    private String searchTypeName;

    public String getContentType() {
        return contentType;
    }

    public List<ContentBriefDTO> getDtos() {
        return dtos;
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
