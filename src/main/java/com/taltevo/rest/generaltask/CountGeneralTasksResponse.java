/*
 * Carries a single task total as a boxed Long, which can be null.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class CountGeneralTasksResponse {
    private Long totalTask;

    public Long getTotalTask() {
        return totalTask;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
