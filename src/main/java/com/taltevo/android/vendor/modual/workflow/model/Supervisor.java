package com.taltevo.android.vendor.modual.workflow.model;

import androidx.annotation.NonNull;

import com.taltevo.rest.flow.FlowCaseUserDTO;

import java.text.Collator;
import java.util.Locale;

/**
 * A supervisor of a flow case on the choose-supervisor screen; canEdit says whether the user may
 * remove it. Supervisors sort by name in Chinese-locale collation.
 */
public class Supervisor implements Comparable<Supervisor> {

    private FlowCaseUserDTO flowCaseUserDTO;
    private boolean canEdit;

    public Supervisor(FlowCaseUserDTO flowCaseUserDTO, boolean canEdit) {
        this.flowCaseUserDTO = flowCaseUserDTO;
        this.canEdit = canEdit;
    }

    public FlowCaseUserDTO getFlowCaseUserDTO() {
        return flowCaseUserDTO;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    private String getName() {
        String name = flowCaseUserDTO == null ? null : flowCaseUserDTO.getUserName();
        return name == null ? "" : name;
    }

    @Override
    public int compareTo(@NonNull Supervisor o) {
        return Collator.getInstance(Locale.CHINA).compare(getName(), o.getName());
    }
}
