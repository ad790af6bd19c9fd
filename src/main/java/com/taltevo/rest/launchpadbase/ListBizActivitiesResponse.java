/*
 * Holds the activity list in a field named body, a list of ActivityExtensionDTO that can only be
 * read.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListBizActivitiesResponse {
    private List<ActivityExtensionDTO> body;

    public List<ActivityExtensionDTO> getBody() {
        return body;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
