/*
 * Shows the remind tags (categories) for one target user and lets the user pick one or open a
 * panel to create one. On view creation, setup builds the list and its spacing and divider
 * decorations, binds click handling, reads the arguments and requests the tags, with this fragment
 * as the REST callback and UiProgress showing loading, error and retry states. A pick goes to the
 * Callback set by a host fragment; without one, the item is posted as a Gson-serialized
 * SelectRemindCategoryEvent and the activity finishes. Bus events about created, updated or
 * deleted tags for the same target user trigger a reload.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.remind.adapter.RemindCategorySettingAdapter;
import com.taltevo.android.vendor.modual.remind.event.CreateOrUpdateRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.event.DeleteUserRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindCategoryEvent;
import com.taltevo.android.vendor.modual.remind.request.ListUserRemindTagsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.ListUserRemindTagsRestResponse;
import com.taltevo.rest.remind.command.ListUserRemindTagsCommand;
import com.taltevo.rest.remind.dto.RemindTagsDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类设置页面
 */
public class RemindTagSettingFragment extends BaseFragment implements RestCallback, UiProgress.Callback{

    private RecyclerView settingList;
    private RemindCategorySettingAdapter adapter;
    private FrameLayout container;
    private UiProgress uiProgress;

    /**
     * Last list returned by the server, null before the first response; loadTags uses its
     * emptiness to decide whether to show the loading state.
     */
    private List<RemindTagsDTO> tags;
    /**
     * Filled in loadDisplayName; the bus handlers compare against it with equals, so events that
     * arrive before setup never match.
     */
    private Long targetUserId;
    /**
     * Default taken when the fragment is constructed; an "organizationId" argument replaces it.
     */
    private Long orgId = WorkbenchHelper.getOrgId();
    /**
     * Tag id to highlight, 0 when none was passed; each reload re-posts the selection event for
     * the tag with this id.
     */
    private long selectedId;
    private DividerItemDecoration dividerDecoration;

    /**
     * When null, a click publishes the pick on the event bus and closes the activity instead of
     * calling back.
     */
    private Callback callback;
    private void bindListeners() {
        adapter.setOnItemClickListener(new RemindCategorySettingAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                // Opening the create panel does not change this list; it reloads only when a
                // matching CreateOrUpdateRemindTagEvent arrives.
                new PanelFullDialog.Builder(getActivity())
                        .setDraggable(false)
                        .setPanelFragmentBuilder(CreateRemindTagFragment.newBuilder(orgId, 0L, targetUserId))
                        .show();

            }

            @Override
            public void onItemClick(RemindTagsDTO item) {
                // The highlight moves before either branch, so it shows even when the activity is
                // about to finish.
                adapter.setSelectId(item.getId());
                if(callback != null){
                    // A null id leaves selectedId unchanged but is still passed to the callback.
                    if (item.getId() != null) {
                        selectedId = item.getId();
                    }
                    callback.onSelected(item.getId());
                } else {
                    EventBus.getDefault().post(new SelectRemindCategoryEvent(GsonHelper.newGson().toJson(item)));
                    getActivity().finish();
                }
            }
        });
    }

    private void initViews() {
        container = (FrameLayout) findViewByRes(R.id.fl_container);
        settingList = (RecyclerView) findViewByRes(R.id.rv_remind_setting_list);
        adapter = new RemindCategorySettingAdapter();
        settingList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Spacing per position, where later matches overwrite earlier ones. With 5 items: index 0
        // gets 8dp above and 10dp below, index 3 gets 10dp below, index 4 gets 20dp below. With 1
        // item, index 0 is also the last, so only the 20dp bottom gap remains.
        settingList.addItemDecoration(new RecyclerView.ItemDecoration() {//特殊背景处理
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.set(0, DensityUtils.dp2px(getContext(), 8), 0, DensityUtils.dp2px(getContext(), 10));
                }
                if (adapter.getItemCount() > 2 && index == adapter.getItemCount() - 2) {
                    outRect.set(0, 0, 0, DensityUtils.dp2px(getContext(), 10));
                }
                if (adapter.getItemCount() - 1 == index) {//添加分类之前的位置间距
                    outRect.set(0, 0, 0, DensityUtils.dp2px(getContext(), 20));
                }
            }
        });
        // 限制分隔线的区域
        dividerDecoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl_c107), false);
        // Only row 0 is excluded until the first response, when onRestComplete also excludes the
        // last tag's index.
        dividerDecoration.setExcludeDividerIndexs(0);
        settingList.addItemDecoration(dividerDecoration);
        settingList.setAdapter(adapter);

        setTitle(getString(R.string.category));
        uiProgress = new UiProgress(getContext(), this);
        // loadTags and the REST callbacks drive the container and list through this UiProgress.
        uiProgress.attach(container, settingList);
    }

    /**
     * initViews must run first because bindListeners and loadDisplayName use the adapter and
     * uiProgress it creates.
     */
    private void setup(){
        initViews();
        bindListeners();

        loadDisplayName();
    }

    /**
     * The loading state appears only while no tags are shown, so a reload after a bus event keeps
     * the current list on screen.
     */
    private void loadTags(){
        if(CollectionUtils.isEmpty(tags)){
            uiProgress.loading();
        }

        ListUserRemindTagsCommand cmd = new ListUserRemindTagsCommand();
        cmd.setOwnerId(orgId);
        cmd.setTargetId(targetUserId);
        RestRequestBase request = new ListUserRemindTagsRequest(getContext(),cmd);
        request.setRestCallback(RemindTagSettingFragment.this);
        executeRequest(request.call());
    }

    /**
     * Null values are left out of the bundle, so loadDisplayName falls back to its own defaults
     * for them.
     */
    public static Bundle newBundle(Long orgId, Long selectedId, Long remindId, String remindIdentifier, Long targetUserId) {
        Bundle bundle = new Bundle();
        if (targetUserId != null) {
            bundle.putLong("targetUserId", targetUserId);
        }
        if (orgId != null) {
            bundle.putLong("organizationId", orgId);
        }
        if (selectedId != null) {
            bundle.putLong("selectedTypeId", selectedId);
        }
        if (remindId != null) {
            bundle.putLong("remindId", remindId);
        }
        if (remindIdentifier != null) {
            bundle.putString("remindIdentifier", remindIdentifier);
        }
        return bundle;
    }

    public static RemindTagSettingFragment newInstance(Long orgId, Long selectedId, Long remindId, String remindIdentifier, Long targetUserId) {
        RemindTagSettingFragment newFragment = new RemindTagSettingFragment();
        newFragment.setArguments(newBundle(orgId, selectedId, remindId, remindIdentifier, targetUserId));
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread. The adapter null check covers events that arrive after onCreate but
     * before the views exist. The new tag id is highlighted at once, and the reload that follows
     * re-posts the selection for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrUpdateRemindTagEvent(CreateOrUpdateRemindTagEvent event) {
        if(event.getTargetUserId() != null && event.getTargetUserId().equals(targetUserId)){
            loadTags();
            if(adapter != null && event.getTagId() != null){
                selectedId = event.getTagId();
                adapter.setSelectId(event.getTagId());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_remind_notice_setting, container, false);
    }

    /**
     * Only reloads for the same target user; the highlight is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUserRemindTagEvent(DeleteUserRemindTagEvent event) {
        if(event.getTargetUserId() != null && event.getTargetUserId().equals(targetUserId)){
            loadTags();
        }
    }

    /**
     * Ends the registration made in onCreate, so bus events stop once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * For 3 tags, dividers are excluded at indices 0 and 2; for a null list the second index is
     * -1. Every returned tag whose id equals selectedId is posted again as
     * SelectRemindCategoryEvent; a tag with a null id never matches because Long.equals(null) is
     * false.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if(response instanceof ListUserRemindTagsRestResponse){
            tags = ((ListUserRemindTagsRestResponse)response).getResponse();
            dividerDecoration.setExcludeDividerIndexs(0, tags == null ? -1 : tags.size() - 1);
            adapter.setData(tags);
            uiProgress.loadingSuccess();

            if(CollectionUtils.isNotEmpty(tags)){
                for (RemindTagsDTO item: tags){
                    if (item != null && (Long.valueOf(selectedId).equals((item.getId())))){
                        EventBus.getDefault().post(new SelectRemindCategoryEvent(GsonHelper.newGson().toJson(item)));
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        uiProgress.apiError();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                break;
            case QUIT:
                if(!TaltevoApp.getNetHelper().isConnected()){
                    uiProgress.networkNo();
                } else {
                    uiProgress.networkblocked();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs here so that findViewByRes can reach the inflated layout.
        setup();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by a host that wants the picked tag id instead of the event-and-finish
     * behaviour.
     */
    public interface Callback{
        void onSelected(Long tagId);
    }

    /**
     * All three retry hooks from UiProgress simply repeat the request.
     */
    @Override
    public void todoAfterEmpty() {
        loadTags();
    }

    @Override
    public void todoAfterError() {
        loadTags();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadTags();
    }

    /**
     * Takes the cached user id as the default target, then lets arguments override the target, org
     * and selection. selectedId becomes 0 when no selection was passed. Only after these values
     * are set does it highlight the selection and send the first request, which depends on them.
     */
    private void loadDisplayName() {
        targetUserId = UserInfoCache.getUid();
        Bundle arguments = getArguments();

        if (arguments != null) {
            targetUserId = arguments.getLong("targetUserId", targetUserId);
            orgId = arguments.getLong("organizationId", orgId);
            selectedId = arguments.getLong("selectedTypeId", 0);
            Long remindId = arguments.getLong("remindId", 0);
            String remindIdentifier = arguments.getString("remindIdentifier");
        }

        adapter.setSelectId(selectedId);

        loadTags();
    }
}
