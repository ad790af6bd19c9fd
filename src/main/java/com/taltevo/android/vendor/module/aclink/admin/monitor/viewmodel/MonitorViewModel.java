/*
 * Backs a monitor screen with two request chains: a page anchor drives a camera-label listing, and
 * a status byte drives an exception-warning switch. The constructor first picks the owner id and
 * type from a value stored in MMKV, and the label request reads them each time it runs. Callers
 * push inputs with setPageAnchor and setStatus and observe getLabels and getWaringStatus; no
 * request is made while an output has no active observer.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.AclinkCameraLabelDTO;
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.ListCameraLabelCommand;
import com.taltevo.aclink.rest.aclink.monitor.MonitorListLabelsRestResponse;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.vendor.module.aclink.admin.monitor.repository.MonitorDataRepository;
import com.taltevo.rest.StringRestResponse;
import com.tencent.mmkv.MMKV;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import java.util.List;

public final class MonitorViewModel extends AndroidViewModel {
    /**
     * These enterprise defaults are kept when the stored type maps to neither case below or to
     * null.
     */
    private Long ownerId = WorkbenchHelper.getOrgId();
    private Byte ownerType = AclinkValueOwnerType.ENTERPRISE.getCode();

    private final MutableLiveData<Long> pageAnchor;
    private final LiveData<Result<MonitorListLabelsRestResponse>> labelsResponse;
    private final LiveData<List<AclinkCameraLabelDTO>> labels;

    private final MutableLiveData<Byte> status;
    private final LiveData<Result<StringRestResponse>> warningStatusResponse;
    private final LiveData<String> waringStatus;

    public MonitorViewModel(Application application) {
        super(application);
        // The setting is stored as an int, defaults to the enterprise code and is narrowed to a
        // byte before lookup.
        AclinkValueOwnerType monitorOwnerType = AclinkValueOwnerType.fromCode(
                (byte) MMKV.mmkvWithID("aclink").decodeInt(
                        "monitor_owner_type",
                        AclinkValueOwnerType.ENTERPRISE.getCode().byteValue()
                )
        );
        if (monitorOwnerType != null) {
            switch (monitorOwnerType) {
                case ENTERPRISE:
                    ownerId = WorkbenchHelper.getOrgId();
                    ownerType = AclinkValueOwnerType.ENTERPRISE.getCode();
                    break;
                case COMMUNITY:
                    ownerId = CommunityHelper.getCommunityId();
                    ownerType = AclinkValueOwnerType.COMMUNITY.getCode();
                    break;
                default:
                    break;
            }
        }

        pageAnchor = new MutableLiveData<>();
        // The lambda reads ownerId and ownerType when it runs, so each new anchor sends a fresh
        // command, and switchMap drops the previous request's LiveData.
        labelsResponse = Transformations.switchMap(pageAnchor, anchor -> {
            ListCameraLabelCommand command = new ListCameraLabelCommand();
            command.setOwnerId(MonitorViewModel.this.ownerId);
            command.setOwnerType(MonitorViewModel.this.ownerType);
            command.setPageAnchor(anchor);
            return MonitorDataRepository.INSTANCE.listLabels(application, command);
        });

        // Failed requests give observers an empty list rather than an error.
        labels = Transformations.switchMap(labelsResponse, new MonitorViewModelLabelsSwitchMap<>());

        status = new MutableLiveData<>();
        warningStatusResponse = Transformations.switchMap(status, new MonitorViewModelWarningStatusResponseSwitchMap<>(application));

        // Failures reach observers as an empty string.
        waringStatus = Transformations.switchMap(warningStatusResponse, new MonitorViewModelWarningStatusSwitchMap<>());
    }

    public final LiveData<List<AclinkCameraLabelDTO>> getLabels() {
        return labels;
    }

    public final LiveData<String> getWaringStatus() {
        return waringStatus;
    }

    public final void setPageAnchor(Long anchor) {
        // LiveData.setValue must run on the main thread; each call, even with an equal anchor,
        // re-runs the request lambda.
        pageAnchor.setValue(anchor);
    }

    public final void setStatus(Byte s) {
        status.setValue(s);
    }
}
