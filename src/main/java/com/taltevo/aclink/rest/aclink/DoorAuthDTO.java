/*
 * Describes one door authorization: who holds it (user, owner, nickname, phone), which door it is
 * for (id, name, hardware id), its auth type, status and method, a validity window, old and new
 * codes with a code status, and nested records for owners, an access code and two right settings.
 * It is the payload of CreateDoorVistorRestResponse. Most fields have both a getter and a setter.
 * approveUserId, ownerId, rightOpen and userId can be set but not read, and hardwareId can be read
 * but not set.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAuthDTO {
    private Long approveUserId;
    /**
     * A Byte, like the authType fields in CreateDoorAuthCommand and DoorAuthLiteDTO, so values
     * carry over without conversion.
     */
    private Byte authType;
    /**
     * codeStatus, newCode and oldCode repeat fields of DoorAccessCodeDTO, which is also nested
     * below as accessCodeDTO; nothing in this class keeps the two copies in step.
     */
    private Byte codeStatus;
    private String description;
    private Long doorId;
    private String doorName;
    private String hardwareId;
    private Long id;
    private String newCode;
    private String nickname;
    private String oldCode;
    private Long ownerId;
    private String ownerName;
    /**
     * Takes DoorAccessOwnerType codes directly because both are Byte: 0 for ENTERPRISE and 1 for
     * COMMUNITY.
     */
    private Byte ownerType;
    private String phone;
    private Byte rightOpen;
    private Byte status;
    private Long userId;
    /**
     * validFromMs and validEndMs are separate boxed Longs; each is null until set, and this class
     * never checks their order.
     */
    private Long validEndMs;
    private Long validFromMs;

    public void setApproveUserId(Long approveUserId) {
        this.approveUserId = approveUserId;
    }

    public Byte getAuthType() {
        return authType;
    }

    public void setAuthType(Byte authType) {
        this.authType = authType;
    }

    public Byte getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(Byte codeStatus) {
        this.codeStatus = codeStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewCode() {
        return newCode;
    }

    public void setNewCode(String newCode) {
        this.newCode = newCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOldCode() {
        return oldCode;
    }

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRightOpen(Byte rightOpen) {
        this.rightOpen = rightOpen;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getValidEndMs() {
        return validEndMs;
    }

    public void setValidEndMs(Long validEndMs) {
        this.validEndMs = validEndMs;
    }

    public Long getValidFromMs() {
        return validFromMs;
    }

    public void setValidFromMs(Long validFromMs) {
        this.validFromMs = validFromMs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * The getter and setter pass the same list reference in and out without making a copy.
     */
    private java.util.List<DoorAuthOwnerDTO> owners;

    public java.util.List<DoorAuthOwnerDTO> getOwners() {
        return owners;
    }

    public void setOwners(java.util.List<DoorAuthOwnerDTO> owners) {
        this.owners = owners;
    }

    private DoorAccessCodeDTO accessCodeDTO;

    public DoorAccessCodeDTO getAccessCodeDTO() {
        return accessCodeDTO;
    }

    public void setAccessCodeDTO(DoorAccessCodeDTO accessCodeDTO) {
        this.accessCodeDTO = accessCodeDTO;
    }

    /**
     * rightRemote and rightVisitor share the DoorAuthRightDTO type but are separate fields with
     * their own accessors.
     */
    private DoorAuthRightDTO rightRemote;

    public DoorAuthRightDTO getRightRemote() {
        return rightRemote;
    }

    public void setRightRemote(DoorAuthRightDTO rightRemote) {
        this.rightRemote = rightRemote;
    }

    private DoorAuthRightDTO rightVisitor;

    public DoorAuthRightDTO getRightVisitor() {
        return rightVisitor;
    }

    public void setRightVisitor(DoorAuthRightDTO rightVisitor) {
        this.rightVisitor = rightVisitor;
    }

    /**
     * A boxed Byte, so it stays null until set; it has the same type as
     * CreateDoorVisitorCommand.enableNotice.
     */
    private Byte notice;

    public Byte getNotice() {
        return notice;
    }

    public void setNotice(Byte notice) {
        this.notice = notice;
    }

    /**
     * A String, unlike authType, which is a Byte; the two are separate fields set independently.
     */
    private String authMethod;

    public String getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }
}
