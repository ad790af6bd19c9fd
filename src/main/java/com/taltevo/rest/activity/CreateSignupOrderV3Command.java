/*
 * Request holder for a signup order that names the activity, the owner, the client app name and a
 * pay price, written through setters only.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class CreateSignupOrderV3Command {
    private Long activityId;
    private Long ownerId;
    private String clientAppName;
    /**
     * payPrice is a BigDecimal stored exactly as passed, and no rounding, scale or sign check
     * happens here.
     */
    private BigDecimal payPrice;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setClientAppName(String clientAppName) {
        this.clientAppName = clientAppName;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
