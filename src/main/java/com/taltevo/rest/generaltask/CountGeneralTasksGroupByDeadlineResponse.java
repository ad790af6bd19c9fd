/*
 * Carries counts as a map from a Byte key to a Long total; the key type is the same as the type of
 * the GeneralTaskDeadlineType codes.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.Map;

public class CountGeneralTasksGroupByDeadlineResponse {
    private Map<Byte,Long> groupingResult;

    public Map<Byte,Long> getGroupingResult() {
        return groupingResult;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
