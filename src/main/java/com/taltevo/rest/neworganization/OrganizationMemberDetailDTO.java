/*
 * Detail record for one organization member. It holds contact name, token and avatar, department
 * and organization data, job positions, target and type, and a selection status. Some fields can
 * be read and written, some only read, and departmentTitle only written, so new mapping code must
 * check which accessors exist. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.util.StringHelper;
import java.util.List;

public class OrganizationMemberDetailDTO {
    private String avatar;
    /**
     * contactDTO, labelDTO and organizationDTO are plain Strings, not object types, and their
     * accessors pass the strings through unchanged. Only labelDTO and organizationDTO have
     * setters.
     */
    private String contactDTO;
    private String contactName;
    private String contactToken;
    private Long departmentId;
    private String departmentName;
    /**
     * departmentTitle has a setter but no getter, so toString is the only place this class reads
     * it.
     */
    private String departmentTitle;
    private Long detailId;
    private String fullDepartmentName;
    private Long id;
    private String initial;
    /**
     * getJobPositionNames returns the stored list itself, and there is no setter for it.
     */
    private List<String> jobPositionNames;
    private String labelDTO;
    /**
     * myDepartment is a boxed Boolean read through isMyDepartment. It may be null, and using it
     * directly as an if condition unboxes it and throws NullPointerException when null.
     */
    private Boolean myDepartment;
    private String organizationDTO;
    private String organizationName;
    /**
     * selectStatus and type are nullable Bytes that this class stores and returns without
     * decoding.
     */
    private Byte selectStatus;
    private Long targetId;
    private String targetType;
    private Long topOrganizationId;
    private Byte type;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContactDTO() {
        return contactDTO;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactToken() {
        return contactToken;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentTitle(String departmentTitle) {
        this.departmentTitle = departmentTitle;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public String getFullDepartmentName() {
        return fullDepartmentName;
    }

    public Long getId() {
        return id;
    }

    public String getInitial() {
        return initial;
    }

    public List<String> getJobPositionNames() {
        return jobPositionNames;
    }

    public String getLabelDTO() {
        return labelDTO;
    }

    public void setLabelDTO(String labelDTO) {
        this.labelDTO = labelDTO;
    }

    public Boolean isMyDepartment() {
        return myDepartment;
    }

    public void setMyDepartment(Boolean myDepartment) {
        this.myDepartment = myDepartment;
    }

    public String getOrganizationDTO() {
        return organizationDTO;
    }

    public void setOrganizationDTO(String organizationDTO) {
        this.organizationDTO = organizationDTO;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Byte getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(Byte selectStatus) {
        this.selectStatus = selectStatus;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public Long getTopOrganizationId() {
        return topOrganizationId;
    }

    public void setTopOrganizationId(Long topOrganizationId) {
        this.topOrganizationId = topOrganizationId;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
