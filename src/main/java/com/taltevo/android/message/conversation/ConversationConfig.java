/*
 * Carries the parameters for opening a conversation and is round-tripped through JSON with
 * GsonHelper. @Keep preserves the field names that reflective JSON mapping relies on. Of all the
 * fields, isValid checks only messageSession, with its participants, and selection.
 */
package com.taltevo.android.message.conversation;

import androidx.annotation.Keep;

import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

@Keep
public class ConversationConfig {

    public String conversationId;
    public String title;

    /**
     * query detail params
     */
    public String sortOrder;
    public String selection;

    public String realName;

    public Boolean back2main;

    public Boolean readOnly;

    /**
     * 真正操作数据的参数，一定不能缺少
     */
    public MessageSession messageSession;

    /**
     * Gson fills this class through its implicit no-arg constructor, so the field stays true when
     * the JSON omits it.
     */
    public Boolean showExtraInfo = true;

    /**
     * Any parse exception is swallowed and null is returned, so callers must handle null, for
     * example by passing the result to isValid.
     */
    public static ConversationConfig fromJson(String json) {
        try {
            return GsonHelper.fromJson(json, ConversationConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isValid(ConversationConfig conversationConfig) {
        if (null == conversationConfig) {
            return false;
        }
        // A non-empty participant list matters because ConversationAccessControl.check reads the
        // first participant of a group session.
        if (null == conversationConfig.messageSession || null == conversationConfig.messageSession.getParticipants() || 0 == conversationConfig.messageSession.getParticipants().size()) {
            return false;
        }
        if (null == conversationConfig.selection) {
            return false;
        }
        return true;
    }

    public static String toJson(ConversationConfig conversationConfig) {
        return GsonHelper.toJson(conversationConfig);
    }
}
