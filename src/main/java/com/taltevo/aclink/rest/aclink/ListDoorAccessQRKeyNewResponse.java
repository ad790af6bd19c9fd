/*
 * Holds a QR key listing result: two single DoorAccessQRKeyDTO entries (wgMixKey and mixKey), two
 * lists of the same DTO type (topKeys and keys), an intro text and the anchor for the next page.
 * Every field has a getter and setter and starts as null, so readers must null-check any part that
 * was not set.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDoorAccessQRKeyNewResponse {
    private DoorAccessQRKeyDTO wgMixKey;
    private DoorAccessQRKeyDTO mixKey;
    private List<DoorAccessQRKeyDTO> topKeys;
    private List<DoorAccessQRKeyDTO> keys;
    private String qrIntro;
    /**
     * Named nextAnchor here, while the other listing responses in this package use nextPageAnchor,
     * so code reading it must use this name.
     */
    private Long nextAnchor;

    public DoorAccessQRKeyDTO getWgMixKey() {
        return wgMixKey;
    }

    public void setWgMixKey(DoorAccessQRKeyDTO wgMixKey) {
        this.wgMixKey = wgMixKey;
    }

    public DoorAccessQRKeyDTO getMixKey() {
        return mixKey;
    }

    public void setMixKey(DoorAccessQRKeyDTO mixKey) {
        this.mixKey = mixKey;
    }

    public List<DoorAccessQRKeyDTO> getTopKeys() {
        return topKeys;
    }

    public void setTopKeys(List<DoorAccessQRKeyDTO> topKeys) {
        this.topKeys = topKeys;
    }

    public List<DoorAccessQRKeyDTO> getKeys() {
        return keys;
    }

    /**
     * Stores the given list reference as is; the caller's list is shared, not copied.
     */
    public void setKeys(List<DoorAccessQRKeyDTO> keys) {
        this.keys = keys;
    }

    public String getQrIntro() {
        return qrIntro;
    }

    public void setQrIntro(String qrIntro) {
        this.qrIntro = qrIntro;
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public void setNextAnchor(Long nextAnchor) {
        this.nextAnchor = nextAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
