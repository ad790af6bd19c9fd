/*
 * Lets the user pick which sub-scopes a post is visible in and hands the choice back to the
 * calling activity. The caller passes the previously chosen region ids as JSON through
 * buildIntent. When the view is created, the fragment restores those ids, builds the list and the
 * select-all box, shows cached scopes, then requests fresh ones from the network. Both sources go
 * through refreshScopes, which keeps only the children of the park-group node and re-selects those
 * whose visible region id was passed in. A data-set observer keeps the select-all box in step with
 * the rows, and confirming packs the names, ids, forum id and region type into the result intent.
 */
package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.TopicSendScopeCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.adapter.PostScopeVisibleAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.scope.GetTopicSentScopesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;
import com.taltevo.rest.ui.forum.TopicScopeDTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 选择动态的可见范围
 */
public class PostVisibleScopeChosenFragment extends BaseFragment implements RestCallback, UiProgress.Callback {

    private static final String logTag = PostVisibleScopeChosenFragment.class.getSimpleName();
    /**
     * Every scope node from the cache or from the latest non-empty network reply, parents and
     * children in one flat list.
     */
    private List<TopicScopeDTO> topicScopes = new ArrayList<>();
    /**
     * Region ids handed in by the caller; they decide the first selection and are overwritten with
     * the confirmed ids in returnResult.
     */
    private List<Long> selectedRegionIds = new ArrayList<>();
    /**
     * Scopes currently checked; both checkbox listeners change it, and it is rebuilt on every
     * refresh.
     */
    private List<TopicScopeDTO> selectedScopes = new ArrayList<>();
    /**
     * Only the children of the park-group node; these are the rows shown and the set that
     * select-all picks.
     */
    private List<TopicScopeDTO> availableScopes = new ArrayList<>();
    /**
     * The last selection that was not the full set, captured in loadDisplayName, so clearing the
     * select-all box goes back to it instead of to nothing.
     */
    private List<TopicScopeDTO> savedSelectedScopes = new ArrayList<>();
    private PostScopeVisibleAdapter scopeAdapter;

    private FrameLayout rootLayout;
    private View contentView;
    private ListView listView;
    private CheckBox checkAllBox;

    private UiProgress uiProgress;

    /**
     * Result extra keys; KEY_SELECT_REGION_ID_LIST also carries the incoming selection as a JSON
     * array of longs.
     */
    public static final String KEY_VISIBLE_REGION_TYPE = "key_visible_region_type";
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_DISPLAY = "key_display";
    public static final String KEY_SELECT_REGION_ID_LIST = "key_select_region_id_list";

    /**
     * The ids are JSON-encoded because restoreSelectedRegionIds reads the extra back as a string
     * and parses it as a List<Long>.
     */
    public static Intent buildIntent(Context context, List<Long> selectIds) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PostVisibleScopeChosenFragment.class.getName());
        intent.putExtra(KEY_SELECT_REGION_ID_LIST, GsonHelper.toJson(selectIds));
        return intent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the ids must be restored before any refresh matches against them.
        // initViews must also create the adapter, check box and progress view before
        // loadScopesFromCache calls refreshScopes, which uses all three.
        restoreSelectedRegionIds();
        initViews();
        // Cached scopes are shown at once; the network reply replaces them only if it is
        // non-empty.
        loadScopesFromCache();
        fetchScopesFromNetwork();
    }

    private void initViews() {
        setTitle(R.string.post_visible_range);

        rootLayout = (FrameLayout) findViewByRes(R.id.root);
        contentView = findViewByRes(R.id.content);

        listView = (ListView) findViewByRes(R.id.list_view);
        scopeAdapter = new PostScopeVisibleAdapter(getContext(), availableScopes, selectedScopes);
        listView.setAdapter(scopeAdapter);

        checkAllBox = (CheckBox) findViewByRes(R.id.check_all);
        Drawable buttonDrawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.checkbox_multi_small)), ContextCompat.getColorStateList(ModuleApplication.getContext(), R.color.checkbox_multi));
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size first.
        buttonDrawable.setBounds(0, 0, buttonDrawable.getMinimumWidth(), buttonDrawable.getMinimumHeight());
        checkAllBox.setCompoundDrawables(buttonDrawable, null, null, null);
        checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking selects every available scope; unchecking restores the saved partial
                // selection rather than clearing all. Example: tap A, then B, then C of three
                // rows, then uncheck the box, and A and B stay selected.
                selectedScopes.clear();
                if (isChecked) {
                    selectedScopes.addAll(availableScopes);
                } else {
                    selectedScopes.addAll(savedSelectedScopes);
                }
                // This notify also runs loadDisplayName through the observer. Its setChecked
                // re-enters this listener only when the box state actually changes, so the loop
                // settles after one round.
                scopeAdapter.notifyDataSetChanged();
            }
        });

        scopeAdapter.setOnCheckedChangeListener(new PostScopeVisibleAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, TopicScopeDTO mTopicScope) {
                if (isChecked) {
                    // contains and remove use TopicScopeDTO equality; the guards keep a scope from
                    // being listed twice.
                    if (!selectedScopes.contains(mTopicScope)) {
                        selectedScopes.add(mTopicScope);
                    }
                } else {
                    if (selectedScopes.contains(mTopicScope)) {
                        selectedScopes.remove(mTopicScope);
                    }
                }
                scopeAdapter.notifyDataSetChanged();
            }
        });

        // Every notifyDataSetChanged re-derives the select-all state, so the box follows both row
        // taps and refreshes.
        scopeAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loadDisplayName();
            }
        });

        // First sync; with no available scopes yet, containsAll of an empty list is true, so the
        // box starts checked.
        loadDisplayName();

        uiProgress = new UiProgress(getContext(), this);
        // Content stays hidden (GONE) behind the loading state until a network reply or error
        // arrives.
        uiProgress.attach(rootLayout, contentView, View.GONE);
        uiProgress.loading();
    }

    private void loadScopesFromCache() {
        topicScopes = TopicSendScopeCache.get(getActivity());
        ELog.d(logTag, "loadFromCache, 获取到 mTopicScopeDTOs = " + topicScopes);
        refreshScopes();
    }

    @SuppressWarnings("unchecked")
    private void restoreSelectedRegionIds() {
        // The TypeToken carries the List<Long> element type so the ids are parsed as Long values.
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        List<Long> selectIds = (List<Long>) GsonHelper.fromJson(getArguments().getString(KEY_SELECT_REGION_ID_LIST), type);
        // A null result leaves the incoming selection empty.
        if (null != selectIds) {
            selectedRegionIds.addAll(selectIds);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_confirm, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visible_scope_chosen, container, false);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_confirm) {
            // Confirm is refused while nothing is checked; the menu item is consumed either way.
            if (CollectionUtils.isEmpty(selectedScopes)) {
                ToastManager.show(getContext(), getString(R.string.please_select_at_least_one_item));
            } else {
                returnResult();
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 1 is the scope request set in fetchScopesFromNetwork. A null or empty list leaves the
        // cached scopes on screen and the cache untouched.
        if (request.getId() == 1) {
            uiProgress.loadingSuccess();
            ELog.d(logTag, "--onRestComplete--" + "REST_GET_POST_SCOPE--");
            ForumGetTopicSentScopesRestResponse resp = (ForumGetTopicSentScopesRestResponse) response;
            List<TopicScopeDTO> topicScopeDTOS = resp.getResponse();
            if (null != topicScopeDTOS && topicScopeDTOS.size() > 0) {
                TopicSendScopeCache.updateAll(getContext(), topicScopeDTOS);
                topicScopes = topicScopeDTOS;
                ELog.e(logTag, "--onRestComplete--" + "loadFromNetwork, mTopicScopeDTOs = " + topicScopes);
                refreshScopes();
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Any failure shows the blocked-network state; the UiProgress callbacks below re-send the
        // request from the empty and blocked states.
        uiProgress.networkblocked();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void todoAfterEmpty() {
        fetchScopesFromNetwork();
    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        fetchScopesFromNetwork();
    }

    private void refreshScopes() {
        ELog.d(logTag, "--refreshDatas()-- mTopicScopeDTOs = " + topicScopes);
        // The saved partial selection is cleared too, since it may hold scopes from the previous
        // list.
        availableScopes.clear();
        savedSelectedScopes.clear();
        filterVisibleScopes();
        // Only the empty state is set here; the success state comes from onRestComplete, so cached
        // rows alone leave the loading view up.
        if (CollectionUtils.isEmpty(availableScopes)) {
            uiProgress.loadingSuccessButEmpty();
        }
        scopeAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the first non-leaf node (leaf flag 0) named like the park-group string and collects
     * every later entry whose parent id equals its id. Children listed before their parent are not
     * picked up, and later groups with that name are ignored because of the break. Example: [G(id
     * 5, leaf 0), A(parent 5), B(parent 7), C(parent 5)] yields A and C.
     */
    private void filterVisibleScopes() {
        int count = topicScopes.size();
        for (int i = 0; i < count; i++) {
            TopicScopeDTO scopeDTO = topicScopes.get(i);
            if ((scopeDTO.getLeafFlag() != null)) {
                if ((scopeDTO.getLeafFlag() == 0) && getContext().getString(R.string.park_group).equals(scopeDTO.getName())) {
                    for (int j = i + 1; j < count; j++) {
                        TopicScopeDTO subDto = topicScopes.get(j);
                        if (subDto.getParentId().longValue() == scopeDTO.getId().longValue()) {
                            availableScopes.add(subDto);
                        }
                    }
                    break;
                }
            }
        }

        // Selection is rebuilt in the order of selectedRegionIds, and each id selects every
        // available scope with that visible region id. Ids with no match drop out of the visible
        // selection but stay in selectedRegionIds until confirm.
        selectedScopes.clear();
        for (Long selectedId : selectedRegionIds) {
            for (TopicScopeDTO scopeDTO : availableScopes) {
                if (selectedId != null && selectedId.equals(scopeDTO.getVisibleRegionId())) {
                    selectedScopes.add(scopeDTO);
                }
            }
        }
    }

    private void fetchScopesFromNetwork() {
        // Asks for scopes of type discovery under the current scene token; the reply arrives in
        // onRestComplete with id 1.
        GetTopicSentScopeCommand cmd = new GetTopicSentScopeCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setScopeType("discovery");
        GetTopicSentScopesRequest request = new GetTopicSentScopesRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Checks the box exactly when every available scope is selected. A partial selection is first
     * copied into savedSelectedScopes so unchecking can restore it; a full selection is not saved,
     * which leaves the last partial one in place.
     */
    private void loadDisplayName() {
        boolean isAllSelect = selectedScopes.containsAll(availableScopes);
        if (!isAllSelect) {
            savedSelectedScopes.clear();
            savedSelectedScopes.addAll(selectedScopes);
        }
        checkAllBox.setChecked(isAllSelect);
    }

    private void returnResult() {
        // forumId and visibleRegionType end up taken from the last selected scope. The names are
        // joined with a full-width comma, so selecting A then B gives A，B.
        Long forumId = 0L;
        String text = "";
        Intent intent = new Intent();
        // Rebuilt so the returned JSON matches exactly what is checked, in selection order.
        selectedRegionIds.clear();
        Byte visibleRegionType = null;
        for (TopicScopeDTO mTopicScope : selectedScopes) {
            if (!TextUtils.isEmpty(text)) {
                text = text + "，";
            }
            forumId = mTopicScope.getForumId();
            text = text + mTopicScope.getName();
            visibleRegionType = mTopicScope.getVisibleRegionType();
            selectedRegionIds.add(mTopicScope.getVisibleRegionId());
        }
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_DISPLAY, text);
        intent.putExtra(KEY_SELECT_REGION_ID_LIST, GsonHelper.toJson(selectedRegionIds));
        intent.putExtra(KEY_VISIBLE_REGION_TYPE, visibleRegionType);
        // The result goes back through the host activity, which then finishes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
