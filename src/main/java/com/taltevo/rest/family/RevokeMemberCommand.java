/*
 * Setter-only command that holds an id and a memberUid, matching ApproveMemberCommand and
 * RejectMemberCommand field for field.
 */
package com.taltevo.rest.family;

import com.taltevo.util.StringHelper;

public class RevokeMemberCommand {
    private Long id;
    private Long memberUid;

    public void setId(Long id) {
        this.id = id;
    }

    public void setMemberUid(Long memberUid) {
        this.memberUid = memberUid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
