/*
 * An empty DTO whose only behaviour is a JSON toString through StringHelper.
 */
package com.taltevo.rest.servicemoduleapp;

import com.taltevo.util.StringHelper;

public class WorkPlatformLayoutDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
