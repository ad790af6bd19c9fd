/*
 * Filter bean with a camera id, a keyword, a label id, an owner id and type, and a status byte.
 * Every field has a setter, but only keyWord, cameraId, labelId and status have getters, so
 * ownerId and ownerType cannot be read back through this class; toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListCurrentVideoCommand {
    private Long cameraId;
    /**
     * Spelled keyWord here, unlike keyword in the AES key commands.
     */
    private String keyWord;
    private Long labelId;
    private Long ownerId;
    private Byte ownerType;
    private Byte status;

    public void setCameraId(Long cameraId) {
        this.cameraId = cameraId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Long getCameraId() {
        return cameraId;
    }

    public Long getLabelId() {
        return labelId;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
