/*
 * Lists the attachments of one activity in a RecyclerView inside a pull-to-refresh and load-more
 * layout, with cursor paging. The list comes either pre-fetched as response JSON in the intent or
 * from the server through ActivityRequestManager, and a null page anchor means the first page.
 * onRestComplete is the single place where pages are merged: it clears the shared list when the
 * request was for the first page, appends the new items and keeps the next anchor, and the adapter
 * shows that same list. The REST state and error callbacks close the refresh indicators and choose
 * among the empty, error and no-network views.
 */
package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.activity.ActivityRequestManager;
import com.taltevo.android.modual.activity.adapter.ActivityAttachmentsAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.activity.ListActivityAttachmentsRequest;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityAttachmentDTO;
import com.taltevo.rest.activity.ListActivityAttachmentsCommand;
import com.taltevo.rest.activity.ListActivityAttachmentsResponse;
import com.taltevo.rest.activity.ListActivityAttachmentsRestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ActivityAttachmentsActivity extends BaseFragmentActivity implements RestCallback,
        OnRefreshLoadMoreListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private UiProgress progressView;
    private ActivityAttachmentsAdapter adapter;
    /**
     * This list is shared with the adapter, so changing it and then calling notifyDataSetChanged
     * is how the screen is updated.
     */
    private List<ActivityAttachmentDTO> attachments = new ArrayList<>();
    private Long activityId;
    /**
     * The cursor sent with the next request. Null asks for the first page, and a null next anchor
     * in a response means there are no more pages.
     */
    private Long pageAnchor;
    private ActivityRequestManager requestManager;
    private boolean hasMore;
    private ListActivityAttachmentsResponse attachmentsResponse;

    /**
     * Router entry: a missing activityId becomes 0, which onCreate handles by fetching with that
     * id or, when the list is pre-fetched, by turning refresh off.
     */
    @Router(value = {"activity/attachment"}, stringParams = {"displayName"}, longParams = {"activityId"})
    public static void actionActivity(Context context, Bundle bundle) {
        long activityId = bundle.getLong("activityId", 0);
        String displayName = bundle.getString("displayName");
        actionActivity(context, activityId, displayName);
    }

    /**
     * Must run after initViews, because that is where refreshLayout is looked up.
     */
    private void redirectToMainIfNeeded() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * The progress view starts in the loading state and stays there until a preloaded list or the
     * first response changes it.
     */
    private void initViews() {
        if (!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressView = new UiProgress(this, null);
        progressView.attach((ViewGroup) findViewById(R.id.layout_container), null);
        progressView.loading();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, ContextCompat.getDrawable(this, R.drawable
                .layer_list_divider_with_margin_xl_c107), false));
        recyclerView.setHasFixedSize(true);
        // The adapter receives the attachments list itself, not a copy of it.
        adapter = new ActivityAttachmentsAdapter(this, attachments);
        recyclerView.setAdapter(adapter);
    }

    private void parseArguments() {
        // A missing extra becomes 0.
        activityId = getIntent().getLongExtra("activityId", 0L);
        String attachmentsResponseJson = getIntent().getStringExtra
                ("attachments_response_json");
        if (!Utils.isNullString(attachmentsResponseJson)) {
            try {
                attachmentsResponse = GsonHelper.fromJson(attachmentsResponseJson, ListActivityAttachmentsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);

        parseArguments();
        initViews();
        redirectToMainIfNeeded();

        requestManager = new ActivityRequestManager(this);
        // A preloaded response is shown without a network call, and its next anchor carries on the
        // paging.
        if (attachmentsResponse != null) {
            pageAnchor = attachmentsResponse.getNextPageAnchor();
            if (attachmentsResponse.getAttachments() != null) {
                attachments.addAll(attachmentsResponse.getAttachments());
            }
            adapter.notifyDataSetChanged();

            if (CollectionUtils.isNotEmpty(attachments)) {
                progressView.loadingSuccess();
            } else {
                progressView.loadingSuccessButEmpty();
            }

            // Paging needs a real activity id. Without one, pull-to-refresh is turned off and the
            // preloaded list is the whole content.
            if (activityId != null &&
                    activityId > 0) {
                hasMore = pageAnchor != null;
                if (hasMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                refreshLayout.setEnabled(false);
                refreshLayout.finishLoadMore();
            }
        } else {
            // No preloaded data, so the first page is requested with a null anchor.
            requestManager.listActivityAttachments(activityId, pageAnchor, this);
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the anchor kept by the last response.
        requestManager.listActivityAttachments(activityId, pageAnchor, this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the anchor makes onRestComplete clear the list before it adds the new first
        // page.
        pageAnchor = null;
        requestManager.listActivityAttachments(activityId, pageAnchor, this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        refreshLayout.finishRefresh();
        ListActivityAttachmentsResponse attachmentsResponse = ((ListActivityAttachmentsRestResponse) response).getResponse();
        // The anchor is read from the request's command, not from the response, to tell a
        // first-page load from a next-page load. Refresh sends null, so the old items are dropped.
        // Load-more sends the stored anchor, so new items are appended. The casts assume that only
        // ListActivityAttachmentsRequest reports to this callback.
        Long responsePageAnchor = ((ListActivityAttachmentsCommand) ((ListActivityAttachmentsRequest) request).getCommand()).getPageAnchor();
        //为空则清空集合
        if (responsePageAnchor == null) {
            attachments.clear();
        }
        // When the response or its list is null, pageAnchor keeps its old value, so hasMore below
        // follows the previous page.
        if (attachmentsResponse != null && attachmentsResponse.getAttachments() != null) {
            pageAnchor = attachmentsResponse.getNextPageAnchor();
            attachments.addAll(attachmentsResponse.getAttachments());
            adapter.notifyDataSetChanged();
        }

        if (attachments.size() == 0) {
            progressView.loadingSuccessButEmpty();
        } else {
            progressView.loadingSuccess();
        }

        // For example, a next anchor of 42 keeps load-more on. A null anchor tells the layout that
        // there is no more data.
        hasMore = pageAnchor != null;
        if (hasMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        // Returning true marks the response as handled.
        return true;
    }

    /**
     * Both indicators are stopped because the failed call may have come from either a refresh or a
     * load-more.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressView.error();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                refreshLayout.finishRefresh();
                break;

            // On QUIT an empty list shows the empty view when the device is online and the
            // no-network view when it is offline. A list that already has items is left as it is.
            case QUIT:
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (attachments.size() == 0) {
                    if (TaltevoApp.getNetHelper().isConnected()) {
                        progressView.loadingSuccessButEmpty();
                    } else {
                        progressView.networkNo();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 跳转入口
     */
    public static void actionActivity(Context context, Long activityId, String displayName) {
        // Forwards to the four-argument overload with an empty response JSON.
        actionActivity(context, activityId, "", displayName);
    }

    /**
     * @param attachmentsResponseJson ListActivityAttachmentsResponse
     */
    public static void actionActivity(Context context, Long activityId, String
            attachmentsResponseJson, String displayName) {
        // The extra keys must match the ones parseArguments and the router entry read.
        Intent intent = new Intent();
        intent.setClass(context, ActivityAttachmentsActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("attachments_response_json", attachmentsResponseJson);
        intent.putExtra("displayName", displayName);
        context.startActivity(intent);
    }

}
