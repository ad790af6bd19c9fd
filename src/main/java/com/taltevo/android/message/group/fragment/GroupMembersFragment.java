/*
 * Shows one group's members from a locally cached member table through a CursorLoader, kept fresh
 * by a sync service. The group comes from a group id and crowd id, or from a JSON-serialized group
 * in the launch arguments; parseArgument runs first because every later step uses those ids. A
 * ChangeNotifier on the members cache URI restarts the loader whenever that cache is marked dirty.
 * Header actions reach messageHandler and lead to search, contact picking (request 1, then an
 * invite with request id 100 and a resync) or member deletion (request 2, then a resync).
 */
package com.taltevo.android.message.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.GroupMembersCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.message.ContactChooseForNewSessionActivity;
import com.taltevo.android.message.group.DeleteGroupMemberActivity;
import com.taltevo.android.message.group.GroupChatMemberSearchActivity;
import com.taltevo.android.message.group.GroupMemberSyncServices;
import com.taltevo.android.message.group.GroupRequestManager;
import com.taltevo.android.message.group.adapter.GroupMemberListAdapter;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersFragment extends BaseFragment implements
        RestCallback, ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final int MSG_ID_SEARCH = 0;
    public static final int MSG_ID_ADD_MEMBER = 1;
    public static final int MSG_ID_DELETE_MEMBER = 2;

    private RecyclerView recyclerView;
    private GroupMemberListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ChangeNotifier changeNotifier;
    private long groupId;
    private GroupDTO groupDto;
    private long crowId;
    private String groupJson;

    public static void actionActivity(Context context, long groupId, long crowId) {
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putLong("crowId", crowId);
        FragmentLaunch.launch(context, GroupMembersFragment.class.getName(), args);
    }

    public static void actionActivity(Context context, String groupJson) {
        Bundle args = new Bundle();
        args.putString("groupJson", groupJson);
        FragmentLaunch.launch(context, GroupMembersFragment.class.getName(), args);
    }

    /**
     * Receives the adapter's header codes 0, 1 and 2, which match the MSG_ID constants above.
     */
    private Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ID_SEARCH:
                    GroupChatMemberSearchActivity.actionActivity(getActivity(), groupId);
                    break;

                case MSG_ID_ADD_MEMBER:
                    // Falls back to the current workbench address when no cached address exists
                    // for crowId, for example when crowId is 0 because no crowd id was passed.
                    AddressModel addressModel = AddressCache.getAddressById(getContext(), crowId);

                    if (addressModel == null) {
                        addressModel = WorkbenchHelper.getCurrent();
                    }

                    // Request code 1 routes the chosen contacts back to onActivityResult; the list
                    // passed along holds the ids of members cached under the same api key the
                    // loader uses.
                    ContactChooseForNewSessionActivity.actionActivityForResult(
                            GroupMembersFragment.this,
                            1,
                            addressModel,
                            GroupMembersCache.getMemberIds(getActivity(), getApiKey()));
                    break;

                case MSG_ID_DELETE_MEMBER:
                    // Request code 2 makes a successful return trigger a fresh member sync.
                    DeleteGroupMemberActivity.actionActivityForResult(GroupMembersFragment.this, groupId, 2);
                    break;
            }
        }
    };

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_members, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ids are parsed first because the loader query, the sync and the group info request
        // all read groupId and crowId.
        parseArgument();
        loadDisplayName();
        initListeners();
        getLoaderManager().initLoader(0, null, this);
        syncMembers();

        if (groupDto == null) {
            // Only a JSON launch supplies the group, so a launch by id asks for group info to
            // learn the user's role in the group.
            GroupRequestManager.getGroupInfo((BaseFragmentActivity) getActivity(), this, groupId);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks and deletions do nothing, including no resync.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                ArrayList<Contact> contacts = null;

                if (data != null) {
                    String resultJson = data.getStringExtra("key_contact_choose_list");
                    // The picker's result is a JSON array of Contact under
                    // key_contact_choose_list; without result data, contacts stays null.
                    contacts = GsonHelper.newGson().fromJson(resultJson, new TypeToken<ArrayList<Contact>>(){}.getType());
                }

                // 选择联系人页点击了确定
                if (contacts != null && contacts.size() != 0) {
                    // Uses the field groupId, already resolved from the JSON group when one was
                    // passed.
                    inviteToJoinGroupChat(groupId, contacts);
                }
                break;

            case 2:
                syncMembers();
                break;
        }
    }

    private void parseArgument() {
        // getLong returns 0 for a missing key, so a JSON launch starts with groupId and crowId at
        // 0.
        groupId = getArguments().getLong("groupId");
        crowId = getArguments().getLong("crowId");
        groupJson = getArguments().getString("groupJson");

        if (!Utils.isNullString(groupJson)) {
            groupDto = GsonHelper.fromJson(groupJson, GroupDTO.class);
        }

        // The JSON entry point passes no ids; take them from the serialized group.
        if (groupDto != null) {
            // Ids in the JSON group override the bundle values; a null id in the JSON keeps the
            // bundle value, e.g. 0.
            groupId = groupDto.getId() == null ? groupId : groupDto.getId();
            crowId = groupDto.getCrowdId() == null ? crowId : groupDto.getCrowdId();
        }
    }

    private void loadDisplayName() {
        setTitle(R.string.conversation_group_member);
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupMemberListAdapter(getActivity(), messageHandler, null);
        // The adapter starts with its footer loading view hidden and the delete entry off; the
        // delete entry is enabled only when a known group role allows it.
        adapter.setStopLoadingMore(true);
        recyclerView.setAdapter(adapter);

        adapter.setDeleteMemberEnable(false);
        updateDeleteMemberEnable();
    }

    private void syncMembers() {
        GroupMemberSyncServices.startService(getActivity(), groupId);
    }

    private void updateDeleteMemberEnable() {

        // Without group info nothing changes, so the delete entry stays off until a group reply
        // sets groupDto.
        if (this.groupDto == null) {
            return;
        }

        // Role values 4 or 5 enable member deletion, the same values the adapter uses for its
        // admin flag.
        if (this.groupDto.getMemberRole() != null
                && (this.groupDto.getMemberRole().longValue() == 4L || this.groupDto.getMemberRole().longValue() == 5L)) {
            adapter.setDeleteMemberEnable(true);
        } else {
            adapter.setDeleteMemberEnable(false);
        }
    }

    private String getApiKey() {
        // The request is built only for its api key, which names this group's active member list
        // in the cache; the loader filter and the chooser's member ids both use it, so they see
        // the same rows.
        ListMemberInStatusCommand command = new ListMemberInStatusCommand();
        command.setGroupId(groupId);
        command.setStatus(GroupMemberStatus.ACTIVE.getCode());
        return new ListMembersInStatusRequest(getActivity(), command).getApiKey();
    }

    private void initListeners() {
        // Paired with the unregister call in onDestroyView.
        changeNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.GROUP_MEMBERS_CACHE, this).register();
    }

    public void inviteToJoinGroupChat(long groupId, ArrayList<Contact> contacts) {

        List<Long> userIds = new ArrayList<>();
        // Null contacts and contacts without a user id are skipped; if all are skipped, the invite
        // still goes out with an empty id list.
        for (Contact contact : contacts) {

            if (contact == null) {
                continue;
            }

            Long userId = contact.getUserId();
            if (userId != null) {
                userIds.add(userId);
            }
        }

        InviteToJoinGroupCommand command = new InviteToJoinGroupCommand();
        command.setGroupId(groupId);
        command.setInvitationText(getString(R.string.ng_invite_join));
        command.setUserIds(userIds);

        InviteToJoinRequest request = new InviteToJoinRequest(getActivity(), command);
        // Id 100 ties this request to the progress dialog in onRestStateChanged and to the resync
        // in onRestComplete.
        request.setId(100);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override public void onContentDirty(Uri uri) {

        // Avoids touching the loader manager once the fragment is no longer added.
        if (!isAdded()) {
            return;
        }

        if (uri.equals(CacheProvider.CacheUri.GROUP_MEMBERS_CACHE)) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Restricts the query to rows stored under this group's api key.
        String selection = "api_key = \'" + getApiKey() + "\'";
        return new CursorLoader(
                getActivity(),
                CacheProvider.CacheUri.GROUP_MEMBERS_CACHE,
                GroupMembersCache.PROJECTION,
                selection, null,null);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A non-empty result keeps the footer hidden; an empty one leaves the flag as it was.
        adapter.changeCursor(cursor);

        if (cursor != null && cursor.getCount() > 0) {
            adapter.setStopLoadingMore(true);
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    @Override public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        return false;
    }

    @Override public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:

                // Progress shows only for the invite, but any request reaching DONE or QUIT hides
                // it.
                if (request.getId() == 100) {
                    showDefaultProgress();
                }
                break;

            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        switch (request.getId()) {

            // Request id 1 is read as a group info reply; the new groupDto re-evaluates whether
            // the delete entry shows.
            case 1:
                GetRestResponse restResponse = (GetRestResponse) response;
                groupDto = restResponse.getResponse();
                updateDeleteMemberEnable();
                break;

            case 100:
                // After the invite completes, members are synced again to pick up the invited
                // users.
                syncMembers();
                return true;
        }

        return false;
    }

    @Override public void onDestroyView() {

        // changeNotifier is null only if onViewCreated never reached initListeners.
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }

        super.onDestroyView();
    }
}
