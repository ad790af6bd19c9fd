/*
 * Sends a leave-group command to /group/leave and then removes the group from the local group
 * cache. For groups whose private flag is 0, it also clears the cached posts of the group's owning
 * forum on a background task. The GroupDTO passed in is kept only to drive this cleanup.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.LeaveGroupCommand;

/**
 * 主动退出小组
 * LeaveRequest
 */
public class LeaveRequest extends RestRequestBase {

    private GroupDTO group;

    public LeaveRequest(Context context, LeaveGroupCommand cmd, GroupDTO dto) {
        super(context, cmd);
        this.group = dto;
        setApi("/group/leave");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base handling runs first, before any local cleanup.
        super.onBackgroundResult();

        // Without the group passed to the constructor there is no id to remove, so all cleanup is
        // skipped.
        if (null == group) {
            return;
        }

        // Group removal runs directly in this callback, while the post cleanup below is queued on
        // a background task.
        GroupCacheSupport.deleteByGroupId(getContext(), group.getId());

        // Only a private flag of 0 clears the forum's posts; any other value leaves the post cache
        // untouched.
        if (group.getPrivateFlag() == (byte) 0) {
            // 清除动态缓存
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

                @Override
                protected Object doInBackground(Object weak, Object... args) {
                    PostCache.deleteByForum(getContext(), group.getOwningForumId());
                    return null;
                }
            });
        }


    }

}
