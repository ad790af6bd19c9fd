package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model;

/**
 * Display fields of a QR activation, handed as JSON from the activation form to the next screen:
 * the owner, the project, company, building and floor labels, the office address and the
 * communal level (alidType, 0 when none is chosen).
 */
public class ActiveModel {

    public long ownerId;
    public byte ownerType;
    public String enterpriseName;
    public String companyName;
    public String buildingName;
    public String floorNum;
    public String companySite;
    public byte alidType;
}
