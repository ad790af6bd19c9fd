/*
 * Read-only upgrade answer made of a target VersionDTO and a force flag byte, which is boxed and
 * may be null.
 */
package com.taltevo.rest.version;

import com.taltevo.util.StringHelper;

public class UpgradeInfoResponse {
    private Byte forceFlag;
    private VersionDTO targetVersion;

    public Byte getForceFlag() {
        return forceFlag;
    }

    public VersionDTO getTargetVersion() {
        return targetVersion;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
