/*
 * Community picker built on the single-select list base, passing options and the selection as Gson
 * JSON of CommunityModel. onCreate shows a loading state, listens for changes to the community
 * cache URI and sends a ListAllCommunitiesRequest. A successful response and later cache-change
 * notifications both reload the options from CommunityCache. The base class's adapter observer
 * then calls updateLoadingState, which shows either the content or an empty message. Search opens
 * CommunityFormSingleSelectSearchListActivity with request code 0, and the base forwards its OK
 * result.
 */
package com.taltevo.android.modual.form.ui;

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
import com.taltevo.android.modual.form.adapter.BaseListSingleSelectAdapter;
import com.taltevo.android.modual.form.adapter.CommunityListSingleSelectAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.community.ListAllCommunitiesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommunityFormSingleSelectListActivity extends BaseFormSingleSelectListActivity<CommunityModel> implements ChangeNotifier.ContentListener, RestCallback {

    private UiProgress loadingProgress;
    private ChangeNotifier changeNotifier;

    /**
     * Id 1 tags this request so onRestComplete and onRestError react only to it.
     */
    private void redirectToMainIfNeeded() {
        RestRequestBase request = new ListAllCommunitiesRequest(this);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Notifications for other URIs are ignored.
        if (CacheProvider.CacheUri.COMMUNITY.equals(uri)) {
            setOptions(CommunityCache.getAllCommunities(this));
        }
    }

    /**
     * The options extra is added only when options is non-null. The title is passed under the key
     * displayName, and the selection is serialized even when it is null.
     */
    public static Intent newIntent(Context context, String displayName, List<CommunityModel> options, CommunityModel selectedOption) {
        Intent intent = new Intent(context, CommunityFormSingleSelectListActivity.class);
        intent.putExtra("displayName", displayName);
        if (options != null) {
            intent.putExtra(KEY_OPTIONS, GsonHelper.toJson(options));
        }
        intent.putExtra(KEY_SELECTED_OPTION, GsonHelper.toJson(selectedOption));
        return intent;
    }

    @Override
    protected void updateLoadingState(BaseListSingleSelectAdapter<CommunityModel> adapter) {
        // An empty adapter replaces the list with the form_no_community_select message.
        if (adapter.getCount() != 0) {
            loadingProgress.loadingSuccess();
        } else {
            loadingProgress.loadingSuccessButEmpty(getString(R.string.form_no_community_select));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading view is attached to layout_container and stays in its loading state until
        // the adapter first reports a change or the request fails.
        loadingProgress = new UiProgress(this, null);
        loadingProgress.attach((ViewGroup) findViewById(R.id.layout_container), null);
        loadingProgress.loading();

        // Registered after super.onCreate and unregistered in onDestroy.
        changeNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.COMMUNITY, this).register();
        redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        changeNotifier.unregister();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The response object is not read; the options are taken from CommunityCache instead.
        // Returning true reports the response as handled.
        if (request.getId() == 1) {
            setOptions(CommunityCache.getAllCommunities(this));
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // A failed request switches the loading view to its API-error state.
        if (request.getId() == 1) {
            loadingProgress.apiError();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    @Override
    protected List<CommunityModel> parseOptions(String json) {
        // The anonymous TypeToken keeps the generic List<CommunityModel> type, so Gson builds
        // CommunityModel elements.
        return GsonHelper.fromJson(json, new TypeToken<List<CommunityModel>>(){}.getType());
    }

    @Override
    protected CommunityModel getSelectedOption(Intent intent, String key) {
        return GsonHelper.fromJson(intent.getStringExtra(key), CommunityModel.class);
    }

    @Override
    protected BaseListSingleSelectAdapter<CommunityModel> createAdapter(Context context, List<CommunityModel> options, CommunityModel selectedOption) {
        return new CommunityListSingleSelectAdapter(context, options, selectedOption);
    }

    @Override
    protected void putSelectedOption(Intent intent, CommunityModel option) {
        intent.putExtra(KEY_SELECTED_OPTION, GsonHelper.toJson(option));
    }

    @Override
    protected void startSearch(List<CommunityModel> options, CommunityModel selectedOption) {
        // The request code 0 is not checked by the base onActivityResult, which only looks at the
        // result code.
        CommunityFormSingleSelectSearchListActivity.actionActivityForResult(this, options, selectedOption, 0);
    }
}
