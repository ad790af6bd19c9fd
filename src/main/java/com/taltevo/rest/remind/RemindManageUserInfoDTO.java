/*
 * Groups the creator, owner and sharing user of a remind, plus two Byte flags for sharing and
 * trusteeship; RemindDTO exposes it through getRemindManageUserInfo.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class RemindManageUserInfoDTO {
    private CreatorUserInfoDTO creatorUserInfo;
    private OwnerUserInfoDTO ownerUserInfo;
    /**
     * sharingFlag and trusteeShipFlag are boxed Byte and may be null, so compare them with equals
     * or check before unboxing.
     */
    private Byte sharingFlag;
    private SharingUserInfoDTO sharingUserInfo;
    private Byte trusteeShipFlag;

    public CreatorUserInfoDTO getCreatorUserInfo() {
        return creatorUserInfo;
    }

    public OwnerUserInfoDTO getOwnerUserInfo() {
        return ownerUserInfo;
    }

    public Byte getSharingFlag() {
        return sharingFlag;
    }

    public SharingUserInfoDTO getSharingUserInfo() {
        return sharingUserInfo;
    }

    public Byte getTrusteeShipFlag() {
        return trusteeShipFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
