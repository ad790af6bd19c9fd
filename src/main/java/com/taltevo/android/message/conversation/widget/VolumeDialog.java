/*
 * Shows a centred, undimmed, borderless dialog for voice recording. It plays a frame animation
 * while recording, and switches to a cancel icon, text and background when the user is about to
 * cancel. The constructor builds the window and starts the animation. setRecordState toggles
 * between the two looks, posting each change to the owning activity's UI thread so callers on any
 * thread can use it.
 */
package com.taltevo.android.message.conversation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

public class VolumeDialog extends Dialog {

    /**
     * Kept from the constructor's context, so updates can be posted with runOnUiThread and
     * drawables can be loaded.
     */
    private Activity activity;
    private View rootLayout;
    /**
     * Replaced by a fresh instance each time recording resumes, so the animation restarts from its
     * first frame.
     */
    private AnimationDrawable animationDrawable;
    private ImageView volumeImageView;
    private TextView volumeTextView;

    public VolumeDialog(Context context) {
        super(context);

        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;


        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f;

        Window window = this.getWindow();
        // requestFeature must run before setContentView below, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_transparent);
        // Applies the centred gravity and zero dim amount to the window.
        this.onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_volume);
        rootLayout = findViewById(R.id.layout_root);
        volumeImageView = (ImageView) findViewById(R.id.iv_volume_dialog);
        volumeTextView = (TextView)findViewById(R.id.tv_volume_dialog);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.voice_record);
                volumeImageView.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        });
    }

    /**
     * true replaces the animated image with the cancel icon, cancel text and cancel background.
     * false reloads and restarts the recording animation with the slide-to-cancel prompt and
     * recording background.
     */
    public void setRecordState(final boolean cancel){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (cancel) {
                    volumeImageView.setImageResource(R.drawable.message_chat_intercom_cancel_icon);
                    volumeTextView.setText(R.string.dialog_voice_cancel);
                    rootLayout.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.message_chat_intercom_cancel_bg_icon));
                } else {
                    animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.voice_record);
                    volumeImageView.setImageDrawable(animationDrawable);
                    animationDrawable.start();

                    volumeTextView.setText(R.string.dialog_slip_to_cancel_record);
                    rootLayout.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.message_chat_intercom_recording_bg_icon));
                }

            }
        });
    }
}
