/*
 * Shows a screen whose title is the button name that actionActivity passes in the "buttonName"
 * extra. When that extra is missing or null, the screen keeps its default title.
 */
package com.taltevo.android.oa.approval.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The cancellation rules of an approval, under the name of the button that opened them.
 */
public class ApprovalCancellationRulesActivitiy extends BaseFragmentActivity {

    public static void actionActivity(Activity activity, String buttonName) {
        Intent intent = new Intent(activity, ApprovalCancellationRulesActivitiy.class);
        intent.putExtra("buttonName", buttonName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String buttonName = getIntent().getStringExtra("buttonName");
        if (buttonName != null) {
            setTitle(buttonName);
        }
    }
}
