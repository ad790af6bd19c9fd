package com.taltevo.android.modual.address.standard;

import java.io.Serializable;

/**
 * One address of the user (a family or an organization) as the address cache keeps it. The full
 * AddressUserDTO and its communities are kept as JSON.
 */
public class AddressModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Byte type;
    private String name;
    private String displayName;
    private String avatarUrl;
    private int status;
    private byte managerFlag;
    private int memberCount;
    private String addressJson;
    private String communityInfoListJson;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The display name, or the name when no display name is set (as a saved form value keeps only the name). */
    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte getManagerFlag() {
        return managerFlag;
    }

    public void setManagerFlag(byte managerFlag) {
        this.managerFlag = managerFlag;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getAddressJson() {
        return addressJson;
    }

    public void setAddressJson(String addressJson) {
        this.addressJson = addressJson;
    }

    public String getCommunityInfoListJson() {
        return communityInfoListJson;
    }

    public void setCommunityInfoListJson(String communityInfoListJson) {
        this.communityInfoListJson = communityInfoListJson;
    }

    /**
     * The same address read twice (from the cache and from the stored JSON) is one address.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddressModel)) {
            return false;
        }
        return id == ((AddressModel) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
