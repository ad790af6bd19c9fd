/*
 * Describes one door access device: names and address text, building, floor, community and
 * organization names, owner, door number and type, coordinates, count and duration limits, a
 * version, a local key string and a nested AclinkServerDTO. Every field has a getter, and
 * displayName is the only one with a setter, so it is the one value callers can change after they
 * receive the object.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class DoorAccessDTO {
    private String address;
    private String addressDetail;
    private String buildingName;
    private Byte communalLevel;
    private String communityName;
    /**
     * A java.sql.Timestamp, which is a mutable java.util.Date subclass with nanosecond precision;
     * the getter returns the stored instance itself.
     */
    private Timestamp createTime;
    private String creatorName;
    private Integer defualtInvalidDuration;
    private String description;
    private String displayName;
    private Byte doorNo;
    /**
     * doorType and ownerType are Bytes like the codes of DoorAccessType and DoorAccessOwnerType,
     * so DoorAccessType.fromCode(getDoorType()) maps the first one to a constant, or to null when
     * no constant matches.
     */
    private Byte doorType;
    private Byte enableAmount;
    private Byte enableDuration;
    private Byte enterStatus;
    private String floorName;
    private String hardwareId;
    private Long id;
    /**
     * latitude and longitude are boxed Doubles and can be null, so unboxing either one without a
     * check can throw NullPointerException.
     */
    private Double latitude;
    private String localAesKey;
    private Double longitude;
    private Integer maxCount;
    private Integer maxDuration;
    private String name;
    private String organizationName;
    private Long ownerId;
    private Byte ownerType;
    /**
     * Nested server record; the getter hands back the stored instance, so changes made to it reach
     * this object.
     */
    private AclinkServerDTO server;
    private String version;

    public String getAddress() {
        return address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public Byte getCommunalLevel() {
        return communalLevel;
    }

    public String getCommunityName() {
        return communityName;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Integer getDefualtInvalidDuration() {
        return defualtInvalidDuration;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Byte getDoorNo() {
        return doorNo;
    }

    public Byte getDoorType() {
        return doorType;
    }

    public Byte getEnableAmount() {
        return enableAmount;
    }

    public Byte getEnableDuration() {
        return enableDuration;
    }

    public Byte getEnterStatus() {
        return enterStatus;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocalAesKey() {
        return localAesKey;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public Integer getMaxDuration() {
        return maxDuration;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public AclinkServerDTO getServer() {
        return server;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
