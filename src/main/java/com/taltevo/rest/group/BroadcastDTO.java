/*
 * Read-only view of one broadcast: a token, a title, content, the creator's name and the creation
 * time. It has getters but no setters, so nothing in this class fills the fields.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class BroadcastDTO {
    private String broadcastToken;
    private String content;
    /**
     * createTime is a java.sql.Timestamp, which holds nanoseconds beyond the millisecond precision
     * of java.util.Date.
     */
    private Timestamp createTime;
    private String creatorName;
    private String title;

    public String getBroadcastToken() {
        return broadcastToken;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
