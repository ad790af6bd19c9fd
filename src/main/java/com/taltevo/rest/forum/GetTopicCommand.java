/*
 * Collects the options for fetching one topic: the topic, forum, activity, community and owner
 * ids, a target id and Byte target type, a page anchor, and string values for client app name,
 * entrance privilege, option, pay price and qrid. Every field has a setter and none a getter, so
 * the command is filled by the caller and read back only through StringHelper.toJsonString or
 * reflection.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class GetTopicCommand {
    private Long activityId;
    private String clientAppName;
    private Long communityId;
    private String entrancePrivilege;
    private Long forumId;
    private String option;
    private Long ownerId;
    private Long pageAnchor;
    /**
     * A String, not a numeric type, so no number parsing or rounding happens in this class.
     */
    private String payPrice;
    private String qrid;
    private Long targetId;
    private Byte targetType;
    private Long topicId;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setClientAppName(String clientAppName) {
        this.clientAppName = clientAppName;
    }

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

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(Byte targetType) {
        this.targetType = targetType;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
