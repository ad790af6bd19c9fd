package com.taltevo.android.modual.hotlines;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.hotlines.event.DeleteConversationItemEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list conversations activity, as the event bus index names it: it listens for its events while it exists.
 */
public class ListConversationsActivity extends BaseFragmentActivity {

    private DeleteConversationItemEvent lastDeleteConversationItemEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationevens(DeleteConversationItemEvent event) {
        lastDeleteConversationItemEvent = event;
    }
}
