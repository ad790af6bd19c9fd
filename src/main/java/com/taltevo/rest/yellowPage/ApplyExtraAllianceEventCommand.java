/*
 * Carries a submitted event: topic, content, address, contact mail and members, the provider by id
 * and name, the customer, a flow case id, a timestamp and a list of attached files. Two Byte
 * fields hold flags for email notification and read access. Every field is set only through its
 * setter and stays null when skipped. toString serializes the object through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ApplyExtraAllianceEventCommand {
    private String address;
    private String content;
    private Long customerId;
    /**
     * A Byte here, whereas GetServiceAllianceEnterpriseListCommand types enableNotifyByEmail and
     * enableRead as String.
     */
    private Byte enableNotifyByEmail;
    private Byte enableRead;
    private Long flowCaseId;
    private String mail;
    private String members;
    private Long providerId;
    private String providerName;
    /**
     * A Long, while GetServiceAllianceEnterpriseListCommand keeps timeStamp as a String.
     */
    private Long timeStamp;
    private String topic;
    private List<ExtraEventAttachmentDTO> uploads;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setEnableNotifyByEmail(Byte enableNotifyByEmail) {
        this.enableNotifyByEmail = enableNotifyByEmail;
    }

    public void setEnableRead(Byte enableRead) {
        this.enableRead = enableRead;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setProviderId(Long providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUploads(List<ExtraEventAttachmentDTO> uploads) {
        this.uploads = uploads;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
