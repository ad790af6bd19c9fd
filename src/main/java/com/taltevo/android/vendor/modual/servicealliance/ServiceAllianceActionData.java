package com.taltevo.android.vendor.modual.servicealliance;

/**
 * The action data (JSON) a launchpad item hands to the service alliance screen.
 */
public class ServiceAllianceActionData {

    public long parentId;
    public long type;
    public String displayType;
}
