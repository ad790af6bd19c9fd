/*
 * Read-only view of a colleague group: its id, name, a short share display string and the member
 * list, carried by GetRemindColleagueGroupDetailRestResponse.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;
import java.util.List;

public class RemindColleagueGroupDTO {
    private Long id;
    private String name;
    private String shareShortDisplay;
    private List<ShareMemberDTO> shareToMembers;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShareShortDisplay() {
        return shareShortDisplay;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this group's member list.
     */
    public List<ShareMemberDTO> getShareToMembers() {
        return shareToMembers;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
