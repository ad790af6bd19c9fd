package com.taltevo.android.events.oa;

/**
 * The unread enterprise notices changed; dtos is their JSON.
 */
public class UnReadEnterpriseNoticeUpdateEvent {

    public String dtos;

    public UnReadEnterpriseNoticeUpdateEvent(String dtos) {
        this.dtos = dtos;
    }
}
