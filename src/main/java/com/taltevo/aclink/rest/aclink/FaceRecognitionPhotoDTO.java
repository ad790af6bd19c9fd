/*
 * Describes one face recognition photo record: an id, a creation Timestamp, status and error type
 * bytes, an error message and image references. Only photoUri has a setter, the other fields have
 * getters alone, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class FaceRecognitionPhotoDTO {
    private Timestamp createTime;
    private String errorMsg;
    private Byte errorType;
    private Long id;
    private String imgUrl;
    /**
     * Despite the name, a single String here, not a list.
     */
    private String listPhoto;
    private Byte status;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Byte getErrorType() {
        return errorType;
    }

    public Long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getListPhoto() {
        return listPhoto;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private String photoUri;

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
