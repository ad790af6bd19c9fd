/*
 * Sends a rich link message: setLink fills a RichLinkDTO, and execute, on the app thread pool,
 * stores a conversation message with that link as body and then passes it to sendLink. onResend
 * parses the link back from the stored JSON and calls sendLink directly. Unlike the image and
 * audio senders there is no upload step; sendLink builds the outgoing DTO itself.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.rest.link.RichLinkDTO;

public class LocalLinkMessage extends LocalMessage {

    private RichLinkDTO link;

    public LocalLinkMessage(Conversation conversation, MessageSession messageSession) {
        super(conversation, messageSession, "");
    }

    @Override
    public void execute() {
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                MessageDTO messageDTO = createMessageDTO();
                messageDTO.setBodyType(BodyType.LINK.getCode());
                // The stored body is serialized before sendLink replaces nulls, so the stored JSON
                // can still hold null title, content or actionUrl.
                messageDTO.setBody(GsonHelper.toJson(link));

                ConversationMessage cm = createConversationMessage(messageDTO);
                sendLink(cm, link);
                return null;
            }
        });
    }

    @Override
    public void onResend(ConversationMessage message) {
        MessageDTO dto = GsonHelper.fromJson(message.json, MessageDTO.class);
        RichLinkDTO link = GsonHelper.fromJson(dto.getBody(), RichLinkDTO.class);
        sendLink(message, link);
    }

    public LocalLinkMessage setLink(String title, String coverUrl, String content, String actionUrl){
        this.link = new RichLinkDTO();
        this.link.setTitle(title);
        this.link.setCoverUrl(coverUrl);
        this.link.setContent(content);
        this.link.setActionUrl(actionUrl);
        return this;
    }

    private void sendLink(final ConversationMessage message, RichLinkDTO linkDTO) {
        MessageDTO messageDTO = createMessageDTO();
        messageDTO.setBodyType(BodyType.LINK.getCode());

        // Null title, content and actionUrl become empty strings before serializing, while
        // coverUrl is left as is; the passed DTO itself is changed, so in execute the link field
        // is altered too.
        linkDTO.setTitle(linkDTO.getTitle() == null ? "" : linkDTO.getTitle());
        linkDTO.setContent(linkDTO.getContent() == null ? "" : linkDTO.getContent());
        linkDTO.setActionUrl(linkDTO.getActionUrl() != null ? linkDTO.getActionUrl() : "");

        messageDTO.setBody(GsonHelper.toJson(linkDTO));
        sendMessage(message, messageDTO);
    }

}
