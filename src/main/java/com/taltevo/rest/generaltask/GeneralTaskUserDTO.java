/*
 * Mutable record for one user entry in a general task: a detail id, a quit flag, and the user's id
 * and name. Each field has a getter and setter, and toString passes the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class GeneralTaskUserDTO {
    private Long detailId;
    /**
     * quitFlag is a boxed Byte, so it stays null when never set, which is distinct from any
     * numeric flag value.
     */
    private Byte quitFlag;
    private Long userId;
    private String userName;

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public Byte getQuitFlag() {
        return quitFlag;
    }

    public void setQuitFlag(Byte quitFlag) {
        this.quitFlag = quitFlag;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
