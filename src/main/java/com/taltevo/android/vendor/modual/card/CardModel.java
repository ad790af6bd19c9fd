package com.taltevo.android.vendor.modual.card;

import com.taltevo.rest.user.SmartCardHandler;

import java.util.List;

/**
 * One card of the smart card screen: either the user's own card (id, TOTP key and the business
 * handlers whose data goes into its code) or a standalone business code.
 */
public class CardModel {
    private Long smartCardId;
    private String smartCardKey;
    private List<Object> smartCardHandlers;
    private SmartCardHandler standaloneHandler;

    public Long getSmartCardId() {
        return smartCardId;
    }

    public void setSmartCardId(Long smartCardId) {
        this.smartCardId = smartCardId;
    }

    public String getSmartCardKey() {
        return smartCardKey;
    }

    public void setSmartCardKey(String smartCardKey) {
        this.smartCardKey = smartCardKey;
    }

    public List<Object> getSmartCardHandlers() {
        return smartCardHandlers;
    }

    public void setSmartCardHandlers(List<Object> smartCardHandlers) {
        this.smartCardHandlers = smartCardHandlers;
    }

    public SmartCardHandler getStandaloneHandler() {
        return standaloneHandler;
    }

    public void setStandaloneHandler(SmartCardHandler standaloneHandler) {
        this.standaloneHandler = standaloneHandler;
    }
}
