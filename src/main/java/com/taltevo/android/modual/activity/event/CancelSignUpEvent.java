/*
 * Holds the ActivityDTO of a cancelled sign-up, fixed at construction and returned by
 * getActivityDTO.
 */
package com.taltevo.android.modual.activity.event;

import com.taltevo.rest.activity.ActivityDTO;

public class CancelSignUpEvent {

    private ActivityDTO activityDto;

    public CancelSignUpEvent(ActivityDTO activityDto){
        this.activityDto = activityDto;
    }

    public ActivityDTO getActivityDTO(){
        return activityDto;
    }
}
