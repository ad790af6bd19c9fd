package com.taltevo.android.message.conversation.holder;

/**
 * A divider row's text, with its optional background drawable and text colour resource. A
 * divider made from a stored notify message also keeps that message's id and time.
 */
public class DividerMsg {

    private String text;
    private Integer backgroundId;
    private Integer textColor;
    private int conversationMessageId;
    private Long createTime;

    public DividerMsg(String text) {
        this.text = text;
    }

    public DividerMsg(String text, int conversationMessageId, Long createTime) {
        this.text = text;
        this.conversationMessageId = conversationMessageId;
        this.createTime = createTime;
    }

    public String getText() {
        return text;
    }

    public Integer getBackgroundId() {
        return backgroundId;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public int getConversationMessageId() {
        return conversationMessageId;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
