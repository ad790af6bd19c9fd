/*
 * Paged query bean with a keyword filter, a Long page anchor, a page size and a rightRemote byte.
 * pageSize can be set but has no getter, while the other three have both; toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListAdminAesUserKeyCommand {
    private String keyword;
    /**
     * Same Long type as nextPageAnchor in ListAesUserKeyByUserResponse, which
     * ListAdminAesUserKeyRestResponse wraps.
     */
    private Long pageAnchor;
    private Integer pageSize;
    private Byte rightRemote;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Byte getRightRemote() {
        return rightRemote;
    }

    public void setRightRemote(Byte rightRemote) {
        this.rightRemote = rightRemote;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
