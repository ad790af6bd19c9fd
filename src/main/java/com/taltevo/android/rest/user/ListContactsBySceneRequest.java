/*
 * Loads the contacts for a scene and, on a background task, writes them to the contact cache. It
 * then reads the cached data back as a map of contact lists, posts that map on the EventBus and
 * saves the load time. Every step runs only when the response has a body.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.user.ListContactBySceneRespose;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ListContactsBySceneRequest extends RestRequestBase {

    public ListContactsBySceneRequest(Context context, ListContactsBySceneCommand command) {
        super(context, command);
        setApi("/ui/user/listContactsByScene");
        setResponseClazz(UserListContactsBySceneRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @SuppressWarnings("unchecked")
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                // The response is read inside the background task rather than in
                // onBackgroundResult itself.
                UserListContactsBySceneRestResponse restResponse = (UserListContactsBySceneRestResponse) getRestResponse();
                ListContactBySceneRespose respose = restResponse.getResponse();
                if (respose != null) {
                    List<SceneContactDTO> contacts = respose.getContacts();
                    ContactCache.updateContactData(getContext(), getApiKey(),  Contact.toContacts(contacts));
                    // The posted map is read back from the cache after the update, not built from
                    // the response, so subscribers see what the cache now holds.
                    final Map<String, List<Contact>> map = ContactCache.getDataMap(getContext(), getApiKey());
                    EventBus.getDefault().post(map);
                    // The time is keyed by the API key joined with the current user id, so each
                    // user keeps a separate last-load time.
                    BasePreferences.saveLong(getContext(), getApiKey() + UserInfoCache.getUid(), System.currentTimeMillis());
                }
                return null;
            }
        });
    }
}
