/*
 * Wraps the list of BuildingStatisticsForAppDTO results. getResults returns the stored list, which
 * is null until populated.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListBuildingsForAppResponse {
    private List<BuildingStatisticsForAppDTO> results;

    public List<BuildingStatisticsForAppDTO> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
