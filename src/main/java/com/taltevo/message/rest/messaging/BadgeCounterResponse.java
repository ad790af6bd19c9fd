/*
 * Wraps one BadgeCounterDTO as dto. getDto returns null when no dto was filled, and toString
 * delegates to StringHelper.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class BadgeCounterResponse {
    private BadgeCounterDTO dto;

    public BadgeCounterDTO getDto() {
        return dto;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
