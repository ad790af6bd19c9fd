/*
 * Request for posts in a community, filtered by keyword and paged by an anchor; only the keyword
 * has a getter, so the anchor here is write-only, unlike in the other list commands.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ListUserPostCommunityInfoCommand {
    private Long communityId;
    private String keyWord;
    private Long pageAnchor;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
