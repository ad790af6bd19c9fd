/*
 * A screen that lists the current user's organizations from the local cache, lets the user pick
 * one, and returns it to the caller as JSON. On view creation it sets up the list, adapter and
 * progress overlay, highlights the user's current company id, and starts loader 0. That loader
 * queries the organization cache for the user's API key and active member status. Tapping a row
 * records the selection and refreshes the menu so Save becomes enabled, and Save returns the
 * organization with RESULT_OK and closes the screen. A data set observer switches the overlay
 * between its empty and loaded states, and onContentDirty reloads the query when the organization
 * cache changes.
 */
package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AccountOrganizationCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.user.account.rest.ListUserOrganizationRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.personal_center.ListUserOrganizationCommand;
import com.taltevo.rest.user.UserInfo;

/**
 * 修改展示的企业
 */

public class UserSelectCompanyFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChangeNotifier.ContentListener {

    private ListView companyList;
    private SelectCompanyAdapter adapter;
    private UiProgress progress;
    /**
     * Stays null until a row is tapped, and while it is null Save is disabled.
     */
    private OrganizationDTO selectedCompany;

    /**
     * The caller receives the chosen organization in its onActivityResult under the given request
     * code.
     */
    public static void actionActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), FragmentLaunch.class);
        intent.putExtra("fragmentName", UserSelectCompanyFragment.class.getName());
        fragment.startActivityForResult(intent, requestCode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_select_company, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.dialog_company_switch_text_0));
        // loadDisplayName creates the adapter and the overlay, which must exist before initLoader
        // because onLoadFinished and the observer use them.
        loadDisplayName();
        // Loader id 0 is the same id that onContentDirty reloads.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu leaves only Save. invalidateOptionsMenu after each tap reruns this
        // method, which updates Save's enabled state.
        menu.clear();
        inflater.inflate(R.menu.menu_save, menu);
        menu.findItem(R.id.menu_action_save).setEnabled(selectedCompany != null);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_action_save) {
            // Save with no selection is still consumed but does nothing.
            if (null != selectedCompany) {
                Intent intent = new Intent();
                intent.putExtra("result", GsonHelper.toJson(selectedCompany));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    private void loadDisplayName() {
        companyList = (ListView) findViewByRes(R.id.list_company);
        companyList.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If getItem returns null, the highlight stays where it was, but selectedCompany
                // becomes null and Save is disabled.
                selectedCompany = adapter.getItem(position);
                if (null != selectedCompany) {
                    adapter.setSelectedId(selectedCompany.getId());
                }
                getActivity().invalidateOptionsMenu();
            }
        });
        adapter = new SelectCompanyAdapter(getActivity());
        companyList.setAdapter(adapter);
        // The observer is registered before progress exists, which is why onChanged checks
        // progress for null.
        adapter.registerDataSetObserver(adapterObserver);

        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (null != userInfo) {
            // Only highlights the current company; selectedCompany stays null, so Save remains
            // disabled until the user taps a row.
            adapter.setSelectedId(userInfo.getCompanyId());
        }

        // The empty, error and network-blocked callbacks do nothing, so those states are only
        // displayed.
        progress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {

            }

            @Override
            public void todoAfterError() {

            }

            @Override
            public void todoAfterNetworkBlocked() {

            }
        });

        progress.attach((FrameLayout) findViewByRes(R.id.root), companyList);
        // The overlay shows loading until adapterObserver reports the first result.
        progress.loading();
    }

    /**
     * Builds a list request only to read its API key, which identifies this user's rows in the
     * cache. Returns null when there is no user or user id.
     */
    private String getApiKey() {
        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (userInfo != null && userInfo.getId() != null) {
            ListUserOrganizationCommand cmd = new ListUserOrganizationCommand();
            cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
            cmd.setUserId(userInfo.getId());
            ListUserOrganizationRequest request = new ListUserOrganizationRequest(getContext(), cmd);
            return request.getApiKey();
        }
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String apiKey = getApiKey();
        if (null == apiKey) {
            return null;
        }
        // Keeps only rows whose API key and member status match. For example, key k gives
        // "_api_key = 'k' AND _member_status = '" followed by the ACTIVE code and "'".
        String where = "_api_key = '" + apiKey + "' AND _member_status = '" + GroupMemberStatus.ACTIVE.getCode() + "'";

        return new CursorLoader(getContext(),
                CacheProvider.CacheUri.ACCOUNT_ORGANIZATION_CACHE,
                AccountOrganizationCache.PROJECTION, where, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        // changeCursor notifies adapterObserver only for a new non-null cursor, so its switch
        // between the empty and loaded states is run here too.
        adapterObserver.onChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so that the adapter no longer holds the loader's data after a reset.
        adapter.changeCursor(null);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Compares by reference with the cache URI constant, and ignores changes while the host is
        // finishing.
        if (uri == CacheProvider.CacheUri.ACCOUNT_ORGANIZATION_CACHE && !isHostFinishing()) {
            if (null != (Loader) getLoaderManager().getLoader(0) && getLoaderManager().getLoader(0).isStarted()) {
                // A started loader is reloaded in place; otherwise restartLoader creates loader 0
                // again with the same query.
                getLoaderManager().getLoader(0).forceLoad();
            } else {
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A count of zero shows the empty state, and any rows show the list.
            if (adapter.getCount() <= 0) {
                if (null != progress) {
                    progress.loadingSuccessButEmpty();
                }
            } else {
                if (null != progress) {
                    progress.loadingSuccess();
                }
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the observer registered in loadDisplayName.
        adapter.unregisterDataSetObserver(adapterObserver);
    }
}
