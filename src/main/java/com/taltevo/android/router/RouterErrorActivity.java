/*
 * Full-screen page shown when routing fails, with an image and a message picked from the
 * "situation" extra. Router opens it through actionActivity, passing "404" when nothing matched
 * and "error" after an exception.
 */
package com.taltevo.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class RouterErrorActivity extends Activity {

    private ImageView imageView;
    private TextView descView;

    public static void actionActivity(Context context, String type) {
        // A null context skips the launch without any error.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RouterErrorActivity.class);
        intent.putExtra("situation", type);
        // A context that is not an activity, such as an application context, needs a new task to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_error);
        imageView = findViewById(R.id.img);
        descView = findViewById(R.id.tv_desc);
        // A situation containing "404", or a missing extra, shows the not-found view; any other
        // value, such as "error", shows the generic error.
        if (getIntent() != null && getIntent().getStringExtra("situation") != null) {
            if (getIntent().getStringExtra("situation").contains("404")) {
                show404();
            } else {
                showDefaultError();
            }
        } else {
            show404();
        }
    }

    private void show404() {
        imageView.setImageResource(R.drawable.uikit_blankpage_coming_soon_icon);
        descView.setText(R.string.router_error_msg_404);
    }

    private void showDefaultError() {
        imageView.setImageResource(R.drawable.ic_router_error);
        descView.setText(R.string.router_error_msg_default);
    }
}
