/*
 * Read-only profile of an address owner. It carries names and an avatar URL, a status and a
 * manager flag, a member count, and lists of sites and community info.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class AddressUserDTO {
    private List<AddressSiteDTO> addressSiteDtos;
    /**
     * Raw Byte with no conversion here; AddressUserType.fromCode maps codes 0 and 1 to constants
     * and anything else, including null, to null.
     */
    private Byte type;
    private Long id;
    private String name;
    private String displayName;
    private String avatarUrl;
    private Byte status;
    private Byte managerFlag;
    /**
     * memberCount is a boxed Integer, so it is null until set, and unboxing it to int would then
     * throw.
     */
    private Integer memberCount;
    private List<CommunityInfoDTO> communityInfoList;

    public List<AddressSiteDTO> getAddressSiteDtos() {
        return addressSiteDtos;
    }

    public Byte getType() {
        return type;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Byte getStatus() {
        return status;
    }

    public Byte getManagerFlag() {
        return managerFlag;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public List<CommunityInfoDTO> getCommunityInfoList() {
        return communityInfoList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
