/*
 * Builds a vertical LinearLayout holding two buttons, each labelled with the simple class name of
 * the screen it opens, and starts that screen through its actionActivity helper when tapped.
 * actionActivity starts this list screen from a given context.
 */
package com.taltevo.android.common.navigationbar.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Developer screen: opens the navigation bar screens (ActionBarActivity, ToolBarActivity).
 */
public class NavigationBarActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, NavigationBarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button actionBar = new Button(this);
        actionBar.setText(ActionBarActivity.class.getSimpleName());
        // The lambda passes this activity as the context, so the screen it starts opens on top of
        // this one.
        actionBar.setOnClickListener(v -> ActionBarActivity.actionActivity(this));
        list.addView(actionBar);
        Button toolBar = new Button(this);
        toolBar.setText(ToolBarActivity.class.getSimpleName());
        toolBar.setOnClickListener(v -> ToolBarActivity.actionActivity(this));
        list.addView(toolBar);
        // The layout is set as content only after both buttons are in it, so the screen shows with
        // both buttons in place.
        setContentView(list);
    }
}
