/*
 * Carries one door-opening record as nullable boxed fields with plain getters and setters, and
 * prints itself as JSON through StringHelper. An instance is built in one of two ways: empty and
 * then filled through setters, or through the ten-argument constructor. That constructor fills
 * every field except controllerCurrentTime.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

import java.io.Serializable;

public class DoorOpenRecordDTO implements Serializable{
    /**
     * Fixed stream version for Java serialization. Changing it makes records serialized under the
     * current value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4380114263826643146L;

    /**
     * All fields are boxed, so null stands for a value the sender left out. Check for null before
     * unboxing getters such as getSn or getTime.
     */
    private Long id;
    private Byte type;
    private Byte passStatus;
    private Integer sn;
    private Byte doorNo;
    private Byte inOutStatus;
    private Long cardNo;
    private Long time;
    private String reason;
    private String controllerCurrentTime;

    /**
     * Keeps a no-argument constructor available alongside the full constructor; every field starts
     * null.
     */
    public DoorOpenRecordDTO() {

    }

    public Long getCardNo() {
        return cardNo;
    }

    public String getControllerCurrentTime() {
        return controllerCurrentTime;
    }

    public Byte getDoorNo() {
        return doorNo;
    }

    public Long getId() {
        return id;
    }

    public Byte getInOutStatus() {
        return inOutStatus;
    }

    public Byte getPassStatus() {
        return passStatus;
    }

    public String getReason() {
        return reason;
    }

    public Integer getSn() {
        return sn;
    }

    public Long getTime() {
        return time;
    }

    public Byte getType() {
        return type;
    }

    public void setCardNo(Long cardNo) {
        this.cardNo = cardNo;
    }

    public void setControllerCurrentTime(String controllerCurrentTime) {
        this.controllerCurrentTime = controllerCurrentTime;
    }

    public void setDoorNo(Byte doorNo) {
        this.doorNo = doorNo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInOutStatus(Byte inOutStatus) {
        this.inOutStatus = inOutStatus;
    }

    public void setPassStatus(Byte passStatus) {
        this.passStatus = passStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * Copies the given values into the fields in parameter order. controllerCurrentTime stays null
     * and has to be set through its setter.
     */
    public DoorOpenRecordDTO(Long id, Byte type, Byte passStatus, Integer sn, Byte doorNo, Byte inOutStatus, Long cardNo,
            CardType cardType, Long time, String reason) {
        super();
        this.id = id;
        this.type = type;
        this.passStatus = passStatus;
        this.sn = sn;
        this.doorNo = doorNo;
        this.inOutStatus = inOutStatus;
        this.cardNo = cardNo;
        this.time = time;
        this.reason = reason;
    }
}
