/*
 * Pairs a content URL with a Byte information type code; both are read-only from outside, and
 * toString uses StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingAttachmentDTO {
    private String contentUrl;
    private Byte informationType;

    public String getContentUrl() {
        return contentUrl;
    }

    public Byte getInformationType() {
        return informationType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
