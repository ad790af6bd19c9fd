/*
 * Write-only message-related request with thirteen fields: an anchor and a count, the sender uid,
 * app and namespace ids, a context token with its type, channels, a body with its type, meta text,
 * a delivery option and a remove-old byte. Each field has only a setter and starts null, and
 * toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FetchPastToRecentMessageCommand {
    private Long anchor;
    private Long appId;
    private String body;
    private Byte bodyType;
    /**
     * channels is List<Object>; the setter keeps the caller's list reference without copying, so
     * later edits to that list are seen here.
     */
    private List<Object> channels;
    private String contextToken;
    private Byte contextType;
    /**
     * count is a boxed Integer, so an unset count is null, not zero.
     */
    private Integer count;
    private String deliveryOption;
    private String meta;
    private Integer namespaceId;
    private Byte removeOld;
    private String senderUid;

    public void setAnchor(Long anchor) {
        this.anchor = anchor;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyType(Byte bodyType) {
        this.bodyType = bodyType;
    }

    public void setChannels(List<Object> channels) {
        this.channels = channels;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public void setContextType(Byte contextType) {
        this.contextType = contextType;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDeliveryOption(String deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setRemoveOld(Byte removeOld) {
        this.removeOld = removeOld;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
