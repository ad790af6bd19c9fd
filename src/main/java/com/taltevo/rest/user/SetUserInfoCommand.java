/*
 * Write-only profile-update request; every field is a nullable boxed or String value, so a caller
 * can leave any of them unset.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SetUserInfoCommand {
    private String avatarUri;
    private String avatarUrl;
    /**
     * The birthday is kept as free text, and no date format is parsed or enforced here.
     */
    private String birthday;
    private String email;
    /**
     * The gender is a boxed Byte code with no enum in this class, so null and any byte value are
     * accepted.
     */
    private Byte gender;
    private String nickName;
    private String occupation;
    private String statusLine;

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
