package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/** Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: no push service runs, so nothing arrives. */
public class MiPushCommandMessage implements Serializable {

    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
