/*
 * One page of BroadcastDTO items, with a count and a nextPageAnchor for paging. The class has
 * getters only and never assigns these fields, so each stays null until it is populated elsewhere.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListBroadcastsResponse {
    private List<BroadcastDTO> broadcasts;
    private Integer count;
    private Long nextPageAnchor;

    public List<BroadcastDTO> getBroadcasts() {
        return broadcasts;
    }

    public Integer getCount() {
        return count;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
