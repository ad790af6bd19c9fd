/*
 * Identifies a person attached to a form answer by avatar, contact name and three ids: detailId,
 * organizationId and targetId. Both the checkbox item type and the radio value type use it.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class PostGeneralFormValueUser {
    private String avatar;
    private String contactName;
    private Long detailId;
    private Long organizationId;
    private Long targetId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    /**
     * organizationId has a getter only, so code that fills this object through its setters leaves
     * organizationId null.
     */
    public Long getOrganizationId() {
        return organizationId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
