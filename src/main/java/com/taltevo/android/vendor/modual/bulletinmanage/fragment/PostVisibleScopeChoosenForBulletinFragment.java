/*
 * Shows topic scopes in a single-choice list. It first shows the cached scopes, then asks the
 * server, and a non-empty answer replaces both the cache and the list. The row matching the forum
 * id passed in is checked. Tapping a row sets the result and finishes the hosting activity.
 */
package com.taltevo.android.vendor.modual.bulletinmanage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.TopicSendScopeCache;
import com.taltevo.android.rest.scope.GetTopicSentScopesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the one scope a bulletin is visible in (cached scopes first, then the server's); the
 * current scope (key_id, a forum id) is checked. The choice goes back as key_id, key_display,
 * key_visible_region_id and key_visible_region_type.
 */
public class PostVisibleScopeChoosenForBulletinFragment extends BaseFragment implements RestCallback {

    /**
     * Parallel lists filled in the same order, so list position i is the name at names[i] and the
     * scope at scopes[i].
     */
    private final List<TopicScopeDTO> scopes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private long checkedForumId;

    /**
     * Opens this fragment inside FragmentLaunch, passing the currently chosen forum id as key_id;
     * the answer comes back through the activity result.
     */
    public static Intent buildIntent(Context context, long scopeId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PostVisibleScopeChoosenForBulletinFragment.class.getName());
        intent.putExtra("key_id", scopeId);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is backed by names itself, so showScopes refreshes it by refilling that list
        // and calling notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        // Relies on scopes and names being filled together, so a tapped position maps to the scope
        // shown in that row.
        listView.setOnItemClickListener((parent, view, position, id) -> returnResult(scopes.get(position)));
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the id is 0, and only a scope whose forum id is 0 would then be
        // checked.
        checkedForumId = args == null ? 0 : args.getLong("key_id", 0);
        // The cached scopes fill the list at once, so it is not empty while the request is
        // running.
        showScopes(TopicSendScopeCache.get(getActivity()));
        GetTopicSentScopeCommand cmd = new GetTopicSentScopeCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        GetTopicSentScopesRequest request = new GetTopicSentScopesRequest(getActivity(), cmd);
        request.setRestCallback(this);
        // The server's answer arrives in onRestComplete.
        executeRequest(request.call());
    }

    private void showScopes(List<TopicScopeDTO> list) {
        scopes.clear();
        names.clear();
        // Clears the old check so it does not stay on a row whose scope may have changed.
        listView.clearChoices();
        for (TopicScopeDTO scope : list) {
            scopes.add(scope);
            names.add(scope.getName());
            // The null test keeps the Long from being unboxed when it is null. With checkedForumId
            // 12, a scope whose forum id is 12 gets checked. In single-choice mode, checking a row
            // unchecks the others, so if several rows match, the last one stays checked.
            if (scope.getForumId() != null && scope.getForumId() == checkedForumId) {
                listView.setItemChecked(scopes.size() - 1, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void returnResult(TopicScopeDTO scope) {
        Intent intent = new Intent();
        // Null ids and type become 0, so every extra is always present with a fixed type.
        intent.putExtra("key_id", scope.getForumId() == null ? 0L : scope.getForumId());
        intent.putExtra("key_display", scope.getName());
        intent.putExtra("key_visible_region_id", scope.getVisibleRegionId() == null ? 0L : scope.getVisibleRegionId());
        intent.putExtra("key_visible_region_type", scope.getVisibleRegionType() == null ? (byte) 0 : scope.getVisibleRegionType());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<TopicScopeDTO> list = ((ForumGetTopicSentScopesRestResponse) response).getResponse();
        // An empty answer keeps the cached scopes.
        if (list != null && !list.isEmpty()) {
            TopicSendScopeCache.updateAll(getActivity(), list);
            showScopes(list);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
