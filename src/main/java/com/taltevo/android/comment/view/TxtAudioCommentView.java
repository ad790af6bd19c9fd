/*
 * Shows a comment's text and, when its first attachment is audio, a voice control that plays it.
 * bindContent always sets the text, then either hides the control or stores the URL, asks the
 * shared player to preload it and attaches the click listener. A click starts playback and selects
 * the control, and the player's onStop callback unselects it. audioUrl and voiceControl are shared
 * by binding, the listener and the callbacks.
 */
package com.taltevo.android.comment.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.rest.comment.AttachmentDTO;
import com.taltevo.rest.comment.ContentType;

import java.util.List;

public class TxtAudioCommentView extends BaseCommentView implements PlayVoice.OnVoiceStatusChanged {

    private TextView contentText;
    private TextView voiceControl;

    private PlayVoice playVoice;
    private String audioUrl;

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The player is taken from the app in the constructor and may be null, in which case
            // clicks are ignored.
            if (playVoice == null) {
                return;
            }

            // Selection mirrors play's result; an empty URL skips play entirely and leaves the
            // control unselected.
            if (!TextUtils.isEmpty(audioUrl) && playVoice.play(audioUrl, v, TxtAudioCommentView.this)) {
                voiceControl.setSelected(true);
            } else {
                voiceControl.setSelected(false);
            }
        }
    };

    public TxtAudioCommentView(Activity activity, int viewType) {
        super(activity,viewType);
        playVoice = TaltevoApp.getPlayVoice();
    }

    @Override
    protected void bindContent() {
        // Set before the attachment check so the text shows even when there is no audio.
        contentText.setText(commentWrapper.getCommentDTO().getContent());

        List<AttachmentDTO> attachments = commentWrapper.getCommentDTO().getAttachments();
        // This branch leaves any earlier click listener attached, but with audioUrl now null a
        // click only clears the selection.
        if (attachments == null || attachments.size() == 0 || !attachments.get(0).getContentType().equals(ContentType.AUDIO.getCode())) {
            audioUrl = null;
            voiceControl.setSelected(false);
            voiceControl.setVisibility(View.GONE);
            return;
        }

        // Only the first attachment's URL is played.
        audioUrl = commentWrapper.getCommentDTO().getAttachments().get(0).getContentUrl();

        if (null != playVoice) {
            playVoice.prepareLoad(audioUrl);
        }

        voiceControl.setVisibility(View.VISIBLE);
        voiceControl.setSelected(false);
        voiceControl.setOnClickListener(clickListener);
    }

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.comment_item_txt_audio, null);
        contentText = (TextView) view.findViewById(R.id.tv_comment_content);
        voiceControl = (TextView) view.findViewById(R.id.tv_voice_control);
        return view;
    }

    @Override
    public void onPrepare(int progress) {

    }

    @Override
    public void onStop() {
        // Unselects the control when the player reports playback stopped.
        voiceControl.setSelected(false);
    }
}
