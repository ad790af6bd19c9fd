package com.taltevo.android.vendor.modual.task.event;

import com.taltevo.rest.generaltask.GeneralTaskDTO;

/**
 * A task's status changed (or it was deleted, when delete is set); task lists and the detail
 * screen reload on it.
 */
public class UpdateTaskStatusEvent {
    private GeneralTaskDTO generalTaskDTO;
    private boolean delete;

    public UpdateTaskStatusEvent(GeneralTaskDTO generalTaskDTO) {
        this(generalTaskDTO, false);
    }

    public UpdateTaskStatusEvent(GeneralTaskDTO generalTaskDTO, boolean delete) {
        this.generalTaskDTO = generalTaskDTO;
        this.delete = delete;
    }

    public GeneralTaskDTO getGeneralTaskDTO() {
        return generalTaskDTO;
    }

    public boolean isDelete() {
        return delete;
    }
}
