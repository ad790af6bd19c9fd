/*
 * Wallet details: a balance amount, which can be read and set, plus a phone number and a user
 * commit token that have getters only. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class BusinessWalletDTO {
    private Long balanceAmount;
    private String phone;
    private String userCommitToken;

    public Long getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(Long balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
