/*
 * Lists attachments that are either passed in as JSON or fetched page by page with
 * ListAttachmentsRequest for an owner id. A passed-in list is shown as it is, with refresh turned
 * off. Between requests pageAnchor holds the server's next-page anchor: refresh clears it so the
 * response replaces the list, and load-more keeps it so the response is appended. The three
 * RestCallback methods close the refresh and load-more indicators and move UiProgress between its
 * loading, content, empty, error and no-network states. The router entry sends businessType 0 to
 * an activity attachment route and any other value to this screen.
 */
package com.taltevo.android.vendor.modual.attachment;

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
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.attachment.adater.AttachmentsAdapter;
import com.taltevo.android.vendor.modual.attachment.rest.ListAttachmentsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.AttachmentDTO;
import com.taltevo.rest.yellowPage.ListAttachmentsCommand;
import com.taltevo.rest.yellowPage.ListAttachmentsResponse;
import com.taltevo.rest.yellowPage.ListAttachmentsRestResponse;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 附件列表页
 */
public class AttachmentListActivity extends BaseFragmentActivity implements RestCallback, OnRefreshLoadMoreListener {
    private Context context;
    /**
     * Recomputed after each successful response from whether a next-page anchor came back.
     */
    private boolean hasMore;
    /**
     * null asks the server for the first page.
     */
    private Long pageAnchor;
    private Integer pageSize = 20;
    //元数据
    private List<AttachmentDTO> attachments = new ArrayList<>();
    private Long ownerId;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private UiProgress progress;
    private AttachmentsAdapter adapter;

    public static void actionActivity(Context context,Long ownerId,String displayName) {
        Intent intent = new Intent();
        intent.setClass(context, AttachmentListActivity.class);
        intent.putExtra("ownerId",ownerId);
        intent.putExtra("displayName",displayName);
        context.startActivity(intent);
    }

    /**
     * This list is shown without any network request, because onCreate loads only when attachments
     * is empty.
     */
    public static void actionActivity(Context context,List<AttachmentDTO> attachments) {
        Intent intent = new Intent();
        intent.setClass(context, AttachmentListActivity.class);
        intent.putExtra("attachmentList", GsonHelper.toJson(attachments));
        context.startActivity(intent);
    }

    @Router(value = "attachment/detail",longParams = {"ownerId","businessType"},stringParams = {"displayName"})
    public static void actionActivity(Context context,Bundle bundle) {
        // Router parameters come in as longs, and a missing key reads as -1. A missing
        // businessType therefore takes the else branch with owner id -1, which loadData sends as a
        // null owner.
        int businessType = (int) bundle.getLong("businessType",-1);
        long ownerId = bundle.getLong("ownerId",-1);
        String displayName = bundle.getString("displayName");

        if(businessType == 0){
            String url = "zl://activity/attachment?activityId=" + ownerId;
            if(!Utils.isNullString(displayName)){
                url += "&displayName=" + displayName;
            }
            com.taltevo.android.router.Router.open(context,url);
        } else {
            actionActivity(context,Long.valueOf(ownerId),displayName);
        }


    }

    private void setListeners(){
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void loadData() {
        ListAttachmentsCommand command = new ListAttachmentsCommand();

        // Ids that are zero or below, such as the -1 default, are sent as a null owner.
        if(ownerId > 0){
            command.setOwnerId(ownerId);
        } else {
            command.setOwnerId(null);
        }
        command.setPageAnchor(pageAnchor);
        command.setPageSize(pageSize);
        ListAttachmentsRequest request = new ListAttachmentsRequest(context, command);
        request.setRestCallback(this);
        request.setId(0);
        executeRequest(request.call());
    }

    private void initViews(){
        if(!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // UiProgress is attached to the layout container and starts in the loading state until a
        // response or a passed-in list replaces it.
        progress = new UiProgress(this, null);
        progress.attach((ViewGroup) findViewById(R.id.layout_container), null);
        progress.loading();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(this, R.drawable.layer_list_divider_with_margin_xl_c107), false));
        recyclerView.setHasFixedSize(true);

        //初始化adapter
        adapter = new AttachmentsAdapter(this, attachments);
        recyclerView.setAdapter(adapter);
    }


    private void parseArguments(){
        ownerId = getIntent().getLongExtra("ownerId",-1);
        String attachmentsJson = getIntent().getStringExtra("attachmentList");
        if(!Utils.isNullString(attachmentsJson)) {
            // The passed-in list replaces attachments only when it is non-empty. A missing or
            // empty list leaves attachments empty, and onCreate then loads from the network.
            List<AttachmentDTO> attachmentDTOS = (List<AttachmentDTO>) GsonHelper.fromJson(attachmentsJson,new TypeToken<List<AttachmentDTO>>(){}.getType());
            if(CollectionUtils.isNotEmpty(attachmentDTOS)){
                attachments.clear();
                attachments.addAll(attachmentDTOS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        context = this;
        parseArguments();
        initViews();
        setListeners();

        if (CollectionUtils.isNotEmpty(attachments)) {
            // A list passed in through the intent cannot be refreshed, since there is no owner to
            // query.
            refreshLayout.setEnabled(false);
            adapter.notifyDataSetChanged();
            progress.loadingSuccess();
        } else {
            loadData();
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The current pageAnchor is kept, so the request fetches the next page.
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the anchor makes the request fetch the first page and the response replace the
        // list.
        pageAnchor = null;
        loadData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        refreshLayout.finishRefresh();
        ListAttachmentsRestResponse restResponse = (ListAttachmentsRestResponse) response;
        ListAttachmentsResponse listAttachmentsRes = restResponse.getResponse();
        ListAttachmentsCommand commandRequest = (ListAttachmentsCommand) ((ListAttachmentsRequest) request).getCommand();

        // The anchor of the request that produced this response decides between replacing and
        // appending, not the current field. A first-page response clears the list even if another
        // page is in flight.
        if (commandRequest.getPageAnchor() == null) {
            //刷新
            attachments.clear();
        }

        // The anchor moves on only when the response has an attachment list; otherwise the
        // previous anchor and items stay.
        if(null != listAttachmentsRes && null != listAttachmentsRes.getAttachments()) {
            pageAnchor = listAttachmentsRes.getNextPageAnchor();
            attachments.addAll(listAttachmentsRes.getAttachments());
            adapter.notifyDataSetChanged();
        }

        if (attachments.size() == 0) {
            progress.loadingSuccessButEmpty();
        } else {
            progress.loadingSuccess();
        }

        // A null next anchor marks the last page, and load-more then shows its no-more-data
        // footer.
        hasMore = (pageAnchor != null);
        if (!hasMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Both indicators are closed, because the failed request may have been a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progress.error();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // DONE only closes the refresh. QUIT closes both indicators and, when the list is empty,
        // shows the no-network state if there is no connection and the empty state otherwise.
        switch (state) {
            case DONE: {
                refreshLayout.finishRefresh();
            }
            break;
            case QUIT: {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (attachments.size() == 0) {
                    if (!TaltevoApp.getNetHelper().isConnected()) {
                        progress.networkNo();
                    } else {
                        progress.loadingSuccessButEmpty();
                    }
                }
            }
            break;
        }
    }

}
