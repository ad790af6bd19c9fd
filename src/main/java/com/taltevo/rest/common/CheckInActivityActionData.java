/*
 * Action data for a check-in on an activity: activity, category, forum and topic ids plus a
 * wechatSignup string. Only activityId has a getter. The other fields are filled through setters
 * and are read only by toString, which calls StringHelper.toJsonString.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

public class CheckInActivityActionData {
    private Long activityId;
    private Long categoryId;
    private Long forumId;
    private Long topicId;
    private String wechatSignup;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public void setWechatSignup(String wechatSignup) {
        this.wechatSignup = wechatSignup;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
