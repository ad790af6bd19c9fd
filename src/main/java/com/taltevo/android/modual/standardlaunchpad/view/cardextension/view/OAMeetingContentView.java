/*
 * Shows the signed-in user's unfinished meetings as a list inside a launchpad card, and keeps the
 * card hidden unless there is at least one meeting. getView builds the list, hides the card, wires
 * item clicks to the meeting detail screen, starts the first load and subscribes to EventBus so
 * that badge-counter events reload the list. Each load sends one REST request tagged with this
 * view, and onRestComplete either fills the adapter and shows the card or hides it. destroy undoes
 * the subscription and cancels outstanding requests under the same tag.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.adapter.OAMeetingContentAdapter;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.rest.ListMyUnfinishedMeetingsRequest;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.GetUserBadgeCounterEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.meeting.activity.OAMeetingDetailActivity;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.officeauto.rest.meeting.MeetingDashboardDTO;
import com.taltevo.officeauto.rest.meeting.reservation.ListMyUnfinishedMeetingCommand;
import com.taltevo.officeauto.rest.officeauto.meeting.MeetingListMyUnfinishedMeetingsRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的会议
 */

public class OAMeetingContentView extends BaseContentView implements RestCallback {

    private RecyclerView recyclerView;
    private OAMeetingContentAdapter adapter;
    private View rootView;

    public OAMeetingContentView(Context context, Bundle extras, LayoutInflater inflater) {
        super(context, extras, inflater);

        // The card background is made transparent; the inherited colour field is set in the
        // constructor, before getView runs.
        backgroundColor = ContextCompat.getColor(this.context, android.R.color.transparent);
        //设置自动刷新
        autoRefresh = false;
    }

    @Override
    public View getView() {

        rootView = inflater.inflate(R.layout.launchpad_cardextension_oa_meeting, null);

        recyclerView = rootView.findViewById(R.id.rv_list);
        // With nested scrolling off, the list does not scroll on its own and moves with whatever
        // scrolling container holds the card.
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 1, ContextCompat.getDrawable(context, R.drawable.launchpad_cardextension_oameeting_divider), false);
        // The divider height is given in dp and converted to pixels, e.g. 1 dp becomes 3 px on a
        // density-3 screen.
        itemDecoration.setHeight(DensityUtils.dp2px(context, 1));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OAMeetingContentAdapter(inflater);
        recyclerView.setAdapter(adapter);

        // The card starts hidden and is only shown once a response carries a non-empty meeting
        // list.
        listener.onViewHided();

        initViews();
        setListeners();

        refresh();

        // EventBus throws if the same subscriber registers twice, so a second getView call must
        // not register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    private void initViews() {

    }

    private void setListeners() {

        // A tap opens the meeting detail screen, passing the current organization id and the
        // tapped meeting's id as long extras.
        adapter.setOnItemClickLisenter(meetingDashboardDTO -> {
            Bundle bundle = new Bundle();
            bundle.putLong("organizationId", WorkbenchHelper.getOrgId());
            bundle.putLong("meetingReservationId", meetingDashboardDTO.getId());
            OAMeetingDetailActivity.actionActivity(context, bundle);
        });
    }

    @Override
    public void updateAppearanceStyle(int appearanceStyle) {

    }

    @Override
    public void refresh() {
        loadMeetings();
    }

    @Override
    public void destroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // This cancels every request added with this view as its tag in loadMeetings, so no
        // callback arrives after teardown.
        RestRequestManager.cancelAll(this);
    }

    /**
     * The event's contents are not read; any badge-counter change simply triggers a full reload.
     */
    @Subscribe
    public void getGetUserBadgeCounterEvent(GetUserBadgeCounterEvent event) {
        refresh();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Responses of other types are ignored, and true is returned in every case.
        if (response instanceof MeetingListMyUnfinishedMeetingsRestResponse) {
            List<MeetingDashboardDTO> list = ((MeetingListMyUnfinishedMeetingsRestResponse) response).getResponse().getDtos();
            // When the list is null or empty, the card is hidden and the adapter keeps whatever
            // data it held before.
            if (list != null && !list.isEmpty()) {
                adapter.setData(list);
                listener.onViewShowed();
            } else {
                listener.onViewHided();
            }
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors change nothing, so the card stays in its current shown or hidden state.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    private void loadMeetings() {

        ListMyUnfinishedMeetingCommand cmd = new ListMyUnfinishedMeetingCommand();
        cmd.setOrganizationId(WorkbenchHelper.getOrgId());
        // Only the first page of up to 40 unfinished meetings is requested, and no further pages
        // are loaded.
        cmd.setPageSize(40);
        ListMyUnfinishedMeetingsRequest request = new ListMyUnfinishedMeetingsRequest(context, cmd);
        request.setRestCallback(this);
        // The tag passed here is this view, which lets destroy cancel the request through
        // cancelAll.
        RestRequestManager.addRequest(request.call(), this);
    }
}
