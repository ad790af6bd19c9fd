/*
 * Announcement identifiers: a numeric id, a uuid string, the community id and the creator uid, all
 * exposed read-only.
 */
package com.taltevo.rest.announcement;

import com.taltevo.util.StringHelper;

public class AnnouncementDTO {
    private Long communityId;
    /**
     * creatorUid is a String while communityId and id are Longs, so the two kinds of identifier
     * are not interchangeable.
     */
    private String creatorUid;
    private Long id;
    private String uuid;

    public Long getCommunityId() {
        return communityId;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
