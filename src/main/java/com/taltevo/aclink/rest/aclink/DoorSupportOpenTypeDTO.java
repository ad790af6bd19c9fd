/*
 * Records which door-opening methods are available, one Byte flag per method holding a
 * TrueOrFalseFlag code rather than a Boolean. The constructor gives every flag a default, setters
 * overwrite the flags one by one, and toString emits JSON through StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.util.StringHelper;

public class DoorSupportOpenTypeDTO {

    /**
     * Compare each flag against TrueOrFalseFlag.TRUE.getCode() rather than treating it as a
     * boolean. A setter can still store null here.
     */
    private Byte isSupportBt;

    private Byte isSupportQR;

    private Byte isSupportReverseQR;

    private Byte isSupportCard;

    private Byte isSupportRemote;

    /**
     * 远程密码开门
     */
    private Byte isSupportCodeOpen;

    /**
     * 人脸开门
     */
    private Byte isSupportFaceOpen;

    /**
     * 访客开门
     */
    private Byte isSupportTempAuth;



    /**
     * QR and reverse QR start as TRUE and the other six flags start as FALSE. A new instance
     * therefore has no null flags until a setter is passed null.
     */
    public DoorSupportOpenTypeDTO() {

        this.isSupportBt = TrueOrFalseFlag.FALSE.getCode();
        this.isSupportQR = TrueOrFalseFlag.TRUE.getCode();
        this.isSupportReverseQR = TrueOrFalseFlag.TRUE.getCode();
        this.isSupportCard = TrueOrFalseFlag.FALSE.getCode();
        this.isSupportRemote = TrueOrFalseFlag.FALSE.getCode();
        this.isSupportCodeOpen = TrueOrFalseFlag.FALSE.getCode();
        this.isSupportFaceOpen = TrueOrFalseFlag.FALSE.getCode();
        this.isSupportTempAuth = TrueOrFalseFlag.FALSE.getCode();
    }

    public Byte getIsSupportBt() {
        return isSupportBt;
    }

    public Byte getIsSupportCard() {
        return isSupportCard;
    }

    public Byte getIsSupportCodeOpen() {
        return isSupportCodeOpen;
    }

    public Byte getIsSupportFaceOpen() {
        return isSupportFaceOpen;
    }

    public Byte getIsSupportQR() {
        return isSupportQR;
    }

    public Byte getIsSupportRemote() {
        return isSupportRemote;
    }

    public Byte getIsSupportReverseQR() {
        return isSupportReverseQR;
    }

    public Byte getIsSupportTempAuth() {
        return isSupportTempAuth;
    }

    public void setIsSupportBt(Byte isSupportBt) {
        this.isSupportBt = isSupportBt;
    }

    public void setIsSupportCard(Byte isSupportCard) {
        this.isSupportCard = isSupportCard;
    }

    public void setIsSupportCodeOpen(Byte isSupportCodeOpen) {
        this.isSupportCodeOpen = isSupportCodeOpen;
    }

    public void setIsSupportFaceOpen(Byte isSupportFaceOpen) {
        this.isSupportFaceOpen = isSupportFaceOpen;
    }

    public void setIsSupportQR(Byte isSupportQR) {
        this.isSupportQR = isSupportQR;
    }

    public void setIsSupportRemote(Byte isSupportRemote) {
        this.isSupportRemote = isSupportRemote;
    }

    public void setIsSupportReverseQR(Byte isSupportReverseQR) {
        this.isSupportReverseQR = isSupportReverseQR;
    }

    public void setIsSupportTempAuth(Byte isSupportTempAuth) {
        this.isSupportTempAuth = isSupportTempAuth;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

}
