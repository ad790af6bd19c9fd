/*
 * Maps the message body type codes used by the messaging REST layer to the view holder types for
 * messages from self and from others, plus an optional class for the parsed body. fromCode runs a
 * case-insensitive linear search over all constants and falls back to UNKNOWN, so it never returns
 * null.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.message.rest.messaging.AudioBody;
import com.taltevo.message.rest.messaging.ImageBody;
import com.taltevo.message.rest.messaging.InnerLinkBody;
import com.taltevo.message.rest.messaging.MessageBodyType;
import com.taltevo.rest.richtext.RichTextDTO;

public enum BodyType {
    UNKNOWN("unknown", MessageHolderType.SELF_UNKNOWN, MessageHolderType.OTHER_UNKNOWN),
    TEXT(MessageBodyType.TEXT.getCode(), MessageHolderType.SELF_TEXT, MessageHolderType.OTHER_TEXT),
    IMAGE(MessageBodyType.IMAGE.getCode(), MessageHolderType.SELF_IMAGE, MessageHolderType.OTHER_IMAGE, ImageBody.class),
    AUDIO(MessageBodyType.AUDIO.getCode(), MessageHolderType.SELF_AUDIO, MessageHolderType.OTHER_AUDIO, AudioBody.class),
    LINK(MessageBodyType.LINK.getCode(), MessageHolderType.SELF_LINK, MessageHolderType.OTHER_LINK, RichTextDTO.class),
    INNER_LINK(MessageBodyType.INNER_LINK.getCode(), MessageHolderType.SELF_INNER_LINK, MessageHolderType.OTHER_INNER_LINK, InnerLinkBody.class),
    /**
     * NOTIFY uses the two-argument constructor, so its otherHolderType and bodyClass stay null and
     * only DIVIDER is set, as the self holder type.
     */
    NOTIFY(MessageBodyType.NOTIFY.getCode(), MessageHolderType.DIVIDER);

    private String code;
    private MessageHolderType otherHolderType;
    private MessageHolderType selfHolderType;
    /**
     * Null for UNKNOWN, TEXT and NOTIFY, which pass no body class.
     */
    private Class bodyClass;

    BodyType(String code, MessageHolderType selfHolderType) {
        this.code = code;
        this.selfHolderType = selfHolderType;
    }

    BodyType(String code, MessageHolderType selfHolderType, MessageHolderType otherHolderType) {
        this.code = code;
        this.selfHolderType = selfHolderType;
        this.otherHolderType = otherHolderType;
    }

    BodyType(String code, MessageHolderType selfHolderType, MessageHolderType otherHolderType, Class bodyClass) {
        this.code = code;
        this.selfHolderType = selfHolderType;
        this.otherHolderType = otherHolderType;
        this.bodyClass = bodyClass;
    }

    public static BodyType fromCode(String code) {
        for (BodyType type : BodyType.values()) {
            // A null code matches no constant, since equalsIgnoreCase returns false for null, and
            // so ends at UNKNOWN; "Text" and "TEXT" both match the same constant when its code is
            // spelled that way.
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public Class getBodyClass() {
        return bodyClass;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null for NOTIFY, so callers handling that type must not rely on an other-side holder.
     */
    public MessageHolderType getOtherHolderType() {
        return otherHolderType;
    }

    public MessageHolderType getSelfHolderType() {
        return selfHolderType;
    }
}
