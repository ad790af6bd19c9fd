/*
 * One page of task-listing results: the tasks, a total count, a filter description and the anchor
 * for the next page. All four fields are read-only through getters.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListGeneralTasksResponse {
    private FilterDTO filter;
    /**
     * nextPageAnchor has the same Long type as ListGeneralTasksCommand.pageAnchor, so it can be
     * passed straight to setPageAnchor for the following request.
     */
    private Long nextPageAnchor;
    private List<GeneralTaskDTO> tasks;
    private Integer totalNum;

    public FilterDTO getFilter() {
        return filter;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<GeneralTaskDTO> getTasks() {
        return tasks;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
