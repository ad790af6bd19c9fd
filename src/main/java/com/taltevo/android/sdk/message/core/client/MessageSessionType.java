package com.taltevo.android.sdk.message.core.client;

/**
 * The kind of a session, from its participants (see {@link MessageSession#getSessionType()}).
 */
public enum MessageSessionType {
    U2U_SESSION, U2U_CONTEXT_SESSION, G2G_SESSION, U2G_SESSION, GROUP_SESSION
}
