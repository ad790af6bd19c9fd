/*
 * Shows a post's text and, when its first attachment has the audio content type, a voice control
 * that plays that audio through the PlayVoice supplied by the handler. newView inflates the layout
 * and caches the text and control views, so it must run before bindView, which fills those views
 * and preloads the audio. A tap passes this object to play as the status listener; the control's
 * selected state marks playback, and onStop clears it.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.util.List;

/**
 *   文本 + 音频附件
 */

public class TxtAudio extends PostView implements PlayVoice.OnVoiceStatusChanged {
    /**
     * Taken from the handler once, at construction; when it is null, bindView skips the preload
     * and taps do nothing.
     */
    private PlayVoice playVoice;
    private TextView contentView;
    private TextView voiceControlView;
    /**
     * Set by bindView from the audio attachment; a tap plays nothing while it is empty.
     */
    private String audioUrl;

    public TxtAudio(Activity activity, PostHandler handler, byte inList) {
        super(activity, handler, inList);
        this.playVoice = handler.getPlayVoice();
    }

    @Override
    public void bindView() {
        contentView.setText(post.getPostDTO().getContent());
        List<AttachmentDTO> attachments = post.getPostDTO().getAttachments();
        // Only the first attachment is examined: a null or empty list, or a first attachment of
        // another type, leaves the control as the layout defined it.
        if(attachments != null && attachments.size() != 0
                && attachments.get(0).getContentType().equals(PostContentType.AUDIO.getCode())) {
            audioUrl = post.getPostDTO().getAttachments().get(0).getContentUrl();
            if (playVoice != null) {
                playVoice.prepareLoad(audioUrl);
            }
            voiceControlView.setVisibility(View.VISIBLE);
            // The control starts unselected, which means not playing, until a tap starts playback.
            voiceControlView.setSelected(false);
            voiceControlView.setOnClickListener(voiceClickListener);
        }
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_txt_audio, null);
        contentView = (TextView) view.findViewById(R.id.tv_post_content);
        voiceControlView = (TextView) view.findViewById(R.id.tv_voice_control);

        if (!inList) {
            contentView.setMaxLines(activity.getResources().getInteger(R.integer.post_content_lines_limit));
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setTextAppearance(activity, R.style.Sdk_TextAppearance_Gray_Dark_Normal);
        } else {
            contentView.setTextAppearance(activity, R.style.Sdk_TextAppearance_Black_Light_Large);
        }
        return view;
    }

    private MildClickListener voiceClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (playVoice == null) {
                return;
            }

            if (!TextUtils.isEmpty(audioUrl)) {
                // play reports whether playback started, and the selected state follows that
                // result.
                if (playVoice.play(audioUrl, view, TxtAudio.this)) {
                    voiceControlView.setSelected(true);
                } else {
                    voiceControlView.setSelected(false);
                }
            } else {
                voiceControlView.setSelected(false);
            }
        }
    };

    /**
     * The reported duration is not used.
     */
    @Override
    public void onPrepare(int duration) {

    }

    /**
     * PlayVoice calls this on the listener passed to play, and it returns the control to the
     * unselected state.
     */
    @Override
    public void onStop() {
        voiceControlView.setSelected(false);
    }
}
