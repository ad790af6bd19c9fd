/*
 * Lets the user pick members of a group and revoke them in one request, returning RESULT_OK to the
 * caller when the revoke completes. Member rows come from the local group-members cache through a
 * CursorLoader. Its query keeps rows stored under the list request's API key and excludes the
 * current user. A ChangeNotifier restarts that loader whenever the cache changes, and
 * GroupMemberSyncServices is started for the group on create. Checkbox changes update
 * selectedCount and rebuild the menu, whose delete item is enabled only when something is
 * selected. Confirming the dialog sends the revoke request with id 2, and its completion finishes
 * the activity.
 */
package com.taltevo.android.message.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupMembersCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.message.group.adapter.GroupMemberListAdapter;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.rest.group.RevokeMemberListRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;
import com.taltevo.rest.group.RevokeGroupMemberListCommand;

import java.util.ArrayList;

public class DeleteGroupMemberActivity extends BaseFragmentActivity implements RestCallback, ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Read from the "groupId" extra; 0 when the extra is absent.
     */
    private long groupId;
    private RecyclerView recyclerView;
    private GroupMemberListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Next-page anchor from the latest request 1 response; null means no further pages.
     */
    private Long nextPageAnchor;
    /**
     * Accumulates members across request 1 responses; cleared when a first-page response arrives.
     */
    private ArrayList<GroupMemberDTO> members = new ArrayList<>();
    private ChangeNotifier changeNotifier;
    /**
     * Written by the adapter's checkbox callback and read by onPrepareOptionsMenu to title and
     * enable the delete item.
     */
    private int selectedCount = 0;

    /**
     * Starts this screen through the fragment, so that fragment's onActivityResult receives
     * RESULT_OK after a successful revoke. putLong unboxes groupId, so a null Long throws
     * NullPointerException.
     */
    public static void actionActivityForResult(Fragment fragment, Long groupId, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);

        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), DeleteGroupMemberActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_delete_group_member);
        parseArgument();
        // initViews must run before clearFixedOrientation, which sets a listener on the adapter
        // created there.
        initViews();
        clearFixedOrientation();
        // Loader 0 reads the cached members using the query built in onCreateLoader.
        getSupportLoaderManager().initLoader(0, null, this);


        GroupMemberSyncServices.startService(this, groupId);
    }

    private void parseArgument(){
        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", 0l);
    }

    private void clearFixedOrientation(){
        adapter.setOnCheckChangeListener(new GroupMemberListAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(int position, boolean isChecked) {
                // Recounts from the adapter's selection rather than adding or subtracting, then
                // invalidateOptionsMenu makes onPrepareOptionsMenu run again with the new count.
                synchronized (DeleteGroupMemberActivity.this){
                    selectedCount = adapter.getSelectedMembers().size();
                    invalidateOptionsMenu();
                }
            }
        });

        // Watches the group-members cache URI; onContentDirty reacts to changes and onDestroy
        // unregisters.
        changeNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.GROUP_MEMBERS_CACHE, this).register();
    }

    /**
     * Builds a list-active-members request for this group only to read its API key, which
     * identifies this group's rows in the cache; the request is not executed here.
     */
    private String getApiKey(){
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(groupId);
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
        ListMembersInStatusRequest request = new ListMembersInStatusRequest(this, cmd);
        return request.getApiKey();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returns false, leaving errors to default handling.
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Id 1 is a page of active members; id 2 is the revoke request sent from
        // redirectToMainIfNeeded.
        switch (request.getId()){
            case 1:
                if(response != null){
                    ListMembersInStatusRequest listMembersInStatusRequest = (ListMembersInStatusRequest) request;
                    // A null request anchor marks a first page, so earlier members and selections
                    // are dropped before its members are appended.
                    if(listMembersInStatusRequest.getRequestPageAnchor() == null){
                        members.clear();
                        adapter.clearSelected();
                        adapter.notifyDataSetChanged();
                    }
                    ListMembersInStatusRestResponse restResponse = (ListMembersInStatusRestResponse) response;
                    ListMemberCommandResponse listGroupMemberCommandResponse = restResponse.getResponse();
                    if(listGroupMemberCommandResponse != null){
                        if(listGroupMemberCommandResponse.getMembers() != null){
                            members.addAll(listGroupMemberCommandResponse.getMembers());
                            adapter.notifyDataSetChanged();
                        }
                        // A null next anchor marks the last page, so load-more is stopped;
                        // otherwise it is re-enabled.
                        nextPageAnchor = listGroupMemberCommandResponse.getNextPageAnchor();
                        adapter.setStopLoadingMore(nextPageAnchor == null);
                    }
                }
                return true;

            case 2:
                // Tells the caller of actionActivityForResult that members were removed.
                setResult(RESULT_OK);
                finish();
                return true;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                // Only the revoke request shows progress; any request that ends as DONE or QUIT
                // hides it.
                if(request.getId() == 2){
                    showProgress();
                }
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;

            default:
                break;
        }

    }

    @Override
    public void onContentDirty(Uri uri) {
        // Avoids restarting the loader while the activity is closing.
        if(isFinishing()){
            return;
        }

        if (uri.equals(CacheProvider.CacheUri.GROUP_MEMBERS_CACHE)) {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }

        super.onDestroy();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupMemberListAdapter(this, null, null, true);
        adapter.setHeaderEnable(false);
        // Load-more starts off; a request 1 response with a non-null next anchor turns it on.
        adapter.setStopLoadingMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps rows cached under this group's list API key and leaves out the signed-in user's
        // own row, so the user is not offered for deletion.
        StringBuilder where = new StringBuilder();
        where
                .append("api_key").append(" = '").append(getApiKey()).append("'")
                .append(" AND ").append("member_id").append(" <> ").append(UserInfoCache.getUid());

        ELog.e(DeleteGroupMemberActivity.class.getSimpleName(), "where:"+where.toString());
        return new CursorLoader(this, CacheProvider.CacheUri.GROUP_MEMBERS_CACHE, GroupMembersCache.PROJECTION, where.toString(), null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hands each new cursor to the adapter; onLoaderReset passes null so the old one is no
        // longer used.
        adapter.changeCursor(data);


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every invalidation, so the title tracks selectedCount. For
        // example, 3 selected gives the counted title with the item enabled, and 0 gives the plain
        // title with the item disabled.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_delete);

        menuItem.setTitle(selectedCount > 0 ? getString(R.string.menu_delete_with_count, selectedCount) : getString(R.string.menu_delete));
        menuItem.setEnabled(selectedCount > 0);

        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // Opens the confirmation dialog instead of deleting right away.
            redirectToMainIfNeeded();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void redirectToMainIfNeeded(){
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_confirm_to_delete_member)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Progress shows at once; onRestStateChanged hides it when the request
                        // ends.
                        showProgress();
                        RevokeGroupMemberListCommand cmd = new RevokeGroupMemberListCommand();
                        cmd.setGroupId(groupId);
                        // Sends the adapter's current selection; id 2 routes the reply to
                        // onRestComplete's finish branch.
                        cmd.setUserIds(adapter.getSelectedMembers());
                        RestRequestBase request = new RevokeMemberListRequest(DeleteGroupMemberActivity.this, cmd);
                        request.setId(2);
                        request.setRestCallback(DeleteGroupMemberActivity.this);
                        executeRequest(request.call());
                    }
                })
                .create()
                .show();
    }
}
