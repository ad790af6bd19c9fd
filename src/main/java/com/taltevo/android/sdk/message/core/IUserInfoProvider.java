package com.taltevo.android.sdk.message.core;

/**
 * The signed-in user, as the message SDK sees it.
 */
public interface IUserInfoProvider {
    boolean isLoggedIn();

    long getUid();

    String getToken();
}
