/*
 * A read-only record of one exception event with seven values: the camera's id and name, a
 * java.sql.Timestamp creation time, the door access name, a byte exception type, an image URL and
 * the owner's name. No field has a setter, and toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class AclinkExceptionDTO {
    private Long cameraId;
    private String cameraName;
    private Timestamp createTime;
    private String doorAccessName;
    private Byte exceptionType;
    private String imgUrl;
    private String ownerName;

    public Long getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getDoorAccessName() {
        return doorAccessName;
    }

    public Byte getExceptionType() {
        return exceptionType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
