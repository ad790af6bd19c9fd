package com.taltevo.android.modual.hotlines;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.modual.hotlines.event.ColseMsgFunctionEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conversation with a hot line (a session whose identifier holds its categoryId); it closes when
 * the hot line's message function is closed.
 */
public class HotlinesConversationActivity extends ConversationActivity {

    public static void actionActivity(Context context, String sessionIdentifier) {
        ConversationConfig config = new ConversationConfig();
        config.messageSession = TaltevoApp.getUserMessageApp().getMessageSession(sessionIdentifier);
        Intent intent = new Intent(context, HotlinesConversationActivity.class);
        intent.putExtra(KEY_CONFIG, ConversationConfig.toJson(config));
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColseMsgFunctionEvent(ColseMsgFunctionEvent event) {
        finish();
    }
}
