/*
 * Full view of one submitted work report value: applier identity, creation and update times,
 * report period fields, title, receivers, read status, and two generations of form field values
 * with draft copies. All fields are read through getters. readStatus is the only one with a
 * setter, so it is the only field Java code can change after the object is filled. toString
 * serializes everything through StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class WorkReportValDTO {
    private Long applierDetailId;
    private String applierName;
    private String applierUserAvatar;
    private Long applierUserId;
    /**
     * java.sql.Timestamp is mutable and the getter returns the stored reference. A caller changing
     * it therefore changes this DTO as well; the same holds for reportTime and updateTime.
     */
    private Timestamp createTime;
    /**
     * Kept separate from receiverDtos; both use WorkReportReceiverDTO, and either can be null on
     * its own.
     */
    private List<WorkReportReceiverDTO> draftReceiverDtos;
    /**
     * Draft counterpart of values_v2, using the same generalformv2 field type.
     */
    private List<GeneralFormFieldDTO> draftValues_v2;
    private String iconUrl;
    private String ownerToken;
    private Byte readStatus;
    private List<WorkReportReceiverDTO> receiverDtos;
    private String receiverNames;
    private Long reportId;
    private Timestamp reportTime;
    private String reportTimeText;
    /**
     * Integer here, while WorkReportType codes are Byte. Byte.equals on an Integer is always
     * false, so convert with byteValue before calling WorkReportType.fromCode.
     */
    private Integer reportType;
    private Long reportValId;
    private String title;
    private Timestamp updateTime;
    private String validText;
    /**
     * Uses the general_approval GeneralFormFieldDTO, written out in full because the generalformv2
     * class with the same simple name is imported for values_v2 and draftValues_v2.
     */
    private List<com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO> values;
    private List<GeneralFormFieldDTO> values_v2;

    public Long getApplierDetailId() {
        return applierDetailId;
    }

    public String getApplierName() {
        return applierName;
    }

    public String getApplierUserAvatar() {
        return applierUserAvatar;
    }

    public Long getApplierUserId() {
        return applierUserId;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public List<WorkReportReceiverDTO> getDraftReceiverDtos() {
        return draftReceiverDtos;
    }

    public List<GeneralFormFieldDTO> getDraftValues_v2() {
        return draftValues_v2;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public Byte getReadStatus() {
        return readStatus;
    }

    /**
     * Lets a caller update the read state after the rest of the DTO has been filled.
     */
    public void setReadStatus(Byte readStatus) {
        this.readStatus = readStatus;
    }

    public List<WorkReportReceiverDTO> getReceiverDtos() {
        return receiverDtos;
    }

    public String getReceiverNames() {
        return receiverNames;
    }

    public Long getReportId() {
        return reportId;
    }

    public Timestamp getReportTime() {
        return reportTime;
    }

    public String getReportTimeText() {
        return reportTimeText;
    }

    public Integer getReportType() {
        return reportType;
    }

    public Long getReportValId() {
        return reportValId;
    }

    public String getTitle() {
        return title;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public String getValidText() {
        return validText;
    }

    public List<com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO> getValues() {
        return values;
    }

    public List<GeneralFormFieldDTO> getValues_v2() {
        return values_v2;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
