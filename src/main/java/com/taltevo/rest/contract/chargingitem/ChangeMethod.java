/*
 * Two change methods, each with an English description and a Byte status. fromStatus compares
 * statuses with Byte.equals, so fromStatus((byte) 0) returns INCREASE_BY_AMOUNT, while null or an
 * unmatched byte such as 2 returns null. status has no getter.
 */
package com.taltevo.rest.contract.chargingitem;

public enum ChangeMethod {
    INCREASE_BY_AMOUNT("Increase by amount", (byte) 0),
    DECREASE_BY_AMOUNT("Decrease by amount", (byte) 1);

    private String description;
    private Byte status;

    ChangeMethod(String description, Byte status) {
        this.description = description;
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public static ChangeMethod fromStatus(Byte status) {
        for (ChangeMethod e : ChangeMethod.values()) {
            if (e.status.equals(status)) {
                return e;
            }
        }
        return null;
    }
}
