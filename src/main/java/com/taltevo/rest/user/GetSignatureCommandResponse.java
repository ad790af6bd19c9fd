/*
 * Read-only result of a signature request; with no setters or constructor, each field stays null
 * unless it is filled outside this class.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetSignatureCommandResponse {
    private String appKey;
    private Long id;
    private String name;
    private Integer randomNum;
    private String signature;
    /**
     * Held as text rather than a number, so no parsing or range check happens here.
     */
    private String timeStamp;

    public String getAppKey() {
        return appKey;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getRandomNum() {
        return randomNum;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
