/*
 * Carries a GeneralTaskDTO as an event payload; BaseTaskManageFragment subscribes to this type and
 * reloads its list from the first page.
 */
package com.taltevo.android.vendor.modual.task.event;

import com.taltevo.rest.generaltask.GeneralTaskDTO;

public class UpdateTaskEvent {
    private GeneralTaskDTO generalTaskDTO;

    public UpdateTaskEvent(GeneralTaskDTO generalTaskDTO) {
        this.generalTaskDTO = generalTaskDTO;
    }

    public GeneralTaskDTO getGeneralTaskDTO() {
        return generalTaskDTO;
    }
}
