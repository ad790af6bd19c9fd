/*
 * Holds one family member: an id and a separate memberUid, plus name, avatar URL and cell phone.
 */
package com.taltevo.rest.family;

import com.taltevo.util.StringHelper;

public class FamilyMemberDTO {
    private String cellPhone;
    private Long id;
    private String memberAvatarUrl;
    private String memberName;
    /**
     * ApproveMemberCommand, RejectMemberCommand and RevokeMemberCommand each have a memberUid
     * field of this same Long type.
     */
    private Long memberUid;

    public String getCellPhone() {
        return cellPhone;
    }

    public Long getId() {
        return id;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public Long getMemberUid() {
        return memberUid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
