package com.taltevo.rest.rpc;

import com.google.gson.Gson;
import com.taltevo.util.StringHelper;

/**
 * One frame of the message socket: a named envelope whose payload travels as encoded JSON.
 */
public class PduFrame {
    private static final Gson GSON = new Gson();

    private Long appId;
    private String encodedPayload;
    private String name;
    private String version;

    public static PduFrame fromJson(String json) {
        return GSON.fromJson(json, PduFrame.class);
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getEncodedPayload() {
        return encodedPayload;
    }

    public String getName() {
        return name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Encodes the payload object into the frame.
     */
    public void setPayload(Object payload) {
        this.encodedPayload = payload == null ? null : StringHelper.toJsonString(payload);
    }

    /**
     * Decodes the frame's payload as the given type; null when the frame carries none.
     */
    public <T> T getPayload(Class<T> clz) {
        return encodedPayload == null ? null : GSON.fromJson(encodedPayload, clz);
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
