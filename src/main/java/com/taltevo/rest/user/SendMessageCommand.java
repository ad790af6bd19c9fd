/*
 * Write-only request describing one message: its body and type, sender, context, target channels,
 * delivery option and free-form string metadata; nothing in the class validates or reads these.
 */
package com.taltevo.rest.user;

import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.util.StringHelper;
import java.util.List;
import java.util.Map;

public class SendMessageCommand {
    private Long appId;
    private String body;
    private String bodyType;
    private List<MessageChannel> channels;
    private String contextToken;
    private String contextType;
    /**
     * A plain Integer with no enum behind it in this class, so the allowed values are not checked
     * here.
     */
    private Integer deliveryOption;
    private Map<String,String> meta;
    private Long senderUid;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setChannels(List<MessageChannel> channels) {
        this.channels = channels;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setDeliveryOption(Integer deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    /**
     * Stores the map reference as given, so entries added to it later also appear in this command.
     */
    public void setMeta(Map<String,String> meta) {
        this.meta = meta;
    }

    public void setSenderUid(Long senderUid) {
        this.senderUid = senderUid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
