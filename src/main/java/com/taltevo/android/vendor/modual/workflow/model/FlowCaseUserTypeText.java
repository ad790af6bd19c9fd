/*
 * Maps each FlowUserType constant listed here to a display label, which fromType looks up.
 */
package com.taltevo.android.vendor.modual.workflow.model;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.rest.flow.FlowUserType;

public enum FlowCaseUserTypeText {
    NO_USER(FlowUserType.NO_USER, ""),
    /**
     * Labels are read from string resources once, when the enum class is first initialized.
     * ModuleApplication must already have a context at that point, and later locale changes do not
     * update the labels.
     */
    APPLIER(FlowUserType.APPLIER, ModuleApplication.getContext().getString(R.string.flow_case_applier_operation)),
    PROCESSOR(FlowUserType.PROCESSOR, ModuleApplication.getContext().getString(R.string.flow_case_processor_operation)),
    SUPERVISOR(FlowUserType.SUPERVISOR, ModuleApplication.getContext().getString(R.string.flow_case_supervisor_operation));
    FlowUserType type;
    String text;

    FlowCaseUserTypeText(FlowUserType type, String text){
          this.type = type;
          this.text = text;
    }

    /**
     * Does a linear scan over values(); a null type, or one with no matching constant, returns
     * NO_USER, whose text is empty.
     */
    public static FlowCaseUserTypeText fromType(FlowUserType type){
        for (FlowCaseUserTypeText typeText : values()) {
            if (typeText.getType() == type){
                return typeText;
            }
        }
        return FlowCaseUserTypeText.NO_USER;
    }

    public String getText() {
        return text;
    }

    public FlowUserType getType() {
        return type;
    }


}
