/*
 * Request for adding a favorite target, identified by id and type, for an owner uid, with a
 * keyword and page anchor alongside. Setters and getters are uneven: targetType and pageAnchor can
 * be set and read, targetId and ownerUid can only be set, and keyWord can only be read.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class AddUserFavoriteCommand {
    private String keyWord;
    private String ownerUid;
    private Long pageAnchor;
    private Long targetId;
    private String targetType;

    public String getKeyWord() {
        return keyWord;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
