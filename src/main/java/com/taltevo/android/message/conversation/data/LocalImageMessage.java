/*
 * Sends a picture message. execute works on the app thread pool: it builds an ImageBody from the
 * local file (size, name, and, when decodeOptions yields options, pixel size and MIME type),
 * stores a conversation message with that body, then uploads the file. On success the body's uri,
 * url and thumbnail switch to the uploaded values and a fresh DTO is sent; on failure the state
 * becomes 2 and the message is updated. Progress is published in whole-number steps into a shared
 * map keyed by message id.
 */
package com.taltevo.android.message.conversation.data;

import android.graphics.BitmapFactory;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.ConversationUploadHelper;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.ImageBody;
import com.taltevo.message.rest.messaging.MessageDTO;

import java.io.File;

public class LocalImageMessage extends LocalMessage {

    private Image image;

    public LocalImageMessage(Conversation conversation, MessageSession messageSession, String sessionId) {
        super(conversation, messageSession, sessionId);
    }

    @Override
    public void execute() {
        // Without an image or its path there is nothing to describe or upload, so nothing is
        // stored or sent.
        if (image == null || image.urlPath == null) {
            return;
        }

        // File size reads and the bitmap header decode run on a pool thread rather than the
        // caller's.
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                ImageBody imageBody = new ImageBody();
                imageBody.setUrl(image.urlPath);
                // The thumbnail starts as the same local path; both it and url are replaced by the
                // uploaded url on success.
                imageBody.setThumbnail(image.urlPath);

                File file = new File(image.urlPath);
                imageBody.setFileSize(file.length());
                imageBody.setFilename(file.getName());

                BitmapFactory.Options options = ImageUtils.decodeOptions(image.urlPath);
                // When decoding yields no options, width, height and format stay unset in the
                // body.
                if (null != options) {
                    imageBody.setWidth(options.outWidth);
                    imageBody.setHeight(options.outHeight);
                    imageBody.setFormat(options.outMimeType);
                }

                MessageDTO messageDTO = createMessageDTO();
                messageDTO.setBodyType(BodyType.IMAGE.getCode());
                messageDTO.setBody(GsonHelper.toJson(imageBody));

                ConversationMessage cm = createConversationMessage(messageDTO);
                uploadImage(cm, imageBody, image.needCompress);
                return null;
            }
        });
    }

    @Override
    public void onResend(ConversationMessage message) {
        MessageDTO dto = GsonHelper.fromJson(message.json, MessageDTO.class);
        ImageBody imageBody = GsonHelper.fromJson(dto.getBody(), ImageBody.class);
        // A resend may run on an instance whose image was never set; a default Image then supplies
        // the needCompress flag.
        if (image == null) image = new Image();

        uploadImage(message, imageBody, image.needCompress);
    }

    public LocalImageMessage setImage(Image image) {
        this.image = image;
        return this;
    }

    private void uploadImage(final ConversationMessage message, final ImageBody imageBody, final boolean needCompress) {
        UploadRequest uploadRequest = new UploadRequest(context, imageBody.getUrl(), new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                imageBody.setUri(response.getResponse().getUri());
                imageBody.setUrl(response.getResponse().getUrl());
                imageBody.setThumbnail(response.getResponse().getUrl());

                MessageDTO messageDTO = createMessageDTO();
                messageDTO.setBodyType(BodyType.IMAGE.getCode());
                messageDTO.setBody(GsonHelper.toJson(imageBody));
                sendMessage(message, messageDTO);
            }

            @Override
            public void onUploadFailed(UploadRequest request, String error) {
                message.state = 2;
                updateMessage(message);
            }
        });

        uploadRequest.setOnProgressListener(new UploadRequest.OnProgressListener() {
            // Starting at -1 makes the very first callback, even one at 0, get published.
            int lastProgress = -1;
            @Override
            public void onProgress(float progress) {
                // Flooring collapses fractional updates: 41.2 and 41.9 both give 41 and publish
                // once, and 42.0 triggers the next publish.
                int fixProgress = (int) Math.floor(progress);
                if (lastProgress != fixProgress) {
                    lastProgress = fixProgress;
                    ConversationUploadHelper.CONVERSATION_UPLOAD_LIST.put(message._id, lastProgress);
                    ConversationUploadHelper.notifyChanged();
                }
            }
        });

        // The compression flag from the chosen image is applied before the request starts.
        uploadRequest.setNeedCompress(needCompress);
        uploadRequest.call();
    }
}
