/*
 * Multi-select screen for organizations (AddressModel) that fills the hooks of the base list
 * activity: JSON parsing of the two lists, id-based lookup, add and remove on the selected list,
 * and factories for the adapter and the selected-items dialog. On create it shows a loading state,
 * registers for address cache changes and sends a request for the user's addresses. When that
 * request returns, the address cache is rewritten and the active organizations are read from it
 * into the list. Later cache changes reload the list the same way, and onAdapterUpdated then turns
 * the loading state into either content or an empty message.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.multicheck.BaseSelectedFormDialog;
import com.taltevo.android.oa.multicheck.UserOrganizationSelectedFormDialog;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.oa.multicheck.adapter.UserOrganizationListMultiSelectAdapter;
import com.taltevo.android.rest.user.ListUserAddressRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListAddressUsersCommand;
import com.taltevo.rest.user.ListAddressUsersResponse;
import com.taltevo.rest.user.ListUserAddressRestResponse;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserOrganizationFormMultiSelectListActivity extends BaseFormMultiSelectListActivity<AddressModel, AddressModel> implements ChangeNotifier.ContentListener, RestCallback {

    private UiProgress uiProgress;
    /**
     * Held so that onDestroy can unregister the same listener that onCreate registered.
     */
    private ChangeNotifier changeNotifier;

    /**
     * key_multi_list is written only when multiList is non-null, so in that case the receiver sees
     * no such extra, while key_selected_list is always written.
     */
    public static Intent newIntent(Context context, String displayName, List<AddressModel> multiList, List<AddressModel> selectedList) {
        Intent intent = new Intent(context, UserOrganizationFormMultiSelectListActivity.class);
        intent.putExtra("displayName", displayName);
        if(multiList != null) {
            intent.putExtra("key_multi_list", GsonHelper.toJson(multiList));
        }

        intent.putExtra("key_selected_list", GsonHelper.toJson(selectedList));
        return intent;
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Other cache URIs are ignored; for address changes the list is rebuilt from the cache,
        // not from the lists passed in the intent.
        if(CacheProvider.CacheUri.ADDRESS.equals(uri)) {
            setMultiList(AddressCache.getActiveOrganization(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.uiProgress = new UiProgress(this, null);
        // The progress view attaches to R.id.layout_container, so that view must already exist in
        // the layout by this point.
        this.uiProgress.attach((ViewGroup) this.findViewById(R.id.layout_container), null);
        // The screen stays in the loading state until onAdapterUpdated or onRestError changes it.
        this.uiProgress.loading();
        // Paired with unregister in onDestroy; without that call, the listener would keep getting
        // cache callbacks after the activity is gone.
        this.changeNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.ADDRESS, this).register();
        this.redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.changeNotifier.unregister();
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only request id 1, the address request sent by redirectToMainIfNeeded, is handled; any
        // other id falls through and still returns true.
        switch (request.getId()) {
            case 1:
                ListUserAddressRestResponse resp = (ListUserAddressRestResponse) response;
                ListAddressUsersResponse listAddressUsersResponse = resp.getResponse();
                if(listAddressUsersResponse != null) {
                    // The cached addresses are replaced only when a response body arrives; with a
                    // null body, the list below is still reloaded from whatever the cache already
                    // holds.
                    AddressCache.deleteOldThenInsertNew(this, listAddressUsersResponse.getDtos());
                }
                setMultiList(AddressCache.getActiveOrganization(this));
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case 1:
                // Switches the progress view to its API error state; the list is not loaded on
                // this path.
                this.uiProgress.apiError();
                break;
        }
        return false;
    }


    private void redirectToMainIfNeeded() {
        // Sends the address list request with id 1, which routes its reply to the matching case in
        // onRestComplete and onRestError, with this activity as the callback.
        ListUserAddressRequest listUserAddressRequest = new ListUserAddressRequest(this, new ListAddressUsersCommand());
        listUserAddressRequest.setId(1);
        listUserAddressRequest.setRestCallback(this);
        this.executeRequest(listUserAddressRequest.call());
    }

    @Override
    protected List<AddressModel> parseMultiList(String multiList) {
        return (List<AddressModel>) GsonHelper.fromJson(multiList, new TypeToken<List<AddressModel>>(){}.getType());
    }


    @Override
    protected List<AddressModel> parseSelectedList(String selectedList) {
        return (List<AddressModel>) GsonHelper.fromJson(selectedList, new TypeToken<List<AddressModel>>(){}.getType());
    }

    @Override
    protected void removeSelected(List<AddressModel> selectedList, AddressModel addressModel) {
        // Removal relies on List.remove matching by equals(), not on the id comparison used in
        // findSelected.
        selectedList.remove(addressModel);
    }

    @Override
    protected BaseSelectedFormDialog<AddressModel> createSelectedDialog(Context context, List<AddressModel> selectedList) {
        return new UserOrganizationSelectedFormDialog(context, selectedList);
    }

    @Override
    protected BaseListMultiSelectAdapter<AddressModel, AddressModel> createAdapter(Context context, List<AddressModel> multiList, List<AddressModel> selectedList) {
        return new UserOrganizationListMultiSelectAdapter(context, multiList , selectedList);
    }

    @Override
    protected void onSearch(List<AddressModel> multiList, List<AddressModel> selectedList) {
        // Opens the search screen with both lists as JSON and request code 0.
        UserOrganizationFormMultiSelectSearchListActivity.actionActivityForResult(this, GsonHelper.toJson(multiList), GsonHelper.toJson(selectedList), 0);
    }

    @Override
    protected void onAdapterUpdated(BaseListMultiSelectAdapter<AddressModel, AddressModel> adapter) {
        // An empty organization list shows the no-company message instead of a blank list.
        if (adapter.getCount() == 0) {
            uiProgress.loadingSuccessButEmpty(getString(R.string.form_no_company_select));
        } else {
            uiProgress.loadingSuccess();
        }
    }

    @Override
    protected AddressModel findSelected(List<AddressModel> addressModels, AddressModel addressModel) {
        // A null list or a null target gives null. Otherwise null entries are skipped, and the
        // first entry whose getId() compares == to the target's is returned.
        if (addressModels == null || addressModel == null) return null;
        for (AddressModel value : addressModels) {
            if (value == null) continue;
            if (value.getId() == addressModel.getId()) {
                return value;
            }
        }
        return null;
    }

    @Override
    protected void addSelected(List<AddressModel> selectedList, AddressModel addressModel) {
        // Appends in place to the end of the selected list it is given.
        selectedList.add(addressModel);
    }
}
