/*
 * Shows a single tappable image for the current community's business entry, and opens the entry's
 * URL on tap. bindView first binds any cached entry, then starts a network request whose callbacks
 * bind the fresh entry, store it in the cache under the request's API key, and set the status.
 * Refreshes from events or retry go straight to the request. Once the content view has been laid
 * out, the image is sized to a 3:1 width-to-height box.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.CommunityBizCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.communitybiz.FindCommunityBizForAppRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpadbase.CommunityBizDTO;
import com.taltevo.rest.launchpadbase.FindCommunityBizForAppCommand;
import com.taltevo.rest.launchpadbase.FindCommunityBizForAppRestResponse;

public class NavigatorTempView extends LaunchPadBaseView implements RestCallback {
    private CommunityBizDTO communityBiz;
    private NetworkImageView imageView;
    /**
     * A tap redirects only when a loaded entry has a non-empty URL.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (null != communityBiz && !Utils.isNullString(communityBiz.getBizUrl())) {
                UrlHandler.redirect(activity, communityBiz.getBizUrl());
            }
        }
    };

    public NavigatorTempView(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
    }

    private void requestCommunityBiz() {
        RestRequestBase request = buildRequest();
        request.setRestCallback(this);
        requestHandler.call(request.call());
    }

    /**
     * Runs on a request error or quit: if a cached entry was bound the view counts as loaded,
     * otherwise as failed, so the indicator can offer a retry.
     */
    private void showEmptyOrLoaded() {
        if (null == communityBiz) {
            updateStatus(Status.LOAD_FAILED);
        } else {
            updateStatus(Status.LOAD_FINISHED);
        }
    }

    @Override
    public void bindView() {
        loadCachedCommunityBiz();
    }

    @Override
    public View newView() {
        contentView = inflater.inflate(R.layout.launchpad_navigator_temp_view, null);
        imageView = (NetworkImageView) contentView.findViewById(R.id.imageview);
        imageView.setOnClickListener(clickListener);
        // The height depends on the real width, so the image is sized in the first layout pass
        // that reports a positive width, and the listener then removes itself. Example: a width of
        // 1080 with 30px padding on each side gives w = 1020 and h = 340.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView.getWidth() > 0) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int w = contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight();
                    int h = w / 3;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                    imageView.setLayoutParams(layoutParams);
                }
            }
        });
        return contentView;
    }

    @Override
    public void onDestroy() {
        contentView = null;
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        FindCommunityBizForAppRestResponse homeBannerResponse = (FindCommunityBizForAppRestResponse) response;
        // A null entry makes bindCommunityBiz(true) report EMPTY, which hides the view by default.
        // The result is then cached under the same key that loadCachedCommunityBiz reads.
        communityBiz = homeBannerResponse.getResponse();
        bindCommunityBiz(true);
        CommunityBizCache.deleteOldThenInsertNew(activity, request.getApiKey(), communityBiz);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errDesc) {
        showEmptyOrLoaded();
        ELog.logToFile(NavigatorTempView.class.getSimpleName(), request.getApi() + " error:" + error + "\nerrDesc:"+errDesc, null);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                showEmptyOrLoaded();
                ELog.logToFile(NavigatorTempView.class.getSimpleName(), request.getApi() + " request quit!!!", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateData() {
        super.updateData();
        requestCommunityBiz();
    }

    /**
     * With isNeedUpdateStatus false, as on the cache path, a missing entry leaves the status
     * untouched until the network responds.
     */
    private void bindCommunityBiz(boolean isNeedUpdateStatus) {
        if (null != communityBiz) {
            RequestManager.applyPortrait(imageView, R.drawable.default_bg, communityBiz.getLogoUrl());
            updateStatus(Status.LOAD_FINISHED);
        } else {
            if (isNeedUpdateStatus) {
                updateStatus(Status.EMPTY);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadCachedCommunityBiz() {
        // A request is built only for its API key, so the cache lookup uses the same key that the
        // response is later saved under.
        communityBiz = CommunityBizCache.get(activity, buildRequest().getApiKey());
        bindCommunityBiz(false);
        requestCommunityBiz();
    }

    private FindCommunityBizForAppRequest buildRequest() {
        FindCommunityBizForAppCommand cmd  = new FindCommunityBizForAppCommand();
        // The community id is read when the request is built, so each request targets the
        // community that is current at that moment.
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        return new FindCommunityBizForAppRequest(activity, cmd);
    }
}
