/*
 * One roster entry: member ids, name and avatar, phones, and checkin, confirm, creator and pay
 * flags; only confirmFlag can be changed after creation.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ActivityMemberDTO {
    private Byte checkinFlag;
    /**
     * An Integer here but a Byte in ActivityDTO, so moving the value across needs conversion, for
     * example through byteValue() after a null check.
     */
    private Integer confirmFlag;
    private Byte creatorFlag;
    private Long familyId;
    private Long id;
    private Byte payFlag;
    /**
     * A List of Strings, unlike the single String phone of ActivityDTO, and getPhone returns the
     * stored list itself.
     */
    private List<String> phone;
    private Long uid;
    private String userAvatar;
    private String userName;

    public Byte getCheckinFlag() {
        return checkinFlag;
    }

    public Integer getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(Integer confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public Byte getCreatorFlag() {
        return creatorFlag;
    }

    public Long getFamilyId() {
        return familyId;
    }

    public Long getId() {
        return id;
    }

    public Byte getPayFlag() {
        return payFlag;
    }

    public List<String> getPhone() {
        return phone;
    }

    public Long getUid() {
        return uid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
