/*
 * Runs as queued background work: startService enqueues an intent carrying the type, and
 * onHandleWork picks the group or the address sync from it, while any other type does nothing.
 * Each sync sends its requests through fetch, which blocks the worker thread for up to one minute
 * per request. A single group's failed refresh is printed and the loop moves on, but an interrupt
 * ends the whole sync; whatever reaches onHandleWork is only printed.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.user.ListUserAddressRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.user.ListAddressUsersCommand;
import com.taltevo.rest.user.ListUserAddressRestResponse;

import java.util.concurrent.TimeUnit;

/**
 * Brings a cache up to date with the server: type 1 refreshes the cached groups, type 2 the user's addresses.
 */
public class DataSync extends JobIntentServiceBase {
    public static final int JOB_ID = DataSync.class.hashCode();
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_GROUPS = 1;
    public static final int TYPE_ADDRESSES = 2;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // A missing extra reads as 0, which matches neither type.
            if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_GROUPS) {
                syncGroups();
            } else if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_ADDRESSES) {
                syncAddresses();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object fetch(com.taltevo.android.volley.vendor.RestRequestBase request) throws Exception {
        RequestFuture future = RequestFuture.newFuture();
        executeRequest(new GsonRequest<>(request, future, future));
        // Blocks this worker thread for at most one minute waiting for the reply.
        return future.get(1, TimeUnit.MINUTES);
    }

    private void syncGroups() throws Exception {
        for (GroupPrivacy privacy : GroupPrivacy.values()) {
            // Sends one request per cached active group, for every privacy level in turn.
            for (GroupDTO group : GroupCacheSupport.getActiveGroup(getBaseContext(), privacy)) {
                GetGroupCommand command = new GetGroupCommand();
                command.setGroupId(group.getId());
                try {
                    GetRestResponse response = (GetRestResponse) fetch(new GetRequest(getBaseContext(), command));
                    if (response != null && response.getResponse() != null) {
                        GroupCacheSupport.update(getBaseContext(), response.getResponse());
                    }
                } catch (InterruptedException e) {
                    // Rethrown so an interrupted worker stops rather than going on to the next
                    // group; any other error skips just this group.
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void syncAddresses() throws Exception {
        ListUserAddressRestResponse response = (ListUserAddressRestResponse) fetch(
                new ListUserAddressRequest(getBaseContext(), new ListAddressUsersCommand()));
        if (response != null && response.getResponse() != null) {
            // The cached addresses are replaced with the server's list only when a response body
            // came back; otherwise the cache stays as it was.
            AddressCache.deleteOldThenInsertNew(getBaseContext(), response.getResponse().getDtos());
        }
    }

    public static void startService(Context c, int type) {
        // A null context is logged and nothing is enqueued.
        if (null == c) {
            ELog.e("!!!", "null == context");
            return;
        }
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_DATA_SYNC);
        // Limits the intent to this app's own package.
        intent.setPackage(StaticUtils.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        JobIntentService.enqueueWork(c, DataSync.class, JOB_ID, intent);
    }
}
