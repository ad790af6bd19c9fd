package com.taltevo.android.sdk.message.core.client;

import com.taltevo.rest.rpc.PduFrame;

/**
 * Handles the frames the server pushes for the app ids it is registered under. Returning null
 * consumes the frame; returning a frame hands it to the next handler.
 */
public interface ClientMessageHandler {
    PduFrame onClientMessage(PduFrame frame);
}
