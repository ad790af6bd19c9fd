/*
 * Shows an empty FrameLayout as content and, when the base activity supplies a bar, sets the title
 * to this class's simple name, a fixed subtitle and the divider; actionActivity starts it from a
 * given context.
 */
package com.taltevo.android.common.navigationbar.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Developer screen: the navigation bar every screen gets, driven through getBaseActionBar.
 */
public class ActionBarActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ActionBarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // The setup is skipped whenever getBaseActionBar gives null, so the screen still opens
        // without a bar.
        if (getBaseActionBar() != null) {
            getBaseActionBar().setTitle(getClass().getSimpleName());
            getBaseActionBar().setSubtitle("BaseActionBar");
            getBaseActionBar().setShowDivide(true);
        }
    }
}
