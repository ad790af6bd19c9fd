/*
 * Wraps an updated ActivityDTO, fixed at construction and handed back unchanged by getActivityDTO
 * to readers.
 */
package com.taltevo.android.modual.activity.event;

import com.taltevo.rest.activity.ActivityDTO;

public class UpdateActivityDTOEvent {

    private ActivityDTO activityDto;

    public UpdateActivityDTOEvent(ActivityDTO dto){
        this.activityDto = dto;
    }

    public ActivityDTO getActivityDTO(){
        return activityDto;
    }
}
