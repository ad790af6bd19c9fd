/*
 * Wraps a paged member-listing command for /group/listMembersInStatus. It remembers the page
 * anchor the request was sent with, so the code handling the result can tell which page it belongs
 * to.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;

/**
 * 分页 根据状态分类列出小组成员
 * ListMembersInStatusRequest
 */
public class ListMembersInStatusRequest extends RestRequestBase {

    private Long pageAnchor;

    public ListMembersInStatusRequest(Context context, ListMemberInStatusCommand cmd) {
        super(context, cmd);
        setApi("/group/listMembersInStatus");
        setResponseClazz(ListMembersInStatusRestResponse.class);
        // A null command leaves pageAnchor null rather than failing here.
        if (null != cmd) {
            pageAnchor = cmd.getPageAnchor();
        }
    }

    public Long getRequestPageAnchor() {
        return pageAnchor;
    }

}
