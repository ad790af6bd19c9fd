package com.taltevo.android.forum.bulletin;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.events.forum.NewPostEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The bulletin fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class BulletinFragment extends BaseFragment {

    private NewPostEvent lastNewPostEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        lastNewPostEvent = event;
    }
}
