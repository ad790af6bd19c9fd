package com.taltevo.android.pay;

/**
 * An order paid through the first pay screen (ZLPayActivity). It travels there as JSON.
 */
public class ZlPayOrderInfoDTO {
    public String subject;
    public String body;
    public String totalFee;
    public String orderNo;
    public String orderType;
    public String signature;
    public String appKey;
    public Long timestamp;
    public Integer randomNum;
}
