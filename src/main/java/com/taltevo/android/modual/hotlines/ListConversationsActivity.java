package com.taltevo.android.modual.hotlines;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.hotlines.event.DeleteConversationItemEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list of hot line conversations.
 */
public class ListConversationsActivity extends BaseFragmentActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationevens(DeleteConversationItemEvent event) {
        // Nothing is listed here yet, so a deleted conversation leaves nothing to remove.
    }
}
