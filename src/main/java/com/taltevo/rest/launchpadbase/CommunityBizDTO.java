/*
 * A pair of strings, a business URL and a logo URL, returned as the payload of
 * FindCommunityBizForAppRestResponse.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class CommunityBizDTO {
    private String bizUrl;
    private String logoUrl;

    public String getBizUrl() {
        return bizUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
