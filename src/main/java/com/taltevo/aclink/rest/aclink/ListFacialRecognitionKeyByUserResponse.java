/*
 * Holds a page of AesUserKeyDTO entries and the anchor for the next page, both read-only. toString
 * passes this object to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListFacialRecognitionKeyByUserResponse {
    private List<AesUserKeyDTO> aesUserKeys;
    private Long nextPageAnchor;

    public List<AesUserKeyDTO> getAesUserKeys() {
        return aesUserKeys;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
