/*
 * Holds a user's face photo listing. It has a read-only list of FaceRecognitionPhotoDTO, a
 * separate list of FacialRecognitionPhotoByUserDTO, an error message and an error type, an upload
 * intro text, and two Byte flags, hasFaceAuth and systemSyncResult. Fields are declared between
 * the methods rather than at the top, so check the whole class when adding or renaming one.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListFacialRecognitionPhotoByUserResponse {
    private List<FaceRecognitionPhotoDTO> listPhoto;

    public List<FaceRecognitionPhotoDTO> getListPhoto() {
        return listPhoto;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * errorMsg and errorType are independent fields. Setting one does not touch the other, so
     * callers must keep them consistent.
     */
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    private Byte errorType;

    public Byte getErrorType() {
        return errorType;
    }

    public void setErrorType(Byte errorType) {
        this.errorType = errorType;
    }

    /**
     * A boxed Byte, so it is null until set; the meaning of its values is not defined in this
     * class.
     */
    private Byte hasFaceAuth;

    public Byte getHasFaceAuth() {
        return hasFaceAuth;
    }

    public void setHasFaceAuth(Byte hasFaceAuth) {
        this.hasFaceAuth = hasFaceAuth;
    }

    private String uploadIntro;

    public String getUploadIntro() {
        return uploadIntro;
    }

    public void setUploadIntro(String uploadIntro) {
        this.uploadIntro = uploadIntro;
    }

    /**
     * This list has a different element type from listPhoto. The two lists are independent, and
     * either may be null.
     */
    private List<FacialRecognitionPhotoByUserDTO> communityPhotoList;

    public List<FacialRecognitionPhotoByUserDTO> getCommunityPhotoList() {
        return communityPhotoList;
    }

    public void setCommunityPhotoList(List<FacialRecognitionPhotoByUserDTO> communityPhotoList) {
        this.communityPhotoList = communityPhotoList;
    }

    private Byte systemSyncResult;

    public Byte getSystemSyncResult() {
        return systemSyncResult;
    }

    public void setSystemSyncResult(Byte systemSyncResult) {
        this.systemSyncResult = systemSyncResult;
    }
}
