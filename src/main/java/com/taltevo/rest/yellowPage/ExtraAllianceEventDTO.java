/*
 * Returns a stored event: topic, content, address, mail, members, provider name, event timeStamp
 * and uploaded files. It also records the creator's name and token and a createTimeStamp. All
 * twelve fields can only be read, so a fresh instance returns null from each getter. toString
 * serializes the object through StringHelper.toJsonString.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ExtraAllianceEventDTO {
    private String address;
    private String content;
    private Long createTimeStamp;
    private String createUserName;
    private String createUserToken;
    /**
     * Keeps the Byte type used by ApplyExtraAllianceEventCommand, though that command's
     * enableRead, customerId, providerId and flowCaseId have no field here.
     */
    private Byte enableNotifyByEmail;
    private String mail;
    private String members;
    private String providerName;
    private Long timeStamp;
    private String topic;
    private List<ExtraEventAttachmentDTO> uploads;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateUserToken() {
        return createUserToken;
    }

    public Byte getEnableNotifyByEmail() {
        return enableNotifyByEmail;
    }

    public String getMail() {
        return mail;
    }

    public String getMembers() {
        return members;
    }

    public String getProviderName() {
        return providerName;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getTopic() {
        return topic;
    }

    public List<ExtraEventAttachmentDTO> getUploads() {
        return uploads;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
