/*
 * Request carrying a current VersionDTO plus locale and realm strings, each of which can only be
 * set; toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.version;

import com.taltevo.util.StringHelper;

public class VersionRequestCommand {
    private VersionDTO currentVersion;
    private String locale;
    private String realm;

    public void setCurrentVersion(VersionDTO currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
