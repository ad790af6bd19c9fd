/*
 * Request for a share action. It carries community, forum and topic ids, an option and privilege
 * string, a byte share type, and the share payload as text. Every field is set through a setter,
 * none can be read back, and toString gives the JSON form.
 */
package com.taltevo.rest.share;

import com.taltevo.util.StringHelper;

public class ShareCommand {
    private Long communityId;
    private String entrancePrivilege;
    private Long forumId;
    private String option;
    /**
     * Kept as a plain String, so a typed payload such as PostShareData or ActivityShareData has to
     * be turned into text before it is passed to setShareData.
     */
    private String shareData;
    /**
     * A raw byte with no link to the ShareType enum, so any value is accepted; ShareType defines 0
     * for POST and 1 for ACTIVITY.
     */
    private Byte shareType;
    private Long topicId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setEntrancePrivilege(String entrancePrivilege) {
        this.entrancePrivilege = entrancePrivilege;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setShareData(String shareData) {
        this.shareData = shareData;
    }

    public void setShareType(Byte shareType) {
        this.shareType = shareType;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
