/*
 * Request parameters for creating a remind: description, plan date, time and end date, address
 * with coordinates, type, tag, repeat setting, remark, shared members, owner and target. Every
 * field is write-only except targetId; none is validated, and each boxed field stays null until
 * set.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class CreateRemindCommand {
    private String addressName;
    private Long ownerId;
    private String planDescription;
    private Long planEndDate;
    /**
     * remainTypeId keeps this spelling, unlike remindTypeId in RemindDTO; any mapping by name uses
     * it as written.
     */
    private Integer remainTypeId;
    private String remark;
    private Long remindTagId;
    private Byte repeatType;
    /**
     * The setter keeps the caller's list reference, so later edits to that list change this
     * command.
     */
    private List<ShareMemberDTO> shareToMembers;
    private Long targetId;

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public void setPlanEndDate(Long planEndDate) {
        this.planEndDate = planEndDate;
    }

    public void setRemainTypeId(Integer remainTypeId) {
        this.remainTypeId = remainTypeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindTagId(Long remindTagId) {
        this.remindTagId = remindTagId;
    }

    public void setRepeatType(Byte repeatType) {
        this.repeatType = repeatType;
    }

    public void setShareToMembers(List<ShareMemberDTO> shareToMembers) {
        this.shareToMembers = shareToMembers;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    /**
     * These four fields are declared after the methods; field position in a Java class changes
     * nothing about access or defaults.
     */
    private Long planDate;
    private Long planTime;
    /**
     * Boxed coordinates stay null when unset rather than 0.0, so an absent location differs from a
     * point at zero.
     */
    private Double latitude;
    private Double longitude;

    public void setPlanDate(Long planDate) {
        this.planDate = planDate;
    }

    public void setPlanTime(Long planTime) {
        this.planTime = planTime;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
