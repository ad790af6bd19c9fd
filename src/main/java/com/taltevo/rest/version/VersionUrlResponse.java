/*
 * Read-only pair of a download URL and an upgrade description string; toString passes the object
 * to StringHelper.toJsonString.
 */
package com.taltevo.rest.version;

import com.taltevo.util.StringHelper;

public class VersionUrlResponse {
    private String downloadUrl;
    private String upgradeDescription;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
