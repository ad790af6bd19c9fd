package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.oa.UnReadEnterpriseNoticeUpdateEvent;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.GetUserBadgeCounterEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.enterprisenotice.activity.EnterpriseNoticeDetailActivity;
import com.taltevo.android.oa.enterprisenotice.rest.ListEnterpriseNoticeByUserIdRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.marqueeview.BulletinItemViewType;
import com.taltevo.android.sdk.widget.marqueeview.MarqueeView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.notice.EnterpriseNoticeDTO;
import com.taltevo.officeauto.rest.notice.ListEnterpriseNoticeCommand;
import com.taltevo.officeauto.rest.notice.MyEnterpriseNoticeDTO;
import com.taltevo.officeauto.rest.officeauto.notice.EnterpriseNoticeListEnterpriseNoticeByUserIdRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 企业公告
 */

public class OAEnterpriseNoticeContentView extends BaseContentView implements RestCallback {

    /**
     * Holds only the last non-empty result. An empty or null response hides the card but leaves
     * these entries in place.
     */
    private List<MyEnterpriseNoticeDTO> notices;

    private CardView cardView;
    private MarqueeView marqueeView;
    private int flipInterval = 2;
    private int animDuration = 1;
    private View rootView;
    /**
     * At most 100 unread notices are asked for in one request.
     */
    private int pageSize = 100; //网络请求时，编写数据量

    public OAEnterpriseNoticeContentView(Context context, Bundle extras, LayoutInflater inflater) {
        super(context, extras, inflater);
        notices = new ArrayList<>();
        backgroundColor = ContextCompat.getColor(this.context, android.R.color.transparent);
    }

    @Override
    public View getView() {

        rootView = inflater.inflate(R.layout.launchpad_cardextension_oa_enterprise_notice_2, null);
        cardView = (CardView) rootView.findViewById(R.id.cardview);
        marqueeView = (MarqueeView) rootView.findViewById(R.id.view_marquee);

        // The card starts hidden. It is shown only after onRestComplete receives a non-empty list.
        listener.onViewHided();

        initViews();
        setListeners();

        refresh();

        // getView can run more than once, and EventBus refuses to register the same subscriber
        // twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // This must run after the views are bound, because updateAppearanceStyle dereferences
        // cardView and marqueeView.
        updateAppearanceStyle(appearanceStyle);

        return rootView;
    }

    private void initViews() {

    }

    @Override
    public void updateAppearanceStyle(int appearanceStyle) {

        // Any style other than 1 gets the flat, translucent card with white text. Only style 1
        // gets the raised white card.
        if(appearanceStyle != 1){
            cardView.setCardElevation(0);
            cardView.setCardBackgroundColor(Color.parseColor("#6607A6F0"));
            marqueeView.setTextColor(ContextCompat.getColor(context, R.color.white));

        }else {
            cardView.setCardElevation(DensityUtils.dp2px(context, 1));
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            marqueeView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_104));
        }
    }

    private void loadNotices() {

        ListEnterpriseNoticeCommand cmd = new ListEnterpriseNoticeCommand();
        cmd.setOrganizationId(WorkbenchHelper.getOrgId());
        // A null offset asks for the first page. Together with onlyUnRead = 1, this returns the
        // newest unread notices, up to pageSize.
        cmd.setPageOffset(null);
        cmd.setOnlyUnRead((byte) 1);
        cmd.setPageSize(pageSize);
        ListEnterpriseNoticeByUserIdRequest request = new ListEnterpriseNoticeByUserIdRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), toString());
    }

    private void setListeners() {

        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                if (notices == null || notices.isEmpty()) {
                    return;
                }

                // The marquee index can be below zero before flipping starts, so it is clamped to
                // 0. It is then checked against the current list size.
                int currentIndex = Math.max(marqueeView.getmCurIndex(), 0);
                if (currentIndex >= notices.size()) {
                    return;
                }

                EnterpriseNoticeDTO noticeDTO = notices.get(currentIndex);
                if (noticeDTO == null) {
                    return;
                }

                Long id = noticeDTO.getId();
                if (id == null) {
                    return;
                }

                String title = noticeDTO.getTitle() == null ? context.getString(R.string.enterprise_notice) : noticeDTO.getTitle();

                EnterpriseNoticeDetailActivity.actionActivity(context, id, WorkbenchHelper.getOrgId(), title, 1L);
            }
        });

        marqueeView.setOnItemClickListener(item -> {
            if (item == null) {
                return;
            }

            // The position is the index into notices, not into the shown items, because
            // refreshMarquee keeps the original index when it skips entries.
            EnterpriseNoticeDTO noticeDTO = notices.get(item.getPosition());
            if (noticeDTO == null) {
                return;
            }

            Long id = noticeDTO.getId();
            if (id == null) {
                return;
            }

            String title = noticeDTO.getTitle() == null ? context.getString(R.string.enterprise_notice) : noticeDTO.getTitle();

            EnterpriseNoticeDetailActivity.actionActivity(context, id, WorkbenchHelper.getOrgId(), title, 1L);
        });
    }

    @Override
    public void refresh() {
        loadNotices();
    }

    @Override
    public void destroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        RestRequestManager.cancelAll(this);
    }

    /**
     * A badge-counter event reloads the unread list so the card matches the badge.
     */
    @Subscribe
    public void getGetUserBadgeCounterEvent(GetUserBadgeCounterEvent event) {
        refresh();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        List<MyEnterpriseNoticeDTO> response0 = ((EnterpriseNoticeListEnterpriseNoticeByUserIdRestResponse) response).getResponse().getDtos();
        if (response0 != null && !response0.isEmpty()) {
            notices.clear();
            notices.addAll(response0);
            refreshMarquee();
            listener.onViewShowed();
        } else {
            listener.onViewHided();
        }

        // The update event is posted even when the list is empty, so listeners also learn that
        // nothing is unread.
        try {
            String dtos = GsonHelper.toJson(response0);
            UnReadEnterpriseNoticeUpdateEvent myEvent = new UnReadEnterpriseNoticeUpdateEvent(dtos);
            EventBus.getDefault().post(myEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    private void refreshMarquee() {

        // The old items and flipping are stopped and cleared first, so a new list never mixes with
        // the previous one.
        marqueeView.stopFlipping();
        marqueeView.removeAllViews();

        if (notices == null || notices.size() == 0) {
            return;
        }

        List<MarqueeView.ItemModule> itemModules = new ArrayList<>();
        for (int i = 0; i < notices.size(); i++) {
            EnterpriseNoticeDTO bulletinDTO = notices.get(i);
            // Entries with a null or blank title are skipped, but each item keeps its index i. For
            // example, [A, untitled, C] yields items (0, A) and (2, C), so clicks still map to the
            // right notice.
            if (bulletinDTO == null
                    || Utils.isNullString(bulletinDTO.getTitle()))
                continue;
            itemModules.add(new MarqueeView.ItemModule(i, bulletinDTO.getTitle()));
        }

        marqueeView.setConfig(flipInterval, animDuration);
        marqueeView.startWithList(itemModules, BulletinItemViewType.OA_BULLETIN_ITEM_VIEW);
    }

}
