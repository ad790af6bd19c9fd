/*
 * Groups one user's face recognition photos, a list of FaceRecognitionPhotoDTO, with an owner
 * name, a creation time, error details, face auth and sync result bytes and upload intro text.
 * Every field is getter-only here, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FacialRecognitionPhotoByUserDTO {
    /**
     * A Long here, unlike the Timestamp createTime in each FaceRecognitionPhotoDTO.
     */
    private Long createTime;
    private String errorMsg;
    private Byte errorType;
    private Byte hasFaceAuth;
    private List<FaceRecognitionPhotoDTO> listPhoto;
    private String ownerName;
    private Byte systemSyncResult;
    private String uploadIntro;

    public Long getCreateTime() {
        return createTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Byte getErrorType() {
        return errorType;
    }

    public Byte getHasFaceAuth() {
        return hasFaceAuth;
    }

    public List<FaceRecognitionPhotoDTO> getListPhoto() {
        return listPhoto;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Byte getSystemSyncResult() {
        return systemSyncResult;
    }

    public String getUploadIntro() {
        return uploadIntro;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
