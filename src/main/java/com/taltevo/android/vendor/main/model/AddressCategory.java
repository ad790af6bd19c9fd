package com.taltevo.android.vendor.main.model;

import com.taltevo.android.modual.address.standard.AddressModel;

/**
 * One address and community pair: the address, the community's id and type, and the title it is
 * shown under (the community's alias, else its name).
 */
public class AddressCategory {
    private AddressModel addressModel;
    private Long communityId;
    private String titleName;
    private byte communityType;

    public AddressModel getAddressModel() {
        return addressModel;
    }

    public void setAddressModel(AddressModel addressModel) {
        this.addressModel = addressModel;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public byte getCommunityType() {
        return communityType;
    }

    public void setCommunityType(byte communityType) {
        this.communityType = communityType;
    }
}
