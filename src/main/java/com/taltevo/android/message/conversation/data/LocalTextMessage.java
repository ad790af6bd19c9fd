package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageDTO;

/**
 * Sends a text. No upload step is needed.
 */
public class LocalTextMessage extends LocalMessage {

    private String text;

    public LocalTextMessage(Conversation conversation, MessageSession messageSession, String sessionId) {
        super(conversation, messageSession, sessionId);
    }

    public LocalTextMessage setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public void execute() {
        // An empty text is not sent.
        if (Utils.isNullString(text)) {
            return;
        }
        MessageDTO messageDTO = createMessageDTO();
        messageDTO.setBodyType(BodyType.TEXT.getCode());
        messageDTO.setBody(text);
        ConversationMessage cm = createConversationMessage(messageDTO);
        sendMessage(cm, messageDTO);
    }

    @Override
    public void onResend(ConversationMessage message) {
        MessageDTO dto = GsonHelper.fromJson(message.json, MessageDTO.class);
        MessageDTO messageDTO = createMessageDTO();
        messageDTO.setBodyType(BodyType.TEXT.getCode());
        messageDTO.setBody(dto.getBody());
        sendMessage(message, messageDTO);
    }
}
