/*
 * Holds a single read-only Byte status, null until filled. toString delegates to StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SetFacialRecognitionPhotoResponse {
    private Byte status;

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
