/*
 * Shows the colleague groups saved for a target user in an organization and lets the user pick,
 * edit or create one. onCreate reads the intent, builds the toolbar, the list and a UiProgress
 * state view, and then requests the groups. The RestCallback methods turn the reply into a list,
 * an empty state or an error state. Picking a group returns it as JSON to the starting fragment,
 * create and edit open a full-screen panel, and the event handlers reload the list when a group
 * for the same target user is created, updated or deleted.
 */
package com.taltevo.android.vendor.modual.remind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.vendor.modual.remind.adapter.RemindWorkmateGroupAdapter;
import com.taltevo.android.vendor.modual.remind.event.CreateOrUpdateRemindColleagueGroupEvent;
import com.taltevo.android.vendor.modual.remind.event.DeleteUserRemindColleagueGroupEvent;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindWorkmateGroupFragment;
import com.taltevo.android.vendor.modual.remind.request.ListRemindColleagueGroupsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.ListRemindColleagueGroupsRestResponse;
import com.taltevo.rest.remind.RemindColleagueGroupDTO;
import com.taltevo.rest.remind.command.ListRemindColleagueGroupsCommand;
import com.taltevo.rest.remind.response.ListRemindColleagueGroupsResponse;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RemindWorkmateGroupActivity extends BaseFragmentActivity implements RestCallback {

    private UiProgress uiProgress;
    private RecyclerView recyclerView;
    private RemindWorkmateGroupAdapter adapter;

    /**
     * Null until the first non-empty response. The adapter is created with this null value and
     * later receives the list through setColleagueGroups.
     */
    private List<RemindColleagueGroupDTO> colleagueGroups;
    private Long organizationId = WorkbenchHelper.getOrgId();
    private Long targetUserId;
    /**
     * Passed on to the create and edit panel. It is 0 when the intent lacks the extra and null
     * when there is no intent.
     */
    private Long targetUserDetailId;

    /**
     * Starting from the fragment sends the picked group to that fragment's onActivityResult under
     * the given request code.
     */
    public static void actionActivityForResult(Fragment fragment, Long organizationId, Long userId, Long targetUserDetailId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), RemindWorkmateGroupActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("targetUserId", userId);
        intent.putExtra("targetUserDetailId", targetUserDetailId);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView((ViewGroup) findViewById(R.id.layout_toolbar));
        setTitle(getString(R.string.remind_colleague_group));

        // The error and blocked-network states retry by reloading the list. The empty state's
        // button opens the panel with a null group id, the same call the add button makes.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterError() {
                redirectToMainIfNeeded();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                redirectToMainIfNeeded();
            }

            @Override
            public void todoAfterEmpty() {
                new PanelFullDialog.Builder(RemindWorkmateGroupActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(CreateRemindWorkmateGroupFragment.newBuilder(organizationId, null, targetUserId, targetUserDetailId))
                        .show();
            }
        });
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), findViewById(R.id.layout_content));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
                ContextCompat.getDrawable(this, R.drawable.layer_list_divider_with_margin_xl), false));
        adapter = new RemindWorkmateGroupAdapter(colleagueGroups);
        adapter.setCallback(new RemindWorkmateGroupAdapter.Callback() {
            @Override
            public void onItemClick(@NonNull RemindColleagueGroupDTO dto) {
                // Returns the tapped group, serialized by GsonHelper under the colleagueGroup key,
                // with RESULT_OK, and closes the screen.
                Intent intent = new Intent();
                intent.putExtra("colleagueGroup", GsonHelper.toJson(dto));
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onEditClick(@NonNull RemindColleagueGroupDTO dto) {
                // Edit passes the group's id to the panel builder, where create passes null.
                new PanelFullDialog.Builder(RemindWorkmateGroupActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(CreateRemindWorkmateGroupFragment.newBuilder(organizationId, dto.getId(), targetUserId, targetUserDetailId))
                        .show();
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_add).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                new PanelFullDialog.Builder(RemindWorkmateGroupActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(CreateRemindWorkmateGroupFragment.newBuilder(organizationId, null, targetUserId, targetUserDetailId))
                        .show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_group);
        // Order matters: the intent is read before the views are built, and the request in
        // redirectToMainIfNeeded needs uiProgress from initViews and targetUserId from
        // clearFixedOrientation.
        clearFixedOrientation();
        initViews();
        redirectToMainIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrUpdateRemindColleagueGroupEvent(CreateOrUpdateRemindColleagueGroupEvent event) {
        // Reloads only for events about the user this screen shows, so changes to another user's
        // groups do not refresh it. The null check avoids calling equals on a null id.
        if (event.getTargetUserId() != null && event.getTargetUserId().equals(targetUserId)) {
            redirectToMainIfNeeded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUserRemindColleagueGroupEvent(DeleteUserRemindColleagueGroupEvent event) {
        // Same filter as the create/update handler, applied to deletions.
        if (event.getTargetUserId() != null && event.getTargetUserId().equals(targetUserId)) {
            redirectToMainIfNeeded();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast matches the one request this activity builds, in redirectToMainIfNeeded. A null
        // body or an empty list leads to the empty state.
        ListRemindColleagueGroupsResponse responseBody = ((ListRemindColleagueGroupsRestResponse)response).getResponse();
        if(responseBody != null && CollectionUtils.isNotEmpty(responseBody.getColleagueGroups())){
            colleagueGroups = responseBody.getColleagueGroups();
            adapter.setColleagueGroups(colleagueGroups);
            uiProgress.loadingSuccess();
        }else {
            //空数据时显示空页面，可点击按钮创建同事组
            uiProgress.loadingSuccessButEmpty(-1, getString(R.string.remind_have_not_colleague_group), getString(R.string.form_create));
        }
        return true;
    }
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Shows the error state, whose retry callback reloads the list.
        uiProgress.apiError();
        return false;
    }
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A request that quits without finishing shows the no-network state when the device is
        // offline and otherwise the blocked state, whose retry reloads.
        if(state == RestRequestBase.RestState.QUIT){
            if(!TaltevoApp.getNetHelper().isConnected()){
                uiProgress.networkNo();
            }else
                uiProgress.networkblocked();
        }
    }

    private void redirectToMainIfNeeded() {
        // Shows the loading state first, then asks for the groups the organization holds for
        // targetUserId, with this activity receiving the result.
        uiProgress.loading();
        ListRemindColleagueGroupsCommand command = new ListRemindColleagueGroupsCommand();
        command.setOwnerId(organizationId);
        command.setTargetId(targetUserId);
        ListRemindColleagueGroupsRequest request = new ListRemindColleagueGroupsRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void clearFixedOrientation() {
        // Defaults the target to the current user. With no intent the method returns early,
        // keeping the workbench organization and leaving targetUserDetailId null.
        targetUserId = UserInfoCache.getUid();
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        organizationId = intent.getLongExtra("organizationId", organizationId);
        targetUserId = intent.getLongExtra("targetUserId", targetUserId);
        targetUserDetailId = intent.getLongExtra("targetUserDetailId", 0L);
    }
}
