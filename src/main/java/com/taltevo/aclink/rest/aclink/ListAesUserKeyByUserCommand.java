package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListAesUserKeyByUserCommand {
    private Long pageAnchor;
    private Integer pageSize;

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
