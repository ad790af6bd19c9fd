/*
 * Builds REST commands for buildings and organizations and sends them on behalf of a host
 * activity. Each public request method fills in a command, tags the request with a numeric id,
 * registers this object as its RestCallback, and passes request.call() to call. Subclasses such as
 * the one in EnterpriseDetailsActivity decide how call executes a request. The RestCallback events
 * are forwarded to onComplete, onError and onStateChanged, which subclasses implement. Only
 * listEnterprisesAbstract updates the stored apiKey.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.community.ListBuildingRequest;
import com.taltevo.android.rest.techpark.entry.ListEnterpriseDetailsRequest;
import com.taltevo.android.vendor.modual.communityenterprise.rest.GetOrganizationDetailFlagRequest;
import com.taltevo.android.vendor.modual.communityenterprise.rest.ListEnterprisesAbstractRequest;
import com.taltevo.android.vendor.modual.communitymap.rest.GetOrganizationBriefByIdRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.organization.GetOrganizationBriefByIdCommand;
import com.taltevo.rest.organization.GetOrganizationDetailFlagCommand;
import com.taltevo.rest.techpark.expansion.ListEnterpriseDetailCommand;

public abstract class EnterpriseHandler extends RequestHandler implements RestCallback {
    /**
     * Used both to read string resources and to construct each request.
     */
    private final Activity activity;
    /**
     * Stays null until listEnterprisesAbstract runs, and then holds the key of the latest such
     * request.
     */
    private String apiKey;

    public EnterpriseHandler(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Builds the same command as listEnterprisesAbstract but never sends it and leaves apiKey
     * unchanged, so a caller can get the key for a building without issuing the request. The
     * building filter is set only when buildingName differs from the R.string.all text.
     */
    public String generateApiKey(String buildingName, long buildingId) {
        ListEnterpriseDetailCommand cmd = new ListEnterpriseDetailCommand();
        if (!activity.getString(R.string.all).equals(buildingName)) {
            cmd.setBuildingName(buildingName);
            cmd.setBuildingId(buildingId);
        }

        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setAllFlag(TrueOrFalseFlag.TRUE.getCode());
        ListEnterprisesAbstractRequest request = new ListEnterprisesAbstractRequest(activity, cmd);

        return request.getApiKey();
    }
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        // Always reports the completion as handled, after forwarding it.
        onComplete(request, result);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // The subclass's return value decides what is reported back for the error.
        return onError(request, errorCode, message);
    }


    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        onStateChanged(request, state);
    }

    public abstract void onStateChanged(RestRequestBase request, RestRequestBase.RestState state);

    public void getOrganizationDetailFlag(){
        GetOrganizationDetailFlagCommand cmd = new GetOrganizationDetailFlagCommand();
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetOrganizationDetailFlagRequest request = new GetOrganizationDetailFlagRequest(activity, cmd);
        // Id 101 tags this request to the callback, and the request carries both the community and
        // the app namespace.
        request.setId(101);
        request.setRestCallback(this);
        this.call(request.call());
    }

    public void getOrganizationDetailWithDefaultAttachmentById(Long id) {
        GetOrganizationBriefByIdCommand cmd = new GetOrganizationBriefByIdCommand();
        cmd.setId(id);
        GetOrganizationBriefByIdRequest request = new GetOrganizationBriefByIdRequest(activity, cmd);
        // Id 104 is what EnterpriseDetailsActivity uses; it treats every completion as a
        // GetOrganizationBriefByIdRestResponse.
        request.setId(104);
        request.setRestCallback(this);
        this.call(request.call());
    }

    public void listBuilding(Long pageAnchor) {
        ListBuildingCommand cmd = new ListBuildingCommand();
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setPageAnchor(pageAnchor);
        ListBuildingRequest request = new ListBuildingRequest(activity, cmd);
        // Id 102; pageAnchor is passed to the command unchanged to choose the page of buildings.
        request.setId(102);
        request.setRestCallback(this);
        this.call(request.call());
    }

    public void listEnterpriseDetail(String buildingName) {
        ListEnterpriseDetailCommand cmd = new ListEnterpriseDetailCommand();
        // Unlike listEnterprisesAbstract, this filters by name only, with no building id and no
        // all flag.
        if (!activity.getString(R.string.all).equals(buildingName)) {
            cmd.setBuildingName(buildingName);
        }
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        ListEnterpriseDetailsRequest request = new ListEnterpriseDetailsRequest(activity, cmd);
        request.setId(103);
        request.setRestCallback(this);
        this.call(request.call());
    }

    public void listEnterprisesAbstract(String buildingName, long buildingId) {
        ListEnterpriseDetailCommand cmd = new ListEnterpriseDetailCommand();
        if (!activity.getString(R.string.all).equals(buildingName)) {
            cmd.setBuildingName(buildingName);
            cmd.setBuildingId(buildingId);
        }
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setAllFlag(TrueOrFalseFlag.TRUE.getCode());
        ListEnterprisesAbstractRequest request = new ListEnterprisesAbstractRequest(activity, cmd);
        // The key is stored before the request is sent, so getApiKey matches the newest request
        // even while it is still in flight.
        apiKey = request.getApiKey();
        request.setId(103);
        request.setRestCallback(this);
        this.call(request.call());
    }

}
