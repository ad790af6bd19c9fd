/*
 * Shows the user's closest reservation bill for one resource type in a launchpad card, with a
 * booking button and a tappable detail area. The resource type comes from the constructor extras.
 * refresh chooses between three paths. A logged-out user gets the empty hint. The first logged-in
 * refresh reads a cached bill on a background thread and posts it back through the handler. It
 * shows that bill, if any, and then queries the server. Later refreshes go straight to the server.
 * The destroyed flag stops the posted cache result and late responses from touching views after
 * destroy.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.cache.ResourceReserveCardExtCache;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.rest.GetUserClosestBillRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.GetUserClosestBillCommand;
import com.taltevo.rest.rentalv2.GetUserClosestBillResponse;
import com.taltevo.rest.rentalv2.GetUserClosestBillRestResponse;

public class ResourceReservationView extends BaseContentView implements RestCallback,View.OnClickListener  {

    private View rootView;
    private View detailLayout;
    private View emptyHintView;
    private TextView useDetailView;
    private TextView resourceNameView;
    private TextView bookingView;
    /**
     * The handler is tied to the looper of the thread that constructs the view, and it carries the
     * cache result back to that thread.
     */
    private Handler handler = new Handler();
    /**
     * This becomes true once the cache read has finished, so later refreshes skip the cache and
     * query the server directly.
     */
    private boolean cacheLoaded = false;
    private boolean destroyed = false;
    private long resourceTypeId;
    /**
     * The order id is boxed so it can stay null until a bill has been shown; while it is null,
     * taps on the detail area do nothing.
     */
    private Long orderId;

    private String cacheKey;

    public ResourceReservationView(Context context, Bundle extras, LayoutInflater inflater) {
        super(context, extras, inflater);

        String string = extras.toString();
        // The extras must hold "resourceTypeId" as a numeric string; otherwise Long.parseLong
        // throws and the view is never built.
        resourceTypeId = Long.parseLong(extras.getString("resourceTypeId"));

    }

    @Override
    public View getView() {

        rootView = inflater.inflate(R.layout.launchpad_cardextension_resourcereservation, null);
        detailLayout = rootView.findViewById(R.id.layout_detail);
        emptyHintView = rootView.findViewById(R.id.tv_empty_records_hint);
        useDetailView = rootView.findViewById(R.id.tv_use_detail);
        resourceNameView = rootView.findViewById(R.id.tv_resource_name);
        bookingView = rootView.findViewById(R.id.tv_booking);

        detailLayout.setOnClickListener(this);
        bookingView.setOnClickListener(this);

        refresh();
        return rootView;
    }

    @Override
    public void refresh() {
        // The login check comes first, so a logged-out user never triggers a cache read or a
        // request and only sees the empty hint.
        if (!LogonHelper.isLoggedIn()) {
            showBill(null);
        }else if (cacheLoaded) {
            loadClosestBill();
        }else{
            loadFromCache();
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        // Passing null removes every pending runnable, including a cache result posted but not yet
        // run.
        handler.removeCallbacksAndMessages(null);
        RestRequestManager.cancelAll(this);
    }


    @Override
    public void updateAppearanceStyle(int appearanceStyle) {

    }



    @Override
    public void onClick(View v) {
        // Tourists are sent to logon; a logged-in user gets the reservation index route, with the
        // card's string parameters passed on unchanged.
        if(v.getId() == R.id.tv_booking) {
            if (!LogonHelper.isLoggedIn()) {
                LogonActivity.fromTourist(context);
            } else {
                Router.open(new Route.Builder(context)
                        .path("zl://resource-reservation/index")
                        .withParam("resourceTypeId", bundle.getString("resourceTypeId"))
                        .withParam("appId", bundle.getString("appId"))
                        .withParam("pageType", bundle.getString("pageType"))
                        .withParam("communityFilterFlag", bundle.getString("communityFilterFlag"))
                        .withParam("payMode", bundle.getString("payMode"))
                        .withParam("limitCommunityFlag", bundle.getString("limitCommunityFlag"))
                        .withParam("displayName", bundle.getString("displayName"))
                        .build());
            }
        } else if (v.getId() == R.id.layout_detail) {
            // The detail route opens only after a shown bill has supplied an order id.
            if (orderId != null) {
                Router.open(new Route.Builder(context)
                        .path("zl://resource-reservation/detail")
                        .withParam("orderId", orderId)
                        .build());
            }
        }
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A response that arrives after destroy is dropped before any view is touched.
        if (destroyed) {
            return false;
        }
        // The only request this view adds is a GetUserClosestBillRequest, so the response is read
        // as that request's rest response.
        GetUserClosestBillRestResponse mResponse = (GetUserClosestBillRestResponse) response;
        GetUserClosestBillResponse billResp = mResponse.getResponse();
        showBill(billResp);
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // On error the card keeps whatever it already shows, such as a cached bill, a previous
        // bill or nothing.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                break;
            case IDEL:
                break;
            case RUNNING:
                break;
            case QUIT:
                break;
        }
    }

    private void loadClosestBill() {

        GetUserClosestBillCommand cmd = new GetUserClosestBillCommand();
        cmd.setResourceTypeId(resourceTypeId);
        GetUserClosestBillRequest mRequest = new GetUserClosestBillRequest(context, cmd);
        mRequest.setId(1);
        mRequest.setRestCallback(this);
        RestRequestManager.addRequest(mRequest.call(), this);

    }

    private void loadFromCache() {
        // The cache is read off the main thread, and only the posted runnable touches views or
        // state that the main thread reads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache key is the api key of a request built from the same command, so it
                // lines up with that request's identity for this resource type.
                cacheKey = buildCacheKey();
                final GetUserClosestBillResponse bills = ResourceReserveCardExtCache.get(context, cacheKey);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // This is set before the request goes out, so a refresh during that
                        // request goes to the server instead of re-reading the cache.
                        cacheLoaded = true;
                        if(bills != null) {
                            showBill(bills);

                        }
                        // The server is queried even when a cached bill was found, so the cached
                        // bill shows first and the fresh response then replaces it.
                        loadClosestBill();
                    }
                });
            }
        }).start();
    }

    private String buildCacheKey() {
        GetUserClosestBillCommand cmd = new GetUserClosestBillCommand();
        cmd.setResourceTypeId(resourceTypeId);
        return new GetUserClosestBillRequest(context, cmd).getApiKey();
    }

    private void showBill(GetUserClosestBillResponse billResp) {
        // A null bill still makes the card visible, but in its empty-hint state rather than
        // hidden.
        if (billResp == null) {
            rootView.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
            if (listener != null)
                listener.onViewShowed();
            return;
        }

        String userDetail = billResp.getUserDetail();
        // Empty values leave the old text in place, so a field from an earlier bill can stay on
        // screen if a newer bill lacks it.
        if (!Utils.isNullString(userDetail)) {
            useDetailView.setText(userDetail);
        }

        String resourceName = billResp.getResourceName();
        if (!Utils.isNullString(resourceName)) {
            resourceNameView.setText(resourceName);
        }

        // This is overwritten even when null, which turns off detail taps until a bill with an
        // order id arrives.
        orderId = billResp.getOrderId();

        rootView.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        emptyHintView.setVisibility(View.GONE);
        if (listener != null)
            listener.onViewShowed();
    }


}
