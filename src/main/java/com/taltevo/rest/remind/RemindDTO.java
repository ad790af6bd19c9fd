/*
 * Read-only snapshot of one remind as carried by the detail and update responses: plan dates and
 * times, description, location, category, type, repeat setting, sharing members and management
 * info. No field has a setter or constructor, so values arrive only through reflection, for
 * example from a deserializer, and every getter returns its field as stored. Nested
 * BusyStatusInfoDTO, RemindManageUserInfoDTO and ShareMemberDTO values carry the richer parts.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;
import java.util.List;

public class RemindDTO {
    private String addressName;
    private BusyStatusInfoDTO busyStatusInfo;
    private String creatorName;
    private String displayCategoryName;
    private String displayColour;
    private Long id;
    /**
     * invalidFlag, remindDataType and repeatType are boxed Byte, so unboxing a null one into byte
     * throws NullPointerException.
     */
    private Byte invalidFlag;
    /**
     * Boxed Double coordinates stay null when unset; check them before any arithmetic.
     */
    private Double latitude;
    private Double longitude;
    /**
     * planDate, planEndDate and planTime are plain Long values; this class fixes neither their
     * unit nor their epoch.
     */
    private Long planDate;
    private String planDescription;
    private Long planEndDate;
    private Long planTime;
    private String remark;
    private Long remindCategoryId;
    private Byte remindDataType;
    private String remindDisplayName;
    private String remindIdentifier;
    private RemindManageUserInfoDTO remindManageUserInfo;
    private String remindRouter;
    /**
     * remindTypeId is an Integer, unlike the Long ids, matching RemindSettingDTO.remindTypeId.
     */
    private Integer remindTypeId;
    private Byte repeatType;
    /**
     * repeateTypeName keeps this exact spelling, which any mapping by field or getter name relies
     * on.
     */
    private String repeateTypeName;
    private List<ShareMemberDTO> shareToMembers;
    private String sourceName;
    private String sourcePlanDescription;
    private String sourceType;

    public String getAddressName() {
        return addressName;
    }

    public BusyStatusInfoDTO getBusyStatusInfo() {
        return busyStatusInfo;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDisplayCategoryName() {
        return displayCategoryName;
    }

    public String getDisplayColour() {
        return displayColour;
    }

    public Long getId() {
        return id;
    }

    public Byte getInvalidFlag() {
        return invalidFlag;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Long getPlanDate() {
        return planDate;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public Long getPlanEndDate() {
        return planEndDate;
    }

    public Long getPlanTime() {
        return planTime;
    }

    public String getRemark() {
        return remark;
    }

    public Long getRemindCategoryId() {
        return remindCategoryId;
    }

    public Byte getRemindDataType() {
        return remindDataType;
    }

    public String getRemindDisplayName() {
        return remindDisplayName;
    }

    public String getRemindIdentifier() {
        return remindIdentifier;
    }

    public RemindManageUserInfoDTO getRemindManageUserInfo() {
        return remindManageUserInfo;
    }

    public String getRemindRouter() {
        return remindRouter;
    }

    public Integer getRemindTypeId() {
        return remindTypeId;
    }

    public Byte getRepeatType() {
        return repeatType;
    }

    public String getRepeateTypeName() {
        return repeateTypeName;
    }

    /**
     * Returns the stored list directly; edits through it change this DTO.
     */
    public List<ShareMemberDTO> getShareToMembers() {
        return shareToMembers;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourcePlanDescription() {
        return sourcePlanDescription;
    }

    public String getSourceType() {
        return sourceType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
