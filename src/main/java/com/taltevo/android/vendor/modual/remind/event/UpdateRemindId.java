/*
 * Value object pairing a numeric id with a reminder identifier string, both set in the constructor
 * and exposed by getters.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class UpdateRemindId {

    private Long id;

    private String remindIdentifier;

    public UpdateRemindId(Long id,String remindIdentifier) {
        this.id = id;
        this.remindIdentifier = remindIdentifier;
    }

    public Long getId() {
        return id;
    }

    public String getRemindIdentifier() {
        return remindIdentifier;
    }
}
