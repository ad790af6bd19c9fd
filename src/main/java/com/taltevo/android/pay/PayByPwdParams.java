/*
 * Carries what the password screen needs: the order and user commit tokens, the order's commit
 * address, the account and the texts it shows, and payType. payType holds the int code of a Type,
 * and Type maps between that code and its constant, so the field stays a plain int when the object
 * is turned into JSON.
 */
package com.taltevo.android.pay;

/**
 * What the password screen (ZlPayInputPasswordActivity) pays or confirms. It travels there as
 * JSON.
 */
public class PayByPwdParams {
    private String orderCommitToken;
    /**
     * This is an address in the form RequestManager.payOrderRequest takes, where an empty value
     * falls back to /pay/payOrder.
     */
    private String orderCommitUrl;
    private String userCommitToken;
    private String payAccount;
    private String payTitle;
    private String paySubTitle;
    private String payTip;
    /**
     * It holds Type.getCode(), which is 0 for PAY and 1 for PASSWORD_CONFIRM; read it back with
     * Type.fromCode.
     */
    private int payType;

    /**
     * PAY pays an order; PASSWORD_CONFIRM only confirms the password for a page, which then gets
     * the outcome as a PaymentNotifyEvent.
     */
    public enum Type {
        PAY(0), PASSWORD_CONFIRM(1);

        private int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * A linear search over the two constants; an unknown code such as 2 gives null, so callers
         * must handle null.
         */
        public static Type fromCode(int code) {
            for (Type type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    public void setOrderCommitToken(String orderCommitToken) {
        this.orderCommitToken = orderCommitToken;
    }

    public String getOrderCommitUrl() {
        return orderCommitUrl;
    }

    public void setOrderCommitUrl(String orderCommitUrl) {
        this.orderCommitUrl = orderCommitUrl;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }

    public void setUserCommitToken(String userCommitToken) {
        this.userCommitToken = userCommitToken;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public String getPaySubTitle() {
        return paySubTitle;
    }

    public void setPaySubTitle(String paySubTitle) {
        this.paySubTitle = paySubTitle;
    }

    public String getPayTip() {
        return payTip;
    }

    public void setPayTip(String payTip) {
        this.payTip = payTip;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
