package com.taltevo.android.modual.region;

import android.app.Activity;

import com.taltevo.android.rest.region.ListActiveRegionRequest;
import com.taltevo.android.rest.region.ListChildRequest;
import com.taltevo.android.rest.region.ListRegionByKeywordRequest;
import com.taltevo.android.rest.region.ListRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.ListRegionCommand;

/**
 * Base handler for the region (city) REST calls of the region screens. Subclasses supply
 * onComplete, onError, the progress and how requests are sent; the request id tells the calls apart.
 */
public abstract class RegionHandler extends RequestHandler implements RestCallback {

    public static final int REST_LIST_ALL = 1;
    public static final int REST_LIST_CHILDREN = 2;
    public static final int REST_SEARCH = 3;
    public static final int REST_LIST_ACTIVE = 6;

    public RegionHandler(Activity activity) {
        super(activity);
    }

    public void loadAllCities() {
        send(new ListRequest(activity, new ListRegionCommand()), REST_LIST_ALL);
    }

    public void loadCitySub(Long parentId) {
        ListRegionCommand cmd = new ListRegionCommand();
        cmd.setParentId(parentId);
        send(new ListChildRequest(activity, cmd), REST_LIST_CHILDREN);
    }

    public void search(String keyword) {
        ListRegionCommand cmd = new ListRegionCommand();
        cmd.setKeyword(keyword);
        send(new ListRegionByKeywordRequest(activity, cmd), REST_SEARCH);
    }

    public void loadActivecities() {
        send(new ListActiveRegionRequest(activity, new ListRegionCommand()), REST_LIST_ACTIVE);
    }

    private void send(RestRequestBase request, int id) {
        request.setId(id);
        request.setRestCallback(this);
        call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String responseMessage) {
        return onError(request, errorCode, responseMessage);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                progressShow();
                break;
            case QUIT:
            case DONE:
                progressHide();
                break;
        }
    }
}
