/*
 * Opens one enterprise notice: actionActivity packs id, organizationId, title and type into the
 * intent under those key names, and onCreate reads back only the title.
 */
package com.taltevo.android.oa.enterprisenotice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * One enterprise notice of an organization, under its title.
 */
public class EnterpriseNoticeDetailActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Long id, Long organizationId, String title, Long type) {
        Intent intent = new Intent(context, EnterpriseNoticeDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Without a title extra the screen keeps its default title.
        if (title != null) {
            setTitle(title);
        }
    }
}
