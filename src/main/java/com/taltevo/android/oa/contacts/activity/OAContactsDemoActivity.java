package com.taltevo.android.oa.contacts.activity;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The developer screen's entry to the contacts picker of an organization.
 */
public class OAContactsDemoActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, long organizationId, int type) {
        Intent intent = new Intent(context, OAContactsDemoActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("type", type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
