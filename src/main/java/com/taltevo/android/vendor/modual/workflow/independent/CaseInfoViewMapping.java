/*
 * Ties a module code to the case info view and button listener that the detail screen builds.
 * fromCode finds the mapping, and the two factories then switch on it. The view factory returns a
 * view for every non-null mapping, while the listener factory returns null for modules without
 * button handling of their own.
 */
package com.taltevo.android.vendor.modual.workflow.independent;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.vendor.modual.workflow.independent.listener.BaseOnWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnOAApprovalWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnPropertyRepairWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnRelocationWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnReservationWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnServiceallianceWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnYunAnJuWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.view.ApplyProgressDetailsTopView;
import com.taltevo.android.vendor.modual.workflow.independent.view.BaseCaseInfoView;
import com.taltevo.android.vendor.modual.workflow.independent.view.ContractView;
import com.taltevo.android.vendor.modual.workflow.independent.view.DefaultCaseInfoView;
import com.taltevo.android.vendor.modual.workflow.independent.view.OACaseInfoView;
import com.taltevo.android.vendor.modual.workflow.independent.view.PropertyRepairInfoView;
import com.taltevo.android.vendor.modual.workflow.independent.view.RelocationInfoView;
import com.taltevo.android.vendor.modual.workflow.independent.view.YunAnJuInfoView;
import com.taltevo.parking.rest.parking.ParkingFlowConstant;
import com.taltevo.rest.flow.FlowConstants;

/**
 * Which case info view and which button listener the flow case detail screen uses for a module.
 * Modules not listed use DEFAULT (the plain entity list, no listener).
 */
public enum CaseInfoViewMapping {
    DEFAULT(0L),
    PROPERTY_REPAIR(FlowConstants.PM_TASK_MODULE),
    RESERVATION(FlowConstants.RENTALV2_MODULE),
    SERVICE_ALLIANCE(40500L),
    PARKING(ParkingFlowConstant.PARKING_RECHARGE_MODULE),
    RELOCATION(20600L),
    CONTRACT(21200L),
    OA_APPROVAL(52000L),
    YUN_AN_JU(41900L);

    /**
     * The module code this constant stands for, matched by fromCode.
     */
    private Long code;

    CaseInfoViewMapping(Long code) {
        this.code = code;
    }

    public Long getCode() {
        return code;
    }

    /**
     * A linear search over all constants that compares the unboxed code by value; a code matching
     * none falls back to DEFAULT, as fromCode(0) also gives.
     */
    public static CaseInfoViewMapping fromCode(long code) {
        for (CaseInfoViewMapping mapping : values()) {
            if (mapping.code == code) {
                return mapping;
            }
        }
        return DEFAULT;
    }

    /**
     * A null mapping gives null, and RESERVATION, SERVICE_ALLIANCE and DEFAULT all get
     * DefaultCaseInfoView through the default branch.
     */
    public static BaseCaseInfoView newInstanceView(CaseInfoViewMapping mapping, Context context, Bundle bundle) {
        if (mapping == null) {
            return null;
        }
        switch (mapping) {
            case PROPERTY_REPAIR:
                return new PropertyRepairInfoView(context, bundle);
            case PARKING:
                return new ApplyProgressDetailsTopView(context, bundle);
            case RELOCATION:
                return new RelocationInfoView(context, bundle);
            case CONTRACT:
                return new ContractView(context, bundle);
            case OA_APPROVAL:
                return new OACaseInfoView(context, bundle);
            case YUN_AN_JU:
                return new YunAnJuInfoView(context, bundle);
            default:
                return new DefaultCaseInfoView(context, bundle);
        }
    }

    /**
     * Independent of the view: PARKING and CONTRACT have their own view but get null here,
     * RESERVATION and SERVICE_ALLIANCE get a listener but use the default view, and DEFAULT gets
     * null.
     */
    public static BaseOnWorkflowButtonListener newIntanceListener(CaseInfoViewMapping mapping) {
        if (mapping == null) {
            return null;
        }
        switch (mapping) {
            case PROPERTY_REPAIR:
                return new OnPropertyRepairWorkflowButtonListener();
            case RESERVATION:
                return new OnReservationWorkflowButtonListener();
            case SERVICE_ALLIANCE:
                return new OnServiceallianceWorkflowButtonListener();
            case RELOCATION:
                return new OnRelocationWorkflowButtonListener();
            case OA_APPROVAL:
                return new OnOAApprovalWorkflowButtonListener();
            case YUN_AN_JU:
                return new OnYunAnJuWorkflowButtonListener();
            default:
                return null;
        }
    }
}
