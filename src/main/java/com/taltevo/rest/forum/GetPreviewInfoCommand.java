/*
 * Carries one id for a preview-info lookup, set through its only setter and rendered by
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class GetPreviewInfoCommand {
    private Long id;

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
