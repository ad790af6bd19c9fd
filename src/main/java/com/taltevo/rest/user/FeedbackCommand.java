/*
 * Write-only feedback submission made up of a subject, content, a contact string, a feedback type
 * byte and a content category, plus a target described by an id, a type byte and a string
 * parameter. All fields start null and are filled only by their setters, and toString renders the
 * object through StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class FeedbackCommand {
    private String contact;
    private String content;
    private Long contentCategory;
    private Byte feedbackType;
    private String subject;
    private Long targetId;
    private String targetParam;
    private Byte targetType;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setFeedbackType(Byte feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setTargetParam(String targetParam) {
        this.targetParam = targetParam;
    }

    public void setTargetType(Byte targetType) {
        this.targetType = targetType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
