package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu Flyme push (com.meizu.cloud.pushsdk), which no registry serves: no push service runs, so nothing arrives. */
public class RegisterStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }
}
