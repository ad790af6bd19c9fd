/*
 * Fetches the active members of one group from the server page by page in the background, storing
 * each page in the group member cache. startService queues the work with the group id.
 * onHandleWork reads that id into a field, and loadMembers then requests pages one after another,
 * blocking on each reply. Paging stops when no next page anchor is returned or a request fails.
 */
package com.taltevo.android.message.group;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.cache.GroupMembersCache;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.services.JobIntentServiceBase;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;

import java.util.concurrent.TimeUnit;

public class GroupMemberSyncServices extends JobIntentServiceBase {
    /**
     * Derived from the class hash, so every enqueue of this service uses the same job id.
     */
    public static final int JOB_ID = GroupMemberSyncServices.class.hashCode();

    private Long groupId;

    /**
     * Each call blocks the worker thread for up to 15 seconds waiting for one page, then recurses
     * with the next anchor, so the call depth grows by one per page. A null anchor marks the first
     * page, which is the only case where true is passed to GroupMembersCache.update.
     */
    private void loadMembers(Long pageAnchor) {
        RequestFuture requestFuture = RequestFuture.newFuture();
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(groupId);
        cmd.setPageAnchor(pageAnchor);
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
        RestRequestBase restRequestBase = new ListMembersInStatusRequest(getBaseContext(), cmd);
        executeRequest(new GsonRequest<ListMembersInStatusRestResponse>(restRequestBase, requestFuture, requestFuture));

        try {
            ListMembersInStatusRestResponse response = (ListMembersInStatusRestResponse) requestFuture.get(15, TimeUnit.SECONDS);
            if (response != null && response.getResponse() != null) {

                // update cache
                GroupMembersCache.update(getBaseContext(), response.getResponse().getMembers(), restRequestBase.getApiKey(), pageAnchor == null);

                // request next page
                if (response.getResponse().getNextPageAnchor() != null) {
                    loadMembers(response.getResponse().getNextPageAnchor());
                }
            }
        } catch (Exception e) {
            // A timeout or any other failure ends paging; pages already written to the cache stay
            // there.
            e.printStackTrace();
            stopSelf();
        }
    }

    public static void startService(Context context, Long groupId) {
        if (context == null) {
            return;
        }

        Intent localIntent = new Intent(EHAction.EH_LOCAL_ACTION_SYNC_GROUP_MEMBERS);
        localIntent.setPackage(StaticUtils.getPackageName());
        localIntent.putExtra("group_id", groupId);

        JobIntentService.enqueueWork(context, GroupMemberSyncServices.class, JOB_ID, localIntent);
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        if (intent == null) {
            stopSelf();
            return;
        }

        // A missing extra yields group id 0.
        groupId = intent.getLongExtra("group_id", 0);

        loadMembers(null);
    }
}
