package com.taltevo.android.vendor.module.aclink.main.qrcode;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoCommand;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRequest;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import f.d0.d.l;
import f.o;
import f.p;

public final class QRCodeDataRepository {

    public static final QRCodeDataRepository INSTANCE = new QRCodeDataRepository();

    private QRCodeDataRepository(){

    }

    public final MutableLiveData<o<ListDoorAccessQRKeyNewRestResponse>> listDoorAccessQRKeyNew(Context context, ListDoorAccessQRKeyNewCommand command) {
        l.c(context, "context");
        // Cache is read once, before the request starts; the RUNNING, QUIT and error paths all
        // reuse this snapshot, not the copy written on success.
        ListDoorAccessQRKeyNewRestResponse response = CacheAccessControl.loadCacheQRRestResponseBase(context);
        MutableLiveData<o<ListDoorAccessQRKeyNewRestResponse>> data = new MutableLiveData<>();
        ListDoorAccessQRKeyNewRequest request = new ListDoorAccessQRKeyNewRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase rrb) {
                if(rrb != null && rrb instanceof ListDoorAccessQRKeyNewRestResponse){
                    o.a companion = o.b;
                    Object o1 = o.b(rrb);
                    data.setValue(o.a(o1));
                    //没有下拉分页，那么就缓存
                    Long pageAnchor = command != null ? command.getPageAnchor() : null;
                    // Only the first page (no page anchor) is cached, so a later page never
                    // overwrites it.
                    if (pageAnchor == null) {
                        ListDoorAccessQRKeyNewRestResponse listDoorAccessQRKeyNewRestResponse = (ListDoorAccessQRKeyNewRestResponse) rrb;
                        // A null body or one whose string form is "{}" counts as empty and is not
                        // cached.
                        if (listDoorAccessQRKeyNewRestResponse.getResponse() != null && !l.a(listDoorAccessQRKeyNewRestResponse.getResponse().toString(), "{}")) {
                            CacheAccessControl.cacheQRResponse(context, (ListDoorAccessQRKeyNewRestResponse) rrb);
                            return true;
                        }
                    }
                    // Reached for any paged response and for an empty first page; both clear the
                    // cached QR keys.
                    CacheAccessControl.clearQRResponse();
                    return true;
                }
                // Any other response type is left unhandled, and nothing is posted to the
                // LiveData.
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                l.c(request, "request");
                l.c(errDesc, "errDesc");
                Long pageAnchor = (command != null ? command.getPageAnchor() : null);
                // On the first page, a cached body hides the server error, so the page keeps
                // showing cached keys.
                if (pageAnchor == null) {
                    //只有在缓存有数据的时候页面才展示
                    if (response != null && response.getResponse() != null) {
                        o.a companion = o.b;
                        Object o1 = o.b(response);
                        data.setValue(o.a(o1));
                        return true;
                    }
                }
                o.a companion = o.b;
                Object o1 = o.b(p.a(new HttpException(errDesc, errorCode)));
                data.setValue(o.a(o1));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                l.c(request, "request");
                l.c(state, "state");
                switch (state){
                    // The cache is posted as soon as the request runs, so observers may get it
                    // first and the fresh response after it.
                    case RUNNING:{
                        //没下拉时先显示缓存的数据
                        Long pageAnchor = (command != null ? command.getPageAnchor() : null);
                        if (pageAnchor == null) {
                            if (response != null && response.getResponse() != null) {
                                o.a companion = o.b;
                                Object o1 = o.b(response);
                                data.setValue(o.a(o1));
                            }
                        }
                        break;
                    }
                    case QUIT:{
                        //没下拉刷新，优先展示缓存的数据
                        Long pageAnchor = (command != null ? command.getPageAnchor() : null);
                        // With a cached body, quitting shows the cache instead of an error and
                        // skips the network check.
                        if (pageAnchor == null) {
                            if (response != null && response.getResponse() != null) {
                                o.a companion = o.b;
                                Object o1 = o.b(response);
                                data.setValue(o.a(o1));
                                break;
                            }
                        }
                        Object o1;
                        // Code -1 means no connection; -3 means connected but the request still
                        // quit, shown as a timeout.
                        if(!TaltevoApp.getNetHelper().isConnected()){
                            o.a companion = o.b;
                            o1 = o.b(p.a(new HttpException(context.getString(R.string.load_no_network), -1)));
                        }else {
                            o.a companion = o.b;
                            o1 = o.b(p.a(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                        }
                        data.setValue(o.a(o1));
                        break;
                    }
                }
            }
        });
        // Requests are added with this singleton as the second argument, so all requests from this
        // repository share it.
        RestRequestManager.addRequest(request.call(),this);
        // The LiveData starts empty; values arrive later from the callbacks, and one call may post
        // several.
        return data;
    }

    /**
     * Unlike the QR key list, key info is never cached, so every failure reaches the observer as
     * an error.
     */
    public final MutableLiveData<o<GetUserKeyInfoRestResponse>> getUserKeyInfo(Context context, GetUserKeyInfoCommand cmd) {
        l.c(context, "context");
        l.c(cmd, "cmd");
        MutableLiveData<o<GetUserKeyInfoRestResponse>> data = new MutableLiveData<>();
        GetUserKeyInfoRequest request = new GetUserKeyInfoRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase rrb) {
                if(rrb != null && rrb instanceof GetUserKeyInfoRestResponse){
                    o.a companion = o.b;
                    Object o1 = o.b(rrb);
                    data.setValue(o.a(o1));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                l.c(request, "request");
                l.c(errDesc, "errDesc");
                o.a companion = o.b;
                Object o1 = o.b(p.a(new HttpException(errDesc, errorCode)));
                data.setValue(o.a(o1));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                l.c(request, "request");
                l.c(state, "state");
                switch (state) {
                    // Only QUIT is handled; other state changes post nothing.
                    case QUIT: {
                        Object o1;
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            o.a companion = o.b;
                            o1 = o.b(p.a(new HttpException(context.getString(R.string.load_no_network), -1)));
                        } else {
                            o.a companion = o.b;
                            o1 = o.b(p.a(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                        }
                        data.setValue(o.a(o1));
                    }
                }
            }
        });
        RestRequestManager.addRequest(request.call(),this);
        return data;
    }
}
