/*
 * Shows a launchpad card with a project introduction. getView inflates the card, reads the app id
 * and router URL from the bundle, then requests the introduction list for the current community,
 * and refresh sends the same request again. When the list arrives, onRestComplete puts the first
 * entry's digest and cover image on screen and tells the listener the card is shown, or hidden
 * when the list is empty. A one-shot pre-draw check then reveals the gradient and the more link
 * only when the digest wraps past four lines, and tapping more forwards to the router URL with
 * logon access control.
 */
package com.taltevo.android.vendor.custom.rongjiang;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.BaseContentView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.custom.rongjiang.rest.ListProjectIntroDuctionRequest;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangListProjectIntroductionCommand;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangListProjectIntroductionResponse;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangProjectIntroductionDTO;
import com.taltevo.rest.dingzhi.rongjiang.RongjiangListProjectIntroductionRestResponse;
import com.taltevo.rest.module.AccessControlType;

import java.util.List;

/**
 * 项目介绍
 */
public class ProjectIntroductionContenView extends BaseContentView implements RestCallback {
    /**
     * Stays zero unless the bundle carries an appId, and is sent with every request.
     */
    private long appId;

    private View rootView;
    private NetworkImageView pictureView;
    private TextView contentTextView;
    private View gradientView;
    private TextView moreTextView;

    private DingzhiRongjiangProjectIntroductionDTO introduction;
    /**
     * Target of the more link: empty when the bundle lacks a router entry, and null when there is
     * no bundle at all.
     */
    private String routerUrl;

    public ProjectIntroductionContenView(Context context, Bundle bundle, LayoutInflater inflater) {
        super(context, bundle, inflater);
    }

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.launchpad_cardextension_project_introduction, null);
        pictureView = (NetworkImageView) rootView.findViewById(R.id.iv_project_introduction_picture);
        contentTextView = (TextView) rootView.findViewById(R.id.tv_project_introduction_content);
        gradientView = rootView.findViewById(R.id.view_project_introduction_gradient);
        moreTextView = (TextView) rootView.findViewById(R.id.tv_project_introduction_more);

        // Arguments are read before the request so that the command carries the bundle's app id
        // rather than zero.
        readArguments();
        requestIntroduction();
        moreTextView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Ignores the tap when no router URL was supplied, so a card without one has an
                // inert more link.
                if (!Utils.isNullString(routerUrl)) {
                    ModuleDispatchingController.forward(context, AccessControlType.LOGON.getCode(), routerUrl);
                }
            }
        });
        return rootView;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Other response types are ignored, and a null body leaves the card untouched without
        // calling the listener.
        if (response instanceof RongjiangListProjectIntroductionRestResponse) {
            DingzhiRongjiangListProjectIntroductionResponse responses = ((RongjiangListProjectIntroductionRestResponse) response).getResponse();
            if (responses != null) {
                List<DingzhiRongjiangProjectIntroductionDTO> dtoList = responses.getDtos();
                if (dtoList != null && dtoList.size() > 0) {
                    listener.onViewShowed();
                    // Only the first entry is displayed; any further entries are ignored.
                    introduction = dtoList.get(0);
                    contentTextView.setText(introduction.getDigest());
                    RequestManager.applyPortrait(pictureView, introduction.getCoverUrl());

                    // The line count is known only after layout, so the check waits for the text
                    // view's next draw pass.
                    contentTextView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {

                                @Override
                                public boolean onPreDraw() {
                                    try {
                                        // No layout yet: this frame draws and the check runs
                                        // again on the next pass.
                                        if (contentTextView.getLayout() == null) {
                                            return true;
                                        }
                                        // More than four lines shows the fade and the link, so a
                                        // six-line digest shows both, while a three- or four-line
                                        // digest hides both.
                                        if (contentTextView.getLayout().getLineCount() > 4) {
                                            gradientView.setVisibility(View.VISIBLE);
                                            moreTextView.setVisibility(View.VISIBLE);
                                        } else {
                                            moreTextView.setVisibility(View.GONE);
                                            gradientView.setVisibility(View.GONE);
                                        }
                                        // 移除监听，防止此方法被重复调用
                                        contentTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    } catch (Exception e) {

                                    }

                                    // Returning false cancels this frame, so the changed
                                    // visibility is drawn in a fresh pass instead of with the old
                                    // state.
                                    return false;
                                }
                            });
                } else {
                    // An empty or null list hides the card.
                    listener.onViewHided();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    @Override
    public void updateAppearanceStyle(int styleType) {

    }

    @Override
    public void refresh() {
        requestIntroduction();
    }

    private void requestIntroduction() {
        DingzhiRongjiangListProjectIntroductionCommand cmd = new DingzhiRongjiangListProjectIntroductionCommand();
        cmd.setAppId(appId);
        // The project is the currently selected community, and the namespace comes from the app's
        // base config.
        cmd.setProjectId(CommunityHelper.getCommunityId());
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());

        ListProjectIntroDuctionRequest request = new ListProjectIntroDuctionRequest(context, cmd);
        request.setRestCallback(this);
        // The callback is set on the request and this view is also passed to the manager; the
        // results come back to onRestComplete.
        RestRequestManager.addRequest(request.call(), this);
    }

    private void readArguments() {
        if (bundle != null) {
            appId = bundle.getLong("appId", appId);
            // Defaults to an empty string when the key is missing, and appId keeps its current
            // value in that case.
            routerUrl = bundle.getString("router", "");
        }
    }

    @Override
    public void destroy() {
        // do nothing
    }
}
