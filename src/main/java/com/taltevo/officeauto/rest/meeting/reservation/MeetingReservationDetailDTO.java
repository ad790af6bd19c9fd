/*
 * Declares no fields and defines only toString, which hands the object to StringHelper.
 */
package com.taltevo.officeauto.rest.meeting.reservation;

import com.taltevo.util.StringHelper;

public class MeetingReservationDetailDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
