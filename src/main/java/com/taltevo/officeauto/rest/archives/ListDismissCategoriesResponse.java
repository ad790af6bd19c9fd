/*
 * Holds a read-only list of reason strings, which toString renders through StringHelper.
 */
package com.taltevo.officeauto.rest.archives;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDismissCategoriesResponse {
    private List<String> reasons;

    public List<String> getReasons() {
        return reasons;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
