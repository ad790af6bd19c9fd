/*
 * Abstract step screen that shows a toolbar with a text "close" button, an optional instruction
 * icon, a link text and a scan button. A subclass supplies three hooks: clearFixedOrientation
 * returns the URL to show, redirectToMainIfNeeded returns a drawable resource id, and
 * setupActionBar runs when the scan button is tapped. All hooks except setupActionBar are called
 * inside onCreate right after the layout is set, before any code the subclass runs after
 * super.onCreate. Tapping the link copies the URL to the clipboard and confirms it in a dialog.
 */
package com.taltevo.android.scan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;

public abstract class PcStepActivity extends BaseFragmentActivity {

    private Toolbar toolbar;
    private TextView linkView, scanButton;
    private ImageView linkIcon;
    private String linkUrl;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
    }

    /**
     * PC端浏览器链接
     */
    protected abstract String clearFixedOrientation();
    /**
     * Called on each scan-button tap, not during onCreate.
     */
    protected abstract void setupActionBar();
    /**
     * Returns a drawable resource id. A value of 0 keeps the icon defined in the layout.
     */
    protected abstract int redirectToMainIfNeeded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_layout);

        // Runs the subclass hooks now, so they must not depend on fields the subclass sets after
        // super.onCreate returns.
        isWindowTranslucent();
    }


    private void isWindowTranslucent() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // After this call getSupportActionBar() returns the toolbar's action bar, so the calls
        // below work on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setElevation(0);
        // A plain TextView added as a toolbar child serves as the close button, since the home/up
        // affordance is turned off above.
        TextView textView = new TextView(this);
        textView.setTextAppearance(this, R.style.Sdk_TextAppearance_Black_Light_Large);
        textView.setText(R.string.close);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });
        toolbar.addView(textView);

        linkIcon = (ImageView) findViewById(R.id.ic_link);
        if (redirectToMainIfNeeded() != 0) {
            // The hook is called a second time here, so it should return the same value each time.
            linkIcon.setImageResource(redirectToMainIfNeeded());
        }

        linkView = (TextView) findViewById(R.id.tv_pc_link);
        linkUrl = clearFixedOrientation();
        // A null or empty URL skips the span setup, and the link text keeps whatever the layout
        // defines.
        if (!Utils.isNullString(linkUrl)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.pc_upload_link, linkUrl));
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Copies the raw URL, not the whole formatted sentence.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", linkUrl);
                    clipboard.setPrimaryClip(clip);
                    new AlertDialog.Builder(PcStepActivity.this)
                            .setTitle(R.string.copy_url_success)
                            .setMessage(linkUrl)
                            .setPositiveButton(R.string.known, null)
                            .create()
                            .show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Draws the link in a fixed color with no underline, replacing the default
                    // link styling.
                    ds.setColor(getResources().getColor(R.color.sdk_color_099));
                    ds.setUnderlineText(false);
                }
            }, spannableStringBuilder.toString().indexOf(linkUrl), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkView.setText(spannableStringBuilder);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        scanButton = (TextView) findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                setupActionBar();
            }
        });

    }

}
