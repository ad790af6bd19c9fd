/*
 * Shows a voice control for a post whose first attachment is audio and plays it through the player
 * the handler provides. bindView preloads the URL and resets the control. A click starts playback
 * and marks the control selected, and onStop clears that mark.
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

public class Audio extends PostView implements PlayVoice.OnVoiceStatusChanged {
    private String audioUrl;
    private TextView voiceControl;
    private PlayVoice playVoice;

    public Audio(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
        // The player may be null; then bindView skips preloading and clicks do nothing.
        playVoice = handler.getPlayVoice();
    }

    @Override
    public void bindView() {
        List<AttachmentDTO> attachments = post.getPostDTO().getAttachments() ;
        // On these early returns the control keeps whatever visibility and audioUrl the layout or
        // an earlier bind left.
        if (attachments == null || attachments.size() == 0){
            return;
        }

        if (!attachments.get(0).getContentType().equals(PostContentType.AUDIO.getCode())){
            return;
        }

        audioUrl = post.getPostDTO().getAttachments().get(0).getContentUrl();
        if (playVoice != null) {
            playVoice.prepareLoad(audioUrl);
        }
        voiceControl.setVisibility(View.VISIBLE);
        voiceControl.setSelected(false);
        voiceControl.setOnClickListener(clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (playVoice == null) {
                return;
            }
            // The control is selected only when the URL is non-empty and play returns true;
            // Audio.this is passed as the status callback so onStop can reset it.
            if (!TextUtils.isEmpty(audioUrl) && playVoice.play(audioUrl, v, Audio.this)) {
                voiceControl.setSelected(true);
            } else {
                voiceControl.setSelected(false);
            }
        }
    };

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_audio, null);
        voiceControl = (TextView)view.findViewById(R.id.tv_voice_control);
        return view;
    }

    @Override
    public void onPrepare(int duration) {

    }

    @Override
    public void onStop() {
        voiceControl.setSelected(false);
    }
}
