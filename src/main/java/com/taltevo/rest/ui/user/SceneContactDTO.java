/*
 * Read-only view of one contact shown in a scene's contact list. It combines several ids, names
 * and phone numbers, avatar images, department, job and group details, a pinyin spelling with its
 * initial, and visibility and relation flags. Each field has only a plain getter, and toString
 * hands the whole object to StringHelper.toJsonString. ListContactBySceneRespose carries a list of
 * these.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class SceneContactDTO {
    private String avatar;
    private String contactAvatar;
    /**
     * contactId, id, detailId and userId are separate Long values, and nothing in this class
     * derives one from another.
     */
    private Long contactId;
    private String contactName;
    private String contactPhone;
    private String departmentName;
    private Long detailId;
    /**
     * fullPinyin and initial are independent strings; nothing here computes the initial from the
     * pinyin or keeps the two in step.
     */
    private String fullPinyin;
    private String groupName;
    private Long id;
    private String initial;
    private String jobPosition;
    private String name;
    private Byte neighborhoodRelation;
    private String occupation;
    private String phone;
    private String statusLine;
    private Long userId;
    private Byte visibleFlag;

    public String getAvatar() {
        return avatar;
    }

    public String getContactAvatar() {
        return contactAvatar;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public Long getDetailId() {
        return detailId;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public String getGroupName() {
        return groupName;
    }

    public Long getId() {
        return id;
    }

    public String getInitial() {
        return initial;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public String getName() {
        return name;
    }

    public Byte getNeighborhoodRelation() {
        return neighborhoodRelation;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public Long getUserId() {
        return userId;
    }

    public Byte getVisibleFlag() {
        return visibleFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
