/*
 * Models one message: app ids, a body and its type, target channels, context, timing, sequence
 * numbers, sender and a meta map. fromJson builds an instance with Gson and turns parse failures
 * into null, while toJson and toString both return StringHelper.toJsonString of the object.
 * Several fields (key, messageSequence, scanTime, senderTag, smartCardType, storeSequence) have
 * getters but no setters, so within this class only fromJson can fill them.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;
import java.util.List;
import java.util.Map;

public class MessageDTO {
    private Long appId;
    /**
     * body is held as a String whatever bodyType says. bodyType is a free String: the
     * MessageBodyType codes fit it, but nothing here enforces them.
     */
    private String body;
    private String bodyType;
    /**
     * Each MessageChannel carries its own type string and token. The list is null until
     * setChannels is called or JSON fills it.
     */
    private List<MessageChannel> channels;
    private String contextToken;
    private String contextType;
    private Long createTime;
    private String key;
    private Long messageSequence;
    private Map<String,String> meta;
    private Long metaAppId;
    private Long scanTime;
    private String senderTag;
    private Long senderUid;
    private Byte smartCardType;
    private Long storeSequence;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public List<MessageChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<MessageChannel> channels) {
        this.channels = channels;
    }

    public String getContextToken() {
        return contextToken;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getKey() {
        return key;
    }

    public Long getMessageSequence() {
        return messageSequence;
    }

    public Map<String,String> getMeta() {
        return meta;
    }

    public void setMeta(Map<String,String> meta) {
        this.meta = meta;
    }

    public Long getMetaAppId() {
        return metaAppId;
    }

    public void setMetaAppId(Long metaAppId) {
        this.metaAppId = metaAppId;
    }

    public Long getScanTime() {
        return scanTime;
    }

    public String getSenderTag() {
        return senderTag;
    }

    public Long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(Long senderUid) {
        this.senderUid = senderUid;
    }

    public Byte getSmartCardType() {
        return smartCardType;
    }

    public Long getStoreSequence() {
        return storeSequence;
    }

    /**
     * null when json is not a message.
     */
    public static MessageDTO fromJson(String json) {
        // Builds a new Gson on every call. Gson returns null for null input, and
        // JsonParseException covers malformed text, so both end in null rather than an exception.
        // An object with unrelated keys still parses into a MessageDTO with null fields, while an
        // array or a bare number throws and yields null.
        try {
            return new com.google.gson.Gson().fromJson(json, MessageDTO.class);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    /**
     * Gives the same output as toString. It uses StringHelper rather than the Gson used by
     * fromJson, so a round trip relies on the two agreeing on field names.
     */
    public String toJson() {
        return StringHelper.toJsonString(this);
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
