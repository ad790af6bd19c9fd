/*
 * Read-only metadata of one file attached to an activity: ids, name, size, creation time, and both
 * a content URI and a URL.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class ActivityAttachmentDTO {
    private Long activityId;
    private String contentUri;
    private String contentUrl;
    /**
     * Timestamp is mutable and the getter returns this same object, so calling setTime on it also
     * changes this DTO.
     */
    private Timestamp createTime;
    private Integer fileSize;
    private Long id;
    private String name;

    public Long getActivityId() {
        return activityId;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
