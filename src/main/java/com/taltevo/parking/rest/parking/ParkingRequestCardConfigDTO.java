/*
 * Read-only card request settings: three Byte flags, each paired with a text or URL, for the
 * agreement, the request tip and the card type tip. Only getters and a StringHelper-based toString
 * exist, so unset fields remain null.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingRequestCardConfigDTO {
    private Byte cardAgreementFlag;
    private String cardAgreementUrl;
    private String cardRequestTip;
    private Byte cardRequestTipFlag;
    private String cardTypeTip;
    private Byte cardTypeTipFlag;

    public Byte getCardAgreementFlag() {
        return cardAgreementFlag;
    }

    public String getCardAgreementUrl() {
        return cardAgreementUrl;
    }

    public String getCardRequestTip() {
        return cardRequestTip;
    }

    public Byte getCardRequestTipFlag() {
        return cardRequestTipFlag;
    }

    public String getCardTypeTip() {
        return cardTypeTip;
    }

    public Byte getCardTypeTipFlag() {
        return cardTypeTipFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
