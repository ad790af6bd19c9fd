/*
 * Holds a user's profile data: user id, names, organization, phone, image URL, photo and community
 * type bytes, a response string and a status. Only status has a setter, the rest are getter-only,
 * and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class FindUserByPhoneResponse {
    private Byte communityType;
    private String familyName;
    private String imgUrl;
    private String name;
    private String orgName;
    private String phone;
    private Byte photoStatus;
    /**
     * A String named response, distinct from the response field of FindUserByPhoneRestResponse
     * that wraps this whole object.
     */
    private String response;
    private Long userId;
    private Byte status;

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getCommunityType() {
        return communityType;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public Byte getPhotoStatus() {
        return photoStatus;
    }

    public String getResponse() {
        return response;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
