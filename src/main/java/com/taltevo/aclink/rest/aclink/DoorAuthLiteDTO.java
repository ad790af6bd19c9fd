/*
 * Carries a smaller set of door authorization fields than DoorAuthDTO (door id, name and hardware
 * id, auth type, codes, owner name and type) and adds driver and groupName. Every field has a
 * getter, and groupName is the only one that can be set.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java derives the version from
 * the class structure, and adding or removing fields stops earlier serialized instances from
 * loading. All fields are String, Long or Byte, which are serializable themselves.
 */
public class DoorAuthLiteDTO implements Serializable {
    private Byte authType;
    private Long doorId;
    private String doorName;
    private String driver;
    private String groupName;
    private String hardwareId;
    private Long id;
    private String newCode;
    private String oldCode;
    private String ownerName;
    private Byte ownerType;

    public Byte getAuthType() {
        return authType;
    }

    public Long getDoorId() {
        return doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public String getDriver() {
        return driver;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public Long getId() {
        return id;
    }

    public String getNewCode() {
        return newCode;
    }

    public String getOldCode() {
        return oldCode;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
