/*
 * Getter-only pre-order record: a business order number, an order commit token, nonce, timestamp
 * and URL, a user commit token, an expiry interval, a serve apply name and the list of
 * PayMethodDTO options. PayOrderByEnterpriseRestResponse returns it as its payload.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PreOrderDTO {
    private String businessOrderNumber;
    private Long expiredIntervalTime;
    private String orderCommitNonce;
    private Long orderCommitTimestamp;
    private String orderCommitToken;
    private String orderCommitUrl;
    /**
     * Each entry is one PayMethodDTO, and the getter returns this list itself, so changes made
     * through the returned list alter this object.
     */
    private List<PayMethodDTO> payMethod;
    private String serveApplyName;
    private String userCommitToken;

    public String getBusinessOrderNumber() {
        return businessOrderNumber;
    }

    public Long getExpiredIntervalTime() {
        return expiredIntervalTime;
    }

    public String getOrderCommitNonce() {
        return orderCommitNonce;
    }

    public Long getOrderCommitTimestamp() {
        return orderCommitTimestamp;
    }

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    public String getOrderCommitUrl() {
        return orderCommitUrl;
    }

    public List<PayMethodDTO> getPayMethod() {
        return payMethod;
    }

    public String getServeApplyName() {
        return serveApplyName;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
