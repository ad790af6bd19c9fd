/*
 * Wraps a list of OwnerCardDTO with a getter and a setter. With no toString override, printing it
 * shows Object's default class-and-hash text.
 */
package com.taltevo.parking.rest.parking;

import java.util.List;

/**
 * The setter and getter share one list reference, so changes on either side are visible to both.
 */
public class AddOwnerCardsCommand {
    private List<OwnerCardDTO> ownerCards;

    public List<OwnerCardDTO> getOwnerCards() {
        return ownerCards;
    }

    public void setOwnerCards(List<OwnerCardDTO> ownerCards) {
        this.ownerCards = ownerCards;
    }
}
