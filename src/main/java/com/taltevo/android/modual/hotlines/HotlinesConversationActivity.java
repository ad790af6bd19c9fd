package com.taltevo.android.modual.hotlines;

import android.os.Bundle;
import android.content.Intent;
import android.content.Context;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.hotlines.event.ColseMsgFunctionEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hotlines conversation activity, as the event bus index names it: it listens for its events while it exists.
 */
public class HotlinesConversationActivity extends BaseFragmentActivity {

    /**
     * Opens the hotline conversation of that session key.
     */
    public static void actionActivity(Context context, String sessionKey) {
        Intent intent = new Intent(context, HotlinesConversationActivity.class);
        intent.putExtra("key_session_id", sessionKey);
        context.startActivity(intent);
    }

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
     * Closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColseMsgFunctionEvent(ColseMsgFunctionEvent event) {
        finish();
    }
}
