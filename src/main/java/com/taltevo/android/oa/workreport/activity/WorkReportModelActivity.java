package com.taltevo.android.oa.workreport.activity;

import android.content.Intent;
import android.content.Context;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.workreport.event.WorkReportModelEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * The work report model activity, as the event bus index names it: it listens for its events while it exists.
 */
public class WorkReportModelActivity extends BaseFragmentActivity {

    private WorkReportModelEvent lastWorkReportModelEvent;

    /**
     * Opens the report models of the organization.
     */
    public static void actionActivity(Context context, long organizationId) {
        Intent intent = new Intent(context, WorkReportModelActivity.class);
        intent.putExtra("organizationId", organizationId);
        context.startActivity(intent);
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void workReportModelEvent(WorkReportModelEvent event) {
        lastWorkReportModelEvent = event;
    }
}
