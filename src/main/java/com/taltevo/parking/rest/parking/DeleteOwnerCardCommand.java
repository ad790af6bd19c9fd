/*
 * Wraps one id with a getter and setter and no toString override.
 */
package com.taltevo.parking.rest.parking;

public class DeleteOwnerCardCommand {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
