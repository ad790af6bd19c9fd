/*
 * Holds the fields for editing one reminder: ids, a location (address name, latitude, longitude),
 * plan date, time and description, start and end times, repeat and fix types, tag, type, and the
 * members to share it with. Every field is a nullable wrapper, so a field that is never set stays
 * null rather than zero. Only id, remindIdentifier and targetId have getters. The rest are written
 * through setters and come out only through toString, which passes the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class UpdateRemindCommand {
    private String addressName;
    private Long endTime;
    /**
     * Boxed byte; the codes declared by FixRemindType (0, 1 and 2) fit this type, though nothing
     * here checks the value against them.
     */
    private Byte fixRemindType;
    private Long id;
    /**
     * The element type is Object, so whoever reads this list must cast each element.
     */
    private List<Object> ids;
    private Double latitude;
    private Double longitude;
    private Long ownerId;
    private Long planDate;
    private String planDescription;
    private Long planEndDate;
    private Long planTime;
    /**
     * An Integer, while the other type codes in this command are Byte.
     */
    private Integer remainTypeId;
    private String remark;
    private Long remindId;
    private String remindIdentifier;
    private Long remindTagId;
    private Long remindUserId;
    private Byte repeatType;
    private List<ShareMemberDTO> shareToMembers;
    private Long startTime;
    private Long targetId;

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFixRemindType(Byte fixRemindType) {
        this.fixRemindType = fixRemindType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIds(List<Object> ids) {
        this.ids = ids;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPlanDate(Long planDate) {
        this.planDate = planDate;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public void setPlanEndDate(Long planEndDate) {
        this.planEndDate = planEndDate;
    }

    public void setPlanTime(Long planTime) {
        this.planTime = planTime;
    }

    public void setRemainTypeId(Integer remainTypeId) {
        this.remainTypeId = remainTypeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindId(Long remindId) {
        this.remindId = remindId;
    }

    public String getRemindIdentifier() {
        return remindIdentifier;
    }

    public void setRemindIdentifier(String remindIdentifier) {
        this.remindIdentifier = remindIdentifier;
    }

    public void setRemindTagId(Long remindTagId) {
        this.remindTagId = remindTagId;
    }

    public void setRemindUserId(Long remindUserId) {
        this.remindUserId = remindUserId;
    }

    public void setRepeatType(Byte repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * command.
     */
    public void setShareToMembers(List<ShareMemberDTO> shareToMembers) {
        this.shareToMembers = shareToMembers;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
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
