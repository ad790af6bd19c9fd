/*
 * Wraps a SetFacialRecognitionPhotoResponse as the read-only response of a RestResponseBase
 * subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class SetFacialRecognitionPhotoRestResponse extends RestResponseBase {
    private SetFacialRecognitionPhotoResponse response;

    public SetFacialRecognitionPhotoResponse getResponse() {
        return response;
    }
}
