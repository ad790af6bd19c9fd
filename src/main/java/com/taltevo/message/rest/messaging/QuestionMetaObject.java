/*
 * Read-only record of a request about a resource: contact details, the requestor's uid, name,
 * phone and avatar, request text and time, a detail type byte and a raw JSON string. No setters or
 * constructor exist, so every field stays null unless filled reflectively. toString renders the
 * object through StringHelper.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class QuestionMetaObject {
    private String contactDescription;
    private String contactName;
    /**
     * A Byte that DetailType.fromCode accepts: 0 maps to GUILD, and any other value or null maps
     * to null.
     */
    private Byte detailType;
    private String jsonInfo;
    private String phoneNo;
    private String requestInfo;
    private Timestamp requestTime;
    private String requestorAvatarUrl;
    private String requestorNickName;
    private String requestorPhone;
    private Long requestorUid;
    private Long resourceId;

    public String getContactDescription() {
        return contactDescription;
    }

    public String getContactName() {
        return contactName;
    }

    public Byte getDetailType() {
        return detailType;
    }

    public String getJsonInfo() {
        return jsonInfo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public Timestamp getRequestTime() {
        return requestTime;
    }

    public String getRequestorAvatarUrl() {
        return requestorAvatarUrl;
    }

    public String getRequestorNickName() {
        return requestorNickName;
    }

    public String getRequestorPhone() {
        return requestorPhone;
    }

    public Long getRequestorUid() {
        return requestorUid;
    }

    public Long getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
