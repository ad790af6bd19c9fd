package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: no push service runs, so nothing arrives. */
public class MiPushMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}
