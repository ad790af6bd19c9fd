package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class FaceRecognitionPhotoDTO {
    private Timestamp createTime;
    private Long id;
    private String imgUrl;
    private Byte status;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
