/*
 * Shows the colleague-circle workbench card: a title, up to three avatars, an unread badge and a
 * button to write a post. getView binds the views, hides the card, computes the cache key, draws
 * any cached DashboardResponse at once and then requests a fresh one. onRestComplete writes the
 * reply to OAAssociatesCardCache and redraws it through showDashboard. A badge counter event from
 * EventBus triggers the same reload, and destroy unregisters from EventBus and cancels pending
 * requests. Tapping the card opens the main colleague-circle screen and tapping the add view opens
 * the post editor, both for the current org and appId.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.cache.OAAssociatesCardCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.event.OAAssociatesCaredEvent;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.rest.DashboardRequest;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.GetUserBadgeCounterEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.associates.activity.OAAssocaitesEditDynamicActivity;
import com.taltevo.android.oa.associates.activity.OAAssociatesMainActivity;
import com.taltevo.android.oa.base.utils.UnreadMsgUtils;
import com.taltevo.android.oa.base.view.MsgView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.message.rest.messaging.BadgeType;
import com.taltevo.officeauto.rest.enterprisemoment.DashboardCommand;
import com.taltevo.officeauto.rest.enterprisemoment.DashboardResponse;
import com.taltevo.officeauto.rest.officeauto.enterprisemoment.EnterprisemomentDashboardRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * desc：工作台卡片-同事圈
 */
public class OAAssociatesContentView extends BaseContentView implements RestCallback {
    /**
     * The whole card is clickable; see bindClickListeners.
     */
    private View rootView;
    private CardView cardView;
    private TextView titleView, addAssociatesView;
    private ImageView arrowView;
    private CircleImageView avatarView1, avatarView2, avatarView3;
    /**
     * The three avatar views in display order, filled by index in showDashboard.
     */
    private CircleImageView[] avatarViews;
    private MsgView msgTipView;
    /**
     * Key the dashboard response is cached under; set by initArgs through buildApiKey.
     */
    private String cacheKey;
    /**
     * Sent with every dashboard request and screen launch; read from the bundle's appId entry and
     * 0 until then.
     */
    private long appId;

    public OAAssociatesContentView(Context context, Bundle bundle, LayoutInflater inflater) {
        super(context, bundle, inflater);

        // Transparent background and no divider, so only the CardView's own styling shows.
        this.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
        this.showDivider = false;
    }

    /**
     * Builds a dashboard request for the current org and appId only to read its api key; the
     * request is never sent.
     */
    private String buildApiKey() {
        DashboardCommand cmd = new DashboardCommand();
        cmd.setOrganizationId(WorkbenchHelper.getOrgId());
        cmd.setAppId(appId);
        DashboardRequest request = new DashboardRequest(context, cmd);
        return request.getApiKey();
    }

    /**
     * A cache hit draws the cached data and shows the card at once; a miss keeps it hidden until
     * the network reply.
     */
    private void loadFromCache() {
        DashboardResponse response = OAAssociatesCardCache.query(context, cacheKey);
        if (response != null) {
            showDashboard(response);
            listener.onViewShowed();
        } else {
            listener.onViewHided();
        }
    }

    private void bindClickListeners() {
        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                OAAssociatesMainActivity.actionActivity(context, WorkbenchHelper.getOrgId(), appId);
            }
        });
        addAssociatesView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                OAAssocaitesEditDynamicActivity.actionActivity(context, WorkbenchHelper.getOrgId(), appId);
            }
        });
    }

    private void initArgs() {
        cacheKey = buildApiKey();
        if (bundle != null) {
            // Keeps the current appId when the bundle has no such entry.
            appId = bundle.getLong("appId", appId);
        }
    }

    private void tintAddIcon() {
        // mutate gives this view its own drawable state, so the tint does not recolor other uses
        // of the same resource.
        Drawable drawable = context.getResources().getDrawable(R.drawable.colleague_circle_workplatform_write_icon).mutate();
        TintUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.sdk_color_theme));
        // setCompoundDrawables draws with the bounds as given, so they must be set before it.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addAssociatesView.setCompoundDrawables(drawable, null, null, null);
        addAssociatesView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4.0f));
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RestRequestManager.cancelAll(this);
    }

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.launchpad_cardextension_oa_assocaites, null);
        cardView = rootView.findViewById(R.id.cardview);
        titleView = rootView.findViewById(R.id.tv_title);
        addAssociatesView = rootView.findViewById(R.id.tv_add_associates);
        avatarView1 = rootView.findViewById(R.id.civ_user_avator_1);
        avatarView2 = rootView.findViewById(R.id.civ_user_avator_2);
        avatarView3 = rootView.findViewById(R.id.civ_user_avator_3);
        msgTipView = rootView.findViewById(R.id.msg_tip_num);
        arrowView = rootView.findViewById(R.id.iv_arrow);
        tintAddIcon();

        avatarViews = new CircleImageView[]{avatarView1, avatarView2, avatarView3};

        // The card starts hidden; a cache hit or the network reply shows it.
        listener.onViewHided();

        // initArgs must run before the loads so the cache key and appId are set; cached data draws
        // first and the network reply later overwrites it.
        initArgs();
        bindClickListeners();
        loadFromCache();
        refresh();

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Subscribe
    public void getOAAssociatesCardEvent(OAAssociatesCaredEvent event) {
    }

    @Subscribe
    public void getGetUserBadgeCounterEvent(GetUserBadgeCounterEvent event) {
        // Any badge counter event reloads the dashboard.
        refresh();
    }


    @Override
    public void refresh() {
        loadDashboard();
    }

    @Override
    public void updateAppearanceStyle(int style) {
        // Style 1 gives a white card with a dark title and 0.5dp elevation; any other value gives
        // a flat transparent card with white title and arrow.
        if (style != 1) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            arrowView.setImageDrawable(TintUtils.tintDrawable(arrowView.getDrawable(), ContextCompat.getColor(context, R.color.white)));
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            cardView.setElevation(0);
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_black_light));
            arrowView.setImageDrawable(TintUtils.tintDrawable(arrowView.getDrawable(), ContextCompat.getColor(context, R.color.sdk_color_106)));
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            cardView.setElevation(DensityUtils.dp2px(context, 0.5f));
        }
    }

    private void loadDashboard() {
        DashboardCommand cmd = new DashboardCommand();
        cmd.setOrganizationId(WorkbenchHelper.getOrgId());
        cmd.setAppId(appId);
        RestRequestBase request = new DashboardRequest(context, cmd);
        request.setRestCallback(this);
        // Tagged with this view so destroy can cancel it.
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response instanceof EnterprisemomentDashboardRestResponse) {
            DashboardResponse dashboardResp = ((EnterprisemomentDashboardRestResponse) response).getResponse();

            // The cache is written before the null check, so a null body is written as well.
            OAAssociatesCardCache.update(context, cacheKey, dashboardResp);

            if (dashboardResp != null) {
                showDashboard(dashboardResp);
                listener.onViewShowed();
            } else {
                listener.onViewHided();
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int httpCode, String errMsg) {
        // Errors change nothing; the card keeps what the cache or an earlier reply drew.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    private void showDashboard(DashboardResponse response) {
        if (response == null) {
            return;
        }
        // A null list becomes empty, which hides all three avatars.
        List<String> avatarURL = response.getAvatarUrls() == null ? new ArrayList<>() : response.getAvatarUrls();
        Integer unreadCount = response.getBadgeType();
        String title = response.getContent() == null ? "" : response.getContent();
        Integer countNum = response.getCountNum() == null ? 0 : response.getCountNum();

        titleView.setText(title);
        // Reverses in place, so the last URL fills the first view: [a, b, c, d] shows d, c, b.
        Collections.reverse(avatarURL);

        // Resets the count first so a spot badge never carries an old number.
        UnreadMsgUtils.show(msgTipView, 0);
        // Spot type shows the badge without a number; number type shows countNum only above 0;
        // null or any other type hides it while keeping its space.
        if (unreadCount == null) {
            msgTipView.setVisibility(View.INVISIBLE);
        } else if (BadgeType.SPOT_TYPE.getCode().equals(unreadCount)) {
            msgTipView.setVisibility(View.VISIBLE);
        } else if (BadgeType.NUMBER_TYPE.getCode().equals(unreadCount)) {
            if (countNum > 0) {
                UnreadMsgUtils.show(msgTipView, countNum);
                msgTipView.setVisibility(View.VISIBLE);
            } else {
                msgTipView.setVisibility(View.INVISIBLE);
            }
        } else {
            msgTipView.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < avatarViews.length; i++) {
            CircleImageView contentView = avatarViews[i];
            // Views past the end of the list leave the layout; a null URL is passed on as an empty
            // string.
            if (avatarURL.size() <= i) {
                contentView.setVisibility(View.GONE);
            } else {
                String avatarUrl = avatarURL.get(i) == null ? "" : avatarURL.get(i);
                RequestManager.applyPortrait(contentView, R.drawable.user_avatar_icon, avatarUrl);
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }


}
