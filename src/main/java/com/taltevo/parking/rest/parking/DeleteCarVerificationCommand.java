package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class DeleteCarVerificationCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
