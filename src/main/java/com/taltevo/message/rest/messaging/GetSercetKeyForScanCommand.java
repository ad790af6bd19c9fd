/*
 * Carries a single args string set by the caller, and toString renders it through StringHelper.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class GetSercetKeyForScanCommand {
    private String args;

    public void setArgs(String args) {
        this.args = args;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
