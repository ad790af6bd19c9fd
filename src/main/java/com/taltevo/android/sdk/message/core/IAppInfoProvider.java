package com.taltevo.android.sdk.message.core;

/**
 * The app's settings that the message SDK uses.
 */
public interface IAppInfoProvider {
    boolean isLogEnable();

    int getNamespaceId();

    String getServerPrefix();

    String getServerHost();
}
