/*
 * Shows a screen whose only content is the empty-data state. onCreate attaches a UiProgress to the
 * root frame and switches it straight to its loaded-but-empty view.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;

/**
 * 空白中间界面，只显示空数据状态。
 */
public class EmptyActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String msg) {
        Intent intent = new Intent(context, EmptyActivity.class);
        // The message is stored under KEY_EMPTY_MSG. onCreate reads no extras.
        intent.putExtra("KEY_EMPTY_MSG", msg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_activity_layout);
        setTitle("");

        FrameLayout root = findViewById(R.id.root);
        UiProgress uiProgress = new UiProgress(this,null);
        uiProgress.attach(root,null);
        uiProgress.loadingSuccessButEmpty();
    }

}
