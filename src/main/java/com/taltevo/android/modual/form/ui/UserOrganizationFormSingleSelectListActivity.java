/*
 * Provides a single-select list of the user's organization addresses for a form, with the options
 * read from AddressCache. On creation it shows a loading state, registers for change notices on
 * the address cache URI and requests the user's addresses. A successful reply replaces the cached
 * addresses and reloads the options, and any later change to the address cache reloads them again.
 * Option parsing, the JSON form of the selection and the search screen are supplied to the generic
 * base activity through its overridable hooks.
 */
package com.taltevo.android.modual.form.ui;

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
import com.taltevo.android.modual.form.adapter.BaseListSingleSelectAdapter;
import com.taltevo.android.modual.form.adapter.UserOrganizationListSingleSelectAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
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

public class UserOrganizationFormSingleSelectListActivity extends BaseFormSingleSelectListActivity<AddressModel>
        implements ChangeNotifier.ContentListener, RestCallback {


    /**
     * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    private ChangeNotifier changeNotifier;
    private UiProgress uiProgress;

    @Override
    public void onContentDirty(Uri contentUri) {
        // Only a change to the ADDRESS URI reloads the options; every other URI is ignored.
        if(CacheProvider.CacheUri.ADDRESS.equals(contentUri)){
            //刷新数据。
            List<AddressModel> activeOrganization = AddressCache.getActiveOrganization(this);
            setOptions(activeOrganization);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers layout_container until updateLoadingState or onRestError changes its state. No
        // content view is attached.
        uiProgress = new UiProgress(this, null);
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), null);
        uiProgress.loading();
        changeNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.ADDRESS, this).register();
        loadUserAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops cache changes from calling back into a destroyed activity.
        changeNotifier.unregister();
    }

    private void loadUserAddresses() {
        ListAddressUsersCommand cmd = new ListAddressUsersCommand();
        RestRequestBase request = new ListUserAddressRequest(this, cmd);
        // Id 1 tags the only request this activity sends. Both rest callbacks act only on that id.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if(request.getId() == 1){
            ListUserAddressRestResponse r = (ListUserAddressRestResponse)response;
            ListAddressUsersResponse res = r.getResponse();
            if(res != null){
                //填充数据。
                AddressCache.deleteOldThenInsertNew(this, res.getDtos());
            }
            // The options always come from the cache. So a null response still shows whatever the
            // cache held before.
            List<AddressModel> activeOrganization = AddressCache.getActiveOrganization(this);
            setOptions(activeOrganization);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        if(request.getId() == 1){
            //没有数据，显示错误页面。
            uiProgress.apiError();
        }
        return false;
    }

    @Override
    protected List<AddressModel> parseOptions(String json) {
        // The raw List cast lets the Gson result, typed through TypeToken, fit the generic return
        // type.
        return (List) GsonHelper.fromJson(json, new TypeToken<List<AddressModel>>() {
        }.getType());
    }

    @Override
    protected AddressModel getSelectedOption(Intent intent, String extraName) {
        // Reads the selection as a JSON string extra under the name the base class passes in.
        return GsonHelper.fromJson(intent.getStringExtra(extraName), AddressModel.class);
    }

    @Override
    protected BaseListSingleSelectAdapter<AddressModel> createAdapter(Context context, List<AddressModel> options, AddressModel selectedOption) {
        return new UserOrganizationListSingleSelectAdapter(context, options, selectedOption);
    }

    @Override
    protected void putSelectedOption(Intent data, AddressModel selectedOption) {
        // Uses the same "selectedOption" key that newIntent writes.
        data.putExtra("selectedOption", GsonHelper.toJson(selectedOption));
    }

    @Override
    protected void startSearch(List<AddressModel> userOrganizations, AddressModel selectedOption) {
        UserOrganizationFormSingleSelectSearchListActivity.actionActivityForResult(this,userOrganizations,selectedOption,0);
    }

    @Override
    protected void updateLoadingState(BaseListSingleSelectAdapter<AddressModel> adapter) {
        // A count of zero shows the form_no_company_select text instead of an empty list.
        if(adapter.getCount() != 0){
            uiProgress.loadingSuccess();
        }else{
            uiProgress.loadingSuccessButEmpty(getString(R.string.form_no_company_select));
        }
    }

    /**
     * The options extra is left out when options is null, while displayName and selectedOption are
     * always written. Both options and selection travel as GsonHelper JSON.
     */
    public static Intent newIntent(Context context, String title, List<AddressModel> options, AddressModel selectedOption){
        Intent intent = new Intent(context, UserOrganizationFormSingleSelectListActivity.class);
        intent.putExtra("displayName", title);
        if(options != null){
            intent.putExtra("options", GsonHelper.toJson(options));
        }
        intent.putExtra("selectedOption", GsonHelper.toJson(selectedOption));
        return intent;
    }
}
