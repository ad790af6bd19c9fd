/*
 * Sends a voice message: setAudio describes a local audio file, execute stores a conversation
 * message whose body is that description and then uploads the file. On a completed upload the
 * body's url and uri are replaced with the uploaded ones and a fresh DTO carrying them is sent for
 * the stored message; a failed upload sets the message state to 2 and persists it. onResend parses
 * the body back from the message's stored JSON and repeats the upload.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.AudioBody;
import com.taltevo.message.rest.messaging.MessageDTO;

import java.io.File;

public class LocalAudioMessage extends LocalMessage {
    private AudioBody audio;

    public LocalAudioMessage(Conversation conversation, MessageSession messageSession, String sessionId) {
        super(conversation, messageSession, sessionId);
    }

    @Override
    public void execute() {
        // execute does nothing until setAudio has been called.
        if (audio == null) {
            return;
        }

        MessageDTO messageDTO = createMessageDTO();
        messageDTO.setBodyType(BodyType.AUDIO.getCode());
        messageDTO.setBody(GsonHelper.toJson(audio));

        ConversationMessage cm = createConversationMessage(messageDTO);
        uploadAudio(cm, audio);
    }

    @Override
    public void onResend(ConversationMessage da) {
        MessageDTO dto = GsonHelper.fromJson(da.json, MessageDTO.class);
        AudioBody audioBody = GsonHelper.fromJson(dto.getBody(), AudioBody.class);
        uploadAudio(da, audioBody);
    }

    /**
     * url is treated as a local file path here; the duration is stored as a string, the format is
     * fixed to audio/m4a, and a missing file gives a size of 0.
     */
    public LocalAudioMessage setAudio(String url, int seconds){
        this.audio = new AudioBody();
        this.audio.setUrl(url);
        this.audio.setDuration(String.valueOf(seconds));
        this.audio.setFormat("audio/m4a");

        File file = new File(url);
        this.audio.setFileSize(file.length());
        this.audio.setFilename(file.getName());
        return this;
    }

    private void uploadAudio(final ConversationMessage message, final AudioBody audio) {
        UploadRequest uploadRequest = new UploadRequest(context, audio.getUrl(), new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                // This mutates the same AudioBody instance passed in, so after execute the audio
                // field holds the remote url, while the JSON stored earlier still has the local
                // path.
                audio.setUrl(response.getResponse().getUrl());
                audio.setUri(response.getResponse().getUri());

                MessageDTO dto = createMessageDTO();
                dto.setBodyType(BodyType.AUDIO.getCode());
                dto.setBody(GsonHelper.toJson(audio));
                sendMessage(message, dto);
            }

            @Override
            public void onUploadFailed(UploadRequest request, String error) {
                // State 2 is written on upload failure and saved through updateMessage; no message
                // is sent.
                message.state = 2;
                updateMessage(message);
            }
        });
        uploadRequest.call();
    }

}
