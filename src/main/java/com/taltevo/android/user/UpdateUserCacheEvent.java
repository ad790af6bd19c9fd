package com.taltevo.android.user;

/**
 * Posted by UserInfoCache when the stored user info changed, so views showing it rebind.
 */
public class UpdateUserCacheEvent {
}
