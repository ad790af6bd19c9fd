/*
 * Static registry through which the SDK reaches the host app's user info, app info and message
 * receiver. The two provider getters are synchronized and lazily install a default when none is
 * set, so callers never get null from them; the receiver has no default and may be null.
 */
package com.taltevo.android.sdk.message.core;

/**
 * Main class of SDK
 */
public class MessageApp {

    private static IUserInfoProvider userInfoProvider;
    private static IAppInfoProvider appInfoProvider;
    private static IMessageReceiver messageReceiver;

    public static synchronized IAppInfoProvider getAppInfoProvider() {
        if (appInfoProvider == null) {
            // Default app info: logging off, namespace 0, empty server prefix and host.
            appInfoProvider = new IAppInfoProvider() {
                @Override
                public boolean isLogEnable() {
                    return false;
                }

                @Override
                public int getNamespaceId() {
                    return 0;
                }

                @Override
                public String getServerPrefix() {
                    return "";
                }

                @Override
                public String getServerHost() {
                    return "";
                }
            };
        }
        return appInfoProvider;
    }

    public static IMessageReceiver getMessageReceiver() {
        return messageReceiver;
    }

    public static synchronized IUserInfoProvider getUserInfoProvider() {
        if (userInfoProvider == null) {
            // Default user: not logged in, uid 0, empty token, so connect never starts the socket
            // until a real provider is set.
            userInfoProvider = new IUserInfoProvider() {
                @Override
                public boolean isLoggedIn() {
                    return false;
                }

                @Override
                public long getUid() {
                    return 0;
                }

                @Override
                public String getToken() {
                    return "";
                }
            };
        }
        return userInfoProvider;
    }

    public static synchronized void setAppInfoProvider(IAppInfoProvider appInfoProvider) {
        MessageApp.appInfoProvider = appInfoProvider;
    }

    public static void setMessageReceiver(IMessageReceiver messageReceiver) {
        MessageApp.messageReceiver = messageReceiver;
    }

    /**
     * Passing null here makes the next getter install the default again.
     */
    public static synchronized void setUserInfoProvider(IUserInfoProvider userInfoProvider) {
        MessageApp.userInfoProvider = userInfoProvider;
    }

}
