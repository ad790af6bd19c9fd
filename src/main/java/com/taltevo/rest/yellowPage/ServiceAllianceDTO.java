/*
 * Read-only view of one service alliance entry as received from the server. It holds identity and
 * ownership, descriptive texts, contact and online-service user, poster and detail URLs, comment
 * data, and how the entry navigates when opened. Getters return each field unchanged, and toString
 * renders the non-null fields as JSON through StringHelper.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ServiceAllianceDTO {
    private String buttonTitle;
    private Long categoryId;
    private Integer commentCount;
    private String commentToken;
    private String contactMobile;
    private String description;
    private Integer descriptionHeight;
    private String detailUrl;
    private String discountDesc;
    /**
     * Unlike ServiceAllianceCategoryDTO, displayMode here is a String, so
     * ServiceAllianceCategoryDisplayMode.fromCode cannot be applied to it directly.
     */
    private String displayMode;
    private Long id;
    private String jumpServiceAllianceRouting;
    /**
     * Long code matching JumpType: JumpType.fromCode(getJumpType()) gives NONE for 0, TEMPLATE for
     * 1, and null for any other value or a missing field.
     */
    private Long jumpType;
    private String name;
    private Long onlineServiceUid;
    private String onlineServiceUname;
    private Long ownerId;
    private String posterUrl;
    private String summaryDescription;
    /**
     * Nullable Byte, so an absent value stays null instead of defaulting to 0.
     */
    private Byte supportType;
    private String templateType;

    public String getButtonTitle() {
        return buttonTitle;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public String getCommentToken() {
        return commentToken;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDescriptionHeight() {
        return descriptionHeight;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public Long getId() {
        return id;
    }

    public String getJumpServiceAllianceRouting() {
        return jumpServiceAllianceRouting;
    }

    public Long getJumpType() {
        return jumpType;
    }

    public String getName() {
        return name;
    }

    public Long getOnlineServiceUid() {
        return onlineServiceUid;
    }

    public String getOnlineServiceUname() {
        return onlineServiceUname;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getSummaryDescription() {
        return summaryDescription;
    }

    public Byte getSupportType() {
        return supportType;
    }

    public String getTemplateType() {
        return templateType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
