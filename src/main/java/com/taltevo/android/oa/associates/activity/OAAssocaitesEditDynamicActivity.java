package com.taltevo.android.oa.associates.activity;

import android.content.Intent;
import android.content.Context;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The oa assocaites edit dynamic activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAAssocaitesEditDynamicActivity extends BaseFragmentActivity {

    private DeleteImageEvent lastDeleteImageEvent;

    /**
     * Opens the screen for the organization and the app.
     */
    public static void actionActivity(Context context, long organizationId, long appId) {
        Intent intent = new Intent(context, OAAssocaitesEditDynamicActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("appId", appId);
        context.startActivity(intent);
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDeleteEvent(DeleteImageEvent event) {
        lastDeleteImageEvent = event;
    }
}
