package com.taltevo.android.modual.standardlaunchpad.layoutmanagement.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.rest.launchpadbase.GetLaunchPadLayoutRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLaunchPadLayoutCommand;
import com.taltevo.rest.launchpad.GetLaunchPadLayoutRestResponse;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.launchpadbase.LayoutJsonDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The components (item groups) of the launchpad layoutId, loaded from the server for the component
 * order page.
 */
public class ComponentSettingViewModel extends ViewModel implements RestCallback {
    private final MutableLiveData<List<ItemGroupDTO>> itemGroups = new MutableLiveData<>();

    public LiveData<List<ItemGroupDTO>> getItemGroups() {
        return itemGroups;
    }

    public void init(Long layoutId, int launchpadType) {
        GetLaunchPadLayoutCommand cmd = new GetLaunchPadLayoutCommand();
        cmd.setId(layoutId);
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        if (launchpadType == 0) {
            cmd.setOrganizationId(ContextHelper.getAppContext(launchpadType).getOrganizationId());
        }
        GetLaunchPadLayoutRequest request = new GetLaunchPadLayoutRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<ItemGroupDTO> groups = new ArrayList<>();
        GetLaunchPadLayoutRestResponse res = (GetLaunchPadLayoutRestResponse) response;
        if (res.getResponse() != null && res.getResponse().getLayoutJson() != null) {
            LayoutJsonDTO layoutJson = GsonHelper.fromJson(res.getResponse().getLayoutJson(), LayoutJsonDTO.class);
            if (layoutJson != null && layoutJson.getGroups() != null) {
                groups.addAll(layoutJson.getGroups());
            }
        }
        itemGroups.setValue(groups);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    protected void onCleared() {
        RestRequestManager.cancelAll(this);
    }
}
