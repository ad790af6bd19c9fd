/*
 * Extends the server's MessageDTO with what the client tracks locally. It records which session
 * the message belongs to, its LocalMessageStatus if written here, its RemoteMessageStatus if
 * fetched, and the delivery option it was sent with.
 */
package com.taltevo.android.sdk.message.core.client;

import com.taltevo.message.rest.messaging.MessageDTO;

/**
 * A message as the client keeps it: the server's message, with the session it belongs to and its
 * local and remote status.
 */
public class ClientMessage extends MessageDTO {
    /**
     * Key of the owning MessageSession, as used by ClientMessageStore's session-scoped queries.
     */
    private String sessionIdentifier;
    /**
     * RAW, DELIVERED or FAILED_TO_DELIVER for a message written on this device.
     */
    private LocalMessageStatus localStatus;
    /**
     * RAW while only stored, COOKED once handed on.
     */
    private RemoteMessageStatus remoteStatus;
    /**
     * Plain int carried with the message; this class assigns no meaning to its values.
     */
    private int deliveryOption;

    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    public void setSessionIdentifier(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }

    public LocalMessageStatus getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(LocalMessageStatus localStatus) {
        this.localStatus = localStatus;
    }

    public RemoteMessageStatus getRemoteStatus() {
        return remoteStatus;
    }

    public void setRemoteStatus(RemoteMessageStatus remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    public int getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(int deliveryOption) {
        this.deliveryOption = deliveryOption;
    }
}
