/*
 * Describes one rule entry with a byte code, a display name and an optional device id. Byte flags
 * built from TrueOrFalseFlag codes record which opening methods are supported, which rights are
 * disabled and whether a photo is required. The constructor gives defaults to seven support flags
 * only, and the rest start null. The three disable flags read the other way round from the support
 * flags: a TRUE code there switches something off. toString prints the object as JSON through
 * StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.util.StringHelper;

public class DoorTypeRuleDTO {

    /**
     * code and displayName pair a byte identifier with its readable label. Neither has a default,
     * so both stay null until their setters run.
     */
    private Byte code;

    private String displayName;

    private Byte supportBt;

    private Byte supportQr;

    private Byte supportFace;

    /**
     * 支持访客开门
     */
    private Byte supportTempauth;

    /**
     * deviceId has no default and stays null unless setDeviceId assigns it, so check for null
     * before unboxing it.
     */
    private Long deviceId;

    /**
     * 支持远程开门
     */
    private Byte supportRemote;

    /**
     * 支持虚拟密码
     */
    private Byte supportCode;

    private Byte supportCard;

    /**
     * 支持逆向开门
     */
    private Byte supportReverseQr;

    /**
     * 禁用临时授权
     */
    private Byte disableTempAuth;

    /**
     * 禁用远程开门授权
     */
    private Byte disableRightRemote;

    /**
     * 禁用访客邀请
     */
    private Byte disableRightVisitor;

    /**
     * Like supportReverseQr and the three disable flags, requiredPhoto gets no constructor
     * default, so callers must handle null separately from the FALSE code.
     */
    private Byte requiredPhoto;

    /**
     * Sets supportQr to TRUE and supportBt, supportFace, supportTempauth, supportRemote,
     * supportCode and supportCard to FALSE. supportReverseQr is left null here, whereas
     * isSupportReverseQR in DoorSupportOpenTypeDTO defaults to TRUE.
     */
    public DoorTypeRuleDTO() {
        this.supportBt = TrueOrFalseFlag.FALSE.getCode();
        this.supportQr = TrueOrFalseFlag.TRUE.getCode();
        this.supportFace = TrueOrFalseFlag.FALSE.getCode();
        this.supportTempauth = TrueOrFalseFlag.FALSE.getCode();
        this.supportRemote = TrueOrFalseFlag.FALSE.getCode();
        this.supportCode = TrueOrFalseFlag.FALSE.getCode();
        this.supportCard = TrueOrFalseFlag.FALSE.getCode();
    }

    public Byte getCode() {
        return code;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public Byte getDisableRightRemote() {
        return disableRightRemote;
    }

    public Byte getDisableRightVisitor() {
        return disableRightVisitor;
    }

    public Byte getDisableTempAuth() {
        return disableTempAuth;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Byte getRequiredPhoto() {
        return requiredPhoto;
    }

    public Byte getSupportBt() {
        return supportBt;
    }

    public Byte getSupportCard() {
        return supportCard;
    }

    public Byte getSupportCode() {
        return supportCode;
    }

    public Byte getSupportFace() {
        return supportFace;
    }

    public Byte getSupportQr() {
        return supportQr;
    }

    public Byte getSupportRemote() {
        return supportRemote;
    }

    public Byte getSupportReverseQr() {
        return supportReverseQr;
    }

    public Byte getSupportTempauth() {
        return supportTempauth;
    }

    public void setCode(Byte code) {
        this.code = code;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisableRightRemote(Byte disableRightRemote) {
        this.disableRightRemote = disableRightRemote;
    }

    public void setDisableRightVisitor(Byte disableRightVisitor) {
        this.disableRightVisitor = disableRightVisitor;
    }

    public void setDisableTempAuth(Byte disableTempAuth) {
        this.disableTempAuth = disableTempAuth;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRequiredPhoto(Byte requiredPhoto) {
        this.requiredPhoto = requiredPhoto;
    }

    public void setSupportBt(Byte supportBt) {
        this.supportBt = supportBt;
    }

    public void setSupportCard(Byte supportCard) {
        this.supportCard = supportCard;
    }

    public void setSupportCode(Byte supportCode) {
        this.supportCode = supportCode;
    }

    public void setSupportFace(Byte supportFace) {
        this.supportFace = supportFace;
    }

    public void setSupportQr(Byte supportQr) {
        this.supportQr = supportQr;
    }

    public void setSupportRemote(Byte supportRemote) {
        this.supportRemote = supportRemote;
    }

    public void setSupportReverseQr(Byte supportReverseQr) {
        this.supportReverseQr = supportReverseQr;
    }

    public void setSupportTempauth(Byte supportTempauth) {
        this.supportTempauth = supportTempauth;
    }

    /**
     * The JSON output includes the null fields as StringHelper chooses to render them, so an unset
     * flag looks different from a FALSE code.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
