/*
 * Lists the broadcasts of one group as an activity, loading pages by anchor as the user scrolls to
 * the end. onCreate lays out the list, scroll listener, adapter and UiProgress, wires item taps,
 * then reads the intent extras and requests the first page. Tapping an item opens its detail with
 * request code 1, and a successful return reloads from the start. A send menu appears only when
 * the intent marks the group as sendable. Retries, a NewBroadcastEvent and that return each reset
 * the anchor to null, so the next reply replaces the list instead of adding to it.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.group.NewBroadcastEvent;
import com.taltevo.android.group.adapter.BroadcastAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.group.ListBroadcastsRequest;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.OnRecyclerItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.BroadcastDTO;
import com.taltevo.rest.group.BroadcastOwnerType;
import com.taltevo.rest.group.ListBroadcastsCommand;
import com.taltevo.rest.group.ListBroadcastsResponse;
import com.taltevo.rest.group.ListBroadcastsRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadcastActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {

    private FrameLayout frameRoot;
    private RecyclerView recyclerView;
    private BroadcastAdapter adapter;

    private Long groupId;
    /**
     * Read from the intent in loadData; onCreateOptionsMenu uses it to decide whether to show the
     * send item.
     */
    private boolean sendable;

    /**
     * Last visible adapter position, updated on every scroll and compared against the item count
     * when scrolling stops.
     */
    private int lastVisiblePosition;

    /**
     * Set when a scroll-triggered page request starts and cleared in onRestStateChanged, so only
     * one such request runs at a time.
     */
    private boolean loadingMore;

    /**
     * Shared by reference with BroadcastAdapter, and also read by the click listener by position.
     */
    private List<BroadcastDTO> broadcasts = new ArrayList<>();
    private UiProgress uiProgress;

    /**
     * 分页锚点
     */
    private Long pageAnchor = null ;

    /**
     * groupId is stored as a Serializable extra and read back with getSerializableExtra; detailUrl
     * goes under "data" and is passed on to each detail screen.
     */
    public static void actionActivity(Context context, Long groupId, boolean sendable, String detailUrl) {
        Intent intent = new Intent(context, BroadcastActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("sendable", sendable);
        intent.putExtra("data", detailUrl);
        context.startActivity(intent);
    }


    private void initListener() {
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The layout position indexes broadcasts directly, because the adapter was built
                // on this same list.
                int position = vh.getLayoutPosition();
                BroadcastDTO broadcast = broadcasts.get(position);
                // Request code 1 makes onActivityResult reload the list when the detail screen
                // returns RESULT_OK.
                BroadcastDetailActivity.actionActivityForResult(BroadcastActivity.this, broadcast.getBroadcastToken(), getIntent().getStringExtra("data"),1);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }


        });
    }

    private void loadData() {
        Intent intent = getIntent();
        this.groupId = (Long) intent.getSerializableExtra("group_id");
        this.sendable = intent.getBooleanExtra("sendable", false);
        // The first call runs with pageAnchor still null, so the reply fills an empty list.
        requestBroadcasts(groupId, BroadcastOwnerType.GROUP.getCode());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen resets the anchor and reloads page one.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            BroadcastActivity.this.pageAnchor = null;
            requestBroadcasts(groupId,BroadcastOwnerType.GROUP.getCode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the next call looks up views in it.
        setContentView(R.layout.activity_broadcast);
        // Builds the list, paging listener, adapter and UiProgress; initListener needs
        // recyclerView from this step.
        redirectToMainIfNeeded();
        initListener();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Relies on loadData having read sendable during onCreate.
        if (sendable) {
            getMenuInflater().inflate(R.menu.menu_broadcast, menu);
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBroadcastEvent(NewBroadcastEvent event) {
        // A new broadcast resets paging so the reply replaces the list from the first page.
        pageAnchor = null;
        requestBroadcasts(groupId, BroadcastOwnerType.GROUP.getCode());
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_action_send_broadcast) {
            // Opens the send screen for this group.
            SendBroadcastActivity.actionActivity(this, groupId);
            return true;
        }
        return super.onOptionsItemMildSelected(menuItem);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // No request id is checked, because every request from this activity is a broadcast list
        // request.
        ListBroadcastsResponse cmdResponse = ((ListBroadcastsRestResponse) response).getResponse();
        // A null or 0 anchor means the reply is a first page, so earlier items are dropped.
        if (this.pageAnchor == null || 0L == pageAnchor) {
            broadcasts.clear();
        }

        if(CollectionUtils.isNotEmpty(cmdResponse.getBroadcasts())){
            List<BroadcastDTO> list = cmdResponse.getBroadcasts();
            broadcasts.addAll(list);
        }else if (broadcasts.isEmpty()){
            // A reply with no broadcasts while none are loaded hides the list and shows the empty
            // placeholder.
            recyclerView.setVisibility(View.GONE);
            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,getString(R.string.club_no_broadcast), null);
        }
        // Stored after the items are merged; null marks the last page and stops scroll-triggered
        // loading through the adapter flag.
        pageAnchor = cmdResponse.getNextPageAnchor();
        adapter.setStopLoadingMore(pageAnchor == null ? true : false);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, s, getString(R.string.retry));
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                // Every request ends in DONE (answer or error) or QUIT (no answer).
                loadingMore = false;
                uiProgress.loadingSuccess();
                break;
            case QUIT:
                loadingMore = false;
                uiProgress.networkblocked();
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // A retry always starts over from the first page.
        BroadcastActivity.this.pageAnchor = null;
        requestBroadcasts(groupId, BroadcastOwnerType.GROUP.getCode());
    }

    @Override
    public void todoAfterNetworkBlocked() {
        BroadcastActivity.this.pageAnchor = null;
        requestBroadcasts(groupId, BroadcastOwnerType.GROUP.getCode());
    }

    private void redirectToMainIfNeeded() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(BroadcastActivity.this, R.drawable.divider));
        itemDecoration.setHeight(1);

        recyclerView.addItemDecoration(itemDecoration);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Loads the next page when scrolling stops on the last item. With 20 items and
        // lastVisiblePosition 19, 19 + 1 equals 20, so a request starts unless the adapter has
        // stopped paging or one is already running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition +1 == adapter.getItemCount() && !adapter.isStopLoadingMore() && !loadingMore){
                    // Set before the request so further idle events cannot start a second one
                    // before onRestStateChanged clears the flag.
                    loadingMore = true;
                    requestBroadcasts(groupId, BroadcastOwnerType.GROUP.getCode());
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            }
        });


        adapter = new BroadcastAdapter(broadcasts);
        recyclerView.setAdapter(adapter);
        frameRoot = (FrameLayout) findViewById(R.id.frame_root);
        uiProgress = new UiProgress(this, this);
        // UiProgress swaps its loading, empty and error views in for the list inside frameRoot.
        uiProgress.attach(frameRoot, recyclerView);
        uiProgress.loading();
    }

    private void requestBroadcasts(Long ownerId, String ownerType) {
        ListBroadcastsCommand cmd = new ListBroadcastsCommand();
        cmd.setOwnerId(ownerId);
        cmd.setOwnerType(ownerType);
        // Uses the current anchor, so the same call fetches page one or the next page depending on
        // what earlier replies stored.
        cmd.setPageAnchor(pageAnchor);
        ListBroadcastsRequest request = new ListBroadcastsRequest(BroadcastActivity.this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


}
