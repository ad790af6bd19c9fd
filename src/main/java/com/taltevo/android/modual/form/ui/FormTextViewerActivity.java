/*
 * Shows a title and a block of text on a screen of its own. actionActivity packs both strings into
 * the launching Intent. onCreate inflates the layout, reads the strings back, puts the text into
 * the TextView and uses the title as the screen title. Pressing the home menu item acts as back.
 */
package com.taltevo.android.modual.form.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

public class FormTextViewerActivity extends BaseFragmentActivity {

    private TextView contentView;

    private String title = "";
    private String content = "";

    /**
     * Extras are keyed "title" and "content", and parseArguments reads the same keys, so the two
     * places must change together.
     */
    public static void actionActivity(Context context, String title, String content) {
        Intent intent = new Intent(context, FormTextViewerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_text_viewer);
        // parseArguments must run before initViews and setTitle, because both read the fields it
        // fills.
        parseArguments();
        initViews();
        setTitle(title);
    }

    private void parseArguments() {
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra, so a launch without these keys replaces
        // the empty-string defaults with null.
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.tv_form_text_read);
        contentView.setText(content);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the toolbar's up arrow; treating it as back closes this screen and
        // reports the item as handled.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
