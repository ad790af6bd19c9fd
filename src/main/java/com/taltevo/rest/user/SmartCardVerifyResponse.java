/*
 * Holds a list of verify result strings that can only be read; the getter returns the stored list
 * itself, not a copy.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SmartCardVerifyResponse {
    private List<String> verifyResults;

    public List<String> getVerifyResults() {
        return verifyResults;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
