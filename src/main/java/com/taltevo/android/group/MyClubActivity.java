/*
 * Lists the clubs of one club type that are returned for the current user's id. onCreate reads the
 * type and sets up the views and pull-to-refresh; loadData then binds the adapter to the shared
 * groups list and sends the first request. Pull-to-refresh and a matching RefreshClubEvent send
 * the same request again. Each successful reply replaces the whole list, records its size with
 * ClubHelper and ends the refresh animation. The options menu offers club creation only when
 * ClubHelper's create flag allows it, and an UpdateClubParamsEvent rebuilds that menu.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.adapter.MyClubAdapter;
import com.taltevo.android.group.event.FinishClubEvent;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.event.UpdateClubParamsEvent;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.rest.group.ListPublicGroupsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.ListPublicGroupCommand;
import com.taltevo.rest.group.ListPublicGroupsRestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class MyClubActivity extends BaseFragmentActivity implements RestCallback, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than reassigned.
     */
    private List<GroupDTO> groups = new ArrayList<>();
    private MyClubAdapter adapter;
    private ClubType clubType;

    public static void actionActivity(Context context, byte keyType) {
        Intent intent = new Intent(context, MyClubActivity.class);
        intent.putExtra("key_type", keyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club);

        // A missing key_type falls back to NORMAL. clubType must be set before loadData builds the
        // adapter and the request.
        byte clubTypeCode = getIntent().getByteExtra("key_type", ClubType.NORMAL.getCode());
        clubType = ClubType.fromCode(clubTypeCode);
        redirectToMainIfNeeded();
        initListener();
        loadData();
    }

    /**
     * Sets up the refresh layout and the club list.
     */
    private void redirectToMainIfNeeded() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Load-more is turned off, so the list changes only when the whole set is reloaded.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    private void loadData() {
        setTitle(getString(R.string.club_mine_title, ClubHelper.getTitle(clubType)));
        adapter = new MyClubAdapter(this, groups, clubType);
        adapter.setStyle(1);
        recyclerView.setAdapter(adapter);

        loadPublicGroups(Long.valueOf(UserInfoCache.getUid()));
    }

    private void loadPublicGroups(Long userId) {
        ListPublicGroupCommand cmd = new ListPublicGroupCommand();
        cmd.setUserId(userId);
        cmd.setClubType(clubType.getCode());
        ListPublicGroupsRequest request = new ListPublicGroupsRequest(this, cmd);
        // Id 100 lets the response and error callbacks pick out this request.
        request.setId(100);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == 100) {
            // The list is replaced, not appended to, since each request returns the whole set.
            groups.clear();
            List<GroupDTO> respGroups = ((ListPublicGroupsRestResponse)response).getResponse();
            // The joined count is stored on every load, and is zero when no group came back.
            ClubHelper.setJoinedCount(clubType, CollectionUtils.size(respGroups));
            if (CollectionUtils.isNotEmpty(respGroups)) {
                groups.addAll(respGroups);
            }
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first means that when invalidateOptionsMenu re-runs this method, a create item
        // from an earlier pass is not left behind after the flag turns off.
        menu.clear();
        if (ClubHelper.getCreateFlag(clubType)) {
            getMenuInflater().inflate(R.menu.menu_create_club, menu);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishClubEvent event) {
        if (null == event) {
            return;
        }

        // Events for other club types are ignored, as are events that arrive while the screen is
        // closing.
        if (event.getType() != clubType) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        finish();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_create_club:
                // The create screen opens only when the AUTH access check passes, but the item
                // counts as handled either way.
                if (AccessController.verify(this, new Access[]{Access.AUTH})) {
                    CreateClubActivity.actionActivity(this, clubType.getCode());
                }
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        if (request.getId() == 100) {
            // The refresh animation also ends on failure, so the spinner does not stay up after a
            // failed reload.
            refreshLayout.finishRefresh();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshClubEvent event) {
        if (null == event) {
            return;
        }

        // Events for other club types are ignored, as are events that arrive while the screen is
        // closing.
        if (event.getType() != clubType) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        loadPublicGroups(Long.valueOf(UserInfoCache.getUid()));
    }

    @Subscribe
    public void onEvent(UpdateClubParamsEvent event) {
        // Unlike the other events, this one is not filtered by club type. Any club's parameter
        // update rebuilds the menu, which re-runs onCreateOptionsMenu and re-reads the create
        // flag.
        if (isFinishing()) {
            return;
        }

        invalidateOptionsMenu();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pulling down reloads the full list for the cached user id.
        loadPublicGroups(Long.valueOf(UserInfoCache.getUid()));
    }
}
