package com.taltevo.android.sdk.message.core;

import android.content.Context;

import com.taltevo.android.utils.TimeUtils;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.message.rest.messaging.MessageDTO;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What the message screens read off a message: the group it concerns and its times.
 */
public class MessageUtils {

    /**
     * The group a message concerns: the groupId of its meta object (group notices), else its group
     * channel; 0 when it concerns none.
     */
    public static long getGroupIdFromMessage(MessageDTO messageDTO) {
        if (messageDTO == null) {
            return 0;
        }
        Map<String, String> meta = messageDTO.getMeta();
        if (meta != null && meta.get("meta-object") != null) {
            try {
                JSONObject object = new JSONObject(meta.get("meta-object"));
                if (object.has("groupId")) {
                    return object.getLong("groupId");
                }
            } catch (JSONException ignored) {
            }
        }
        if (messageDTO.getChannels() != null) {
            for (MessageChannel channel : messageDTO.getChannels()) {
                if (ChannelType.fromCode(channel.getChannelType()) == ChannelType.GROUP) {
                    try {
                        return Long.parseLong(channel.getChannelToken());
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return 0;
    }

    /** The time of a conversation's time hint, with its hour and minutes. */
    public static String getConversationTime(Context context, long timeMillis) {
        return TimeUtils.getDisplayWithHourMinutes(context, timeMillis);
    }

    /** A message's time, with or without its hour and minutes; empty when it has none. */
    public static String getTime(Context context, Long timeMillis, boolean withHourMinutes) {
        if (timeMillis == null) {
            return "";
        }
        return withHourMinutes ? TimeUtils.getDisplayWithHourMinutes(context, timeMillis)
                : TimeUtils.getDisplayWithOutHourMinutes(context, timeMillis);
    }
}
