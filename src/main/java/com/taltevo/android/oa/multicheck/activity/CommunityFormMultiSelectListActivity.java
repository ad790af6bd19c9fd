/*
 * Lets the user pick several communities for a form, reloading the full list from the community
 * cache instead of relying only on the list passed in. On create it shows a loading state,
 * registers for cache changes on the community URI and sends an all-communities request with id 1.
 * When that request completes, or the cache reports a change, the list is reread from
 * CommunityCache and passed to setMultiList. Selection entries are CommunityModel objects matched
 * by id. Searching opens CommunityFormMultiSelectSearchListActivity with both lists as JSON.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.multicheck.BaseSelectedFormDialog;
import com.taltevo.android.oa.multicheck.CommunitySelectedFormDialog;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.oa.multicheck.adapter.CommunityListMultiSelectAdapter;
import com.taltevo.android.rest.community.ListAllCommunitiesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommunityFormMultiSelectListActivity extends BaseFormMultiSelectListActivity<CommunityModel, CommunityModel> implements ChangeNotifier.ContentListener, RestCallback {

    private UiProgress uiProgress;
    private ChangeNotifier changeNotifier;

    /**
     * Builds the launch intent. The literal extra names match KEY_MULTI_LIST and
     * KEY_SELECTED_LIST, and the full-list extra is left out when allItems is null.
     */
    public static Intent newIntent(Context context, String displayName, List<CommunityModel> allItems, List<CommunityModel> selectedItems) {
        Intent intent = new Intent(context, CommunityFormMultiSelectListActivity.class);

        intent.putExtra("displayName", displayName);

        if (allItems != null) {
            intent.putExtra("key_multi_list", GsonHelper.toJson(allItems));
        }

        intent.putExtra("key_selected_list", GsonHelper.toJson(selectedItems));

        return intent;
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Other cache URIs are ignored; only community changes refresh the list.
        if (CacheProvider.CacheUri.COMMUNITY.equals(uri)) {

            List<CommunityModel> communityModels = CommunityCache.getAllCommunities(this);
            setMultiList(communityModels);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiProgress = new UiProgress(this, null);
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), null);
        // Shows loading until loadingSuccess, loadingSuccessButEmpty or apiError below changes the
        // state.
        uiProgress.loading();

        changeNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.COMMUNITY, this);
        // Registered here and unregistered in onDestroy, so the listener lasts only as long as the
        // activity.
        changeNotifier.register();

        redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        changeNotifier.unregister();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Id 1 is the all-communities request sent from redirectToMainIfNeeded. The fresh data is
        // read back from the cache, not taken from the response.
        if (request.getId() == 1) {
            List<CommunityModel> communityModels = CommunityCache.getAllCommunities(this);
            setMultiList(communityModels);

        }


        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {

        if (request.getId() == 1) {
            uiProgress.apiError();
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    private void redirectToMainIfNeeded() {
        // Sends the list-all-communities request tagged with id 1, which the rest callbacks use to
        // recognise it.
        RestRequestBase request = new ListAllCommunitiesRequest(this);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    @Override
    protected List<CommunityModel> parseMultiList(String string) {
        return (List<CommunityModel>) GsonHelper.fromJson(string, new TypeToken<List<CommunityModel>>() {
        }.getType());
    }

    @Override
    protected List<CommunityModel> parseSelectedList(String string) {
        return (List<CommunityModel>) GsonHelper.fromJson(string, new TypeToken<List<CommunityModel>>() {
        }.getType());
    }

    @Override
    protected BaseListMultiSelectAdapter<CommunityModel, CommunityModel> createAdapter(Context context, List<CommunityModel> communityModels, List<CommunityModel> selected) {
        return new CommunityListMultiSelectAdapter(context, communityModels, selected);
    }

    @Override
    protected CommunityModel findSelected(List<CommunityModel> selectedItems, CommunityModel community) {
        // Matches by id, not by object, and returns the instance held in selectedItems, so
        // removeSelected can remove that exact entry. An entry or community with a null id never
        // matches.
        if (selectedItems != null && community != null) {
            for (CommunityModel selected : selectedItems) {
                if (selected != null && selected.getId() != null && selected.getId().equals(community.getId())) {
                    return selected;
                }
            }
        }
        return null;
    }

    @Override
    protected void removeSelected(List<CommunityModel> selectedItems, CommunityModel communityModel) {
        selectedItems.remove(communityModel);
    }

    @Override
    protected void addSelected(List<CommunityModel> selectedItems, CommunityModel communityModel) {
        selectedItems.add(communityModel);
    }

    @Override
    protected BaseSelectedFormDialog<CommunityModel> createSelectedDialog(Context context, List<CommunityModel> selectedItems) {
        return new CommunitySelectedFormDialog(context, selectedItems);
    }

    @Override
    protected void onSearch(List<CommunityModel> allItems, List<CommunityModel> selected) {
        // The search screen is started with request code 0 and returns the selection under the key
        // "list".
        CommunityFormMultiSelectSearchListActivity.actionActivityForResult(this, GsonHelper.toJson(allItems), GsonHelper.toJson(selected), 0);
    }

    @Override
    protected void onAdapterUpdated(BaseListMultiSelectAdapter<CommunityModel, CommunityModel> adapter) {
        // An empty adapter shows the no-community message instead of the list.
        if (adapter.getCount() != 0) {
            uiProgress.loadingSuccess();
        } else {
            uiProgress.loadingSuccessButEmpty(getString(R.string.form_no_community_select));
        }
    }

}
