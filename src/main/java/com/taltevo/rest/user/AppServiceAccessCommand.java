/*
 * Write-only request naming an app key, an access type and a URI, each set as a string and
 * rendered by toString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class AppServiceAccessCommand {
    private String appKey;
    private String type;
    private String uri;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
