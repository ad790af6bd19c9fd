/*
 * Profile record for one user: names, avatar URI and URL, birthday, company details, gender,
 * occupation, status line, and lists of emails, phones, region codes and identifier details. Every
 * field has a getter, and all fields except accountName and id also have setters, so no method
 * here changes those two. List getters and setters pass the list reference straight through, so a
 * caller that changes a returned list changes this object. toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

/**
 * A different, smaller UserInfo exists in com.taltevo.rest.user.user; the import or package of the
 * using code decides which one it gets.
 */
public class UserInfo {
    private String accountName;
    /**
     * avatarUri and avatarUrl are stored separately, and setting one never updates the other.
     */
    private String avatarUri;
    private String avatarUrl;
    /**
     * Kept as a raw String; no date format is parsed or enforced here.
     */
    private String birthday;
    private String company;
    private Long companyId;
    private List<String> emails;
    private Byte gender;
    private Long id;
    /**
     * Each entry is a UserIdentifierDetailInfo from this package, holding a token, a type and
     * extra info.
     */
    private List<UserIdentifierDetailInfo> identifiers;
    private String nickName;
    private String occupation;
    /**
     * phones and regionCodes are separate lists; nothing here keeps their sizes or order aligned.
     */
    private List<String> phones;
    private List<Integer> regionCodes;
    /**
     * A boxed Byte flag that may be null; the class attaches no meaning to its values.
     */
    private Byte showCompanyFlag;
    private String statusLine;

    public String getAccountName() {
        return accountName;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public Byte getGender() {
        return gender;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public Long getId() {
        return id;
    }

    public List<UserIdentifierDetailInfo> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<UserIdentifierDetailInfo> identifiers) {
        this.identifiers = identifiers;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public List<Integer> getRegionCodes() {
        return regionCodes;
    }

    public void setRegionCodes(List<Integer> regionCodes) {
        this.regionCodes = regionCodes;
    }

    public Byte getShowCompanyFlag() {
        return showCompanyFlag;
    }

    public void setShowCompanyFlag(Byte showCompanyFlag) {
        this.showCompanyFlag = showCompanyFlag;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
