/*
 * Read-only holder for a single list of strings named ignoreParameters; the getter returns the
 * stored list itself, not a copy.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ContentCacheConfigDTO {
    private List<String> ignoreParameters;

    public List<String> getIgnoreParameters() {
        return ignoreParameters;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
