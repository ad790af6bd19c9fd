package com.taltevo.android.oa.associates.activity;

import android.content.Intent;
import android.content.Context;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.associates.event.OAAssociateToDetailEvent;
import com.taltevo.android.oa.associates.event.OAAssociatesMomentEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa associates main activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAAssociatesMainActivity extends BaseFragmentActivity {

    private OAAssociatesMomentEvent lastOAAssociatesMomentEvent;
    private OAAssociateToDetailEvent lastOAAssociateToDetailEvent;

    /**
     * Opens the screen for the organization and the app.
     */
    public static void actionActivity(Context context, long organizationId, long appId) {
        Intent intent = new Intent(context, OAAssociatesMainActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("appId", appId);
        context.startActivity(intent);
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getOAAssociatesMomentEvent(OAAssociatesMomentEvent event) {
        lastOAAssociatesMomentEvent = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getOAAssociateToDetailEvent(OAAssociateToDetailEvent event) {
        lastOAAssociateToDetailEvent = event;
    }
}
