/*
 * Lists every kind of row the conversation list can show and the holder class that renders it.
 * SELF_ and OTHER_ pairs map to the same class, so the class alone does not tell the two sides
 * apart. The constructor accepts only MessagePackageHolder subclasses.
 */
package com.taltevo.android.message.conversation.holder;

public enum MessageHolderType {
    TIME_HINT(TimeHintHolder.class),
    DIVIDER(DividerHolder.class),
    HISTORY_DIVIDER(HistoryDividerHolder.class),
    SELF_UNKNOWN(UnknownMsgHolder.class),
    OTHER_UNKNOWN(UnknownMsgHolder.class),
    SELF_TEXT(TextMsgHolder.class),
    OTHER_TEXT(TextMsgHolder.class),
    SELF_IMAGE(ImageMsgHolder.class),
    OTHER_IMAGE(ImageMsgHolder.class),
    SELF_AUDIO(AudioMsgHolder.class),
    OTHER_AUDIO(AudioMsgHolder.class),
    SELF_LINK(LinkMsgHolder.class),
    OTHER_LINK(LinkMsgHolder.class),
    SELF_INNER_LINK(InnerLinkMsgHolder.class),
    OTHER_INNER_LINK(InnerLinkMsgHolder.class),
    ;
    private Class holderClass;

    MessageHolderType(Class<? extends MessagePackageHolder> holderClass) {
        this.holderClass = holderClass;
    }

    public Class getHolderClass() {
        return holderClass;
    }
}
