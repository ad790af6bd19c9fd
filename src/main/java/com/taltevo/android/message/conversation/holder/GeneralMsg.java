package com.taltevo.android.message.conversation.holder;

import com.taltevo.message.rest.messaging.MessageDTO;

/**
 * A message row: the stored message's id and state, its MessageDTO and the body parsed to the
 * type of its BodyType, and whether the signed-in user sent it.
 */
public class GeneralMsg {
    public int conversationMessageId;
    public MessageDTO messageDTO;
    public Object body;
    public boolean myself;
    public boolean isRemote;
    public int state;
}
