package com.taltevo.android.oa.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The developer screen's entry to the contacts picker of an organization. Nothing in the tree says
 * what it shows, so it is a plain screen with its title.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setTitle(getString(R.string.oa_contacts_select_contacts));
    }
}
