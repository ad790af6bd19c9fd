/*
 * A developer screen that builds its layout in code. A vertical LinearLayout becomes the content
 * view, and then a BaseToolbar is created and given that container through getView. The toolbar's
 * title is the class's simple name, "ToolBarActivity", and its drop-down title is turned on.
 * mBaseToolbar is a field of the base activity.
 */
package com.taltevo.android.common.navigationbar.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;

/**
 * Developer screen: the app's BaseToolbar in a screen's own layout, with a drop-down title.
 */
public class ToolBarActivity extends BaseFragmentActivity {

    /**
     * The intent names only the activity class and carries no extras, so any Context can open this
     * screen.
     */
    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ToolBarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView(container);
        mBaseToolbar.setTitle(getClass().getSimpleName());
        mBaseToolbar.setDropDownBox(true);
    }
}
