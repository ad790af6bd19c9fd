/*
 * Result page holding two AesUserKeyDTO lists, aesUserKeys and topKeys, plus a nextPageAnchor, all
 * getter-only, and a driver string that alone has a setter; toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListAesUserKeyByUserResponse {
    private List<AesUserKeyDTO> aesUserKeys;
    private Long nextPageAnchor;
    private List<AesUserKeyDTO> topKeys;

    public List<AesUserKeyDTO> getAesUserKeys() {
        return aesUserKeys;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<AesUserKeyDTO> getTopKeys() {
        return topKeys;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * Declared after toString, yet an ordinary instance field like the rest.
     */
    private String driver;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }
}
