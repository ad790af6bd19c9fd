/*
 * Turns an incoming DeviceMessage into a system notification that opens MainActivity with the
 * message extras. A process-wide instance holds the application context. Before posting,
 * sendNotificationV2 rebuilds the conversation's session identifier from the message's actionData
 * and stops if that conversation is muted. Every notification uses id 2, the same id
 * cancelNotification removes.
 */
package com.taltevo.android.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.DeviceMessage;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.rest.common.OpenMsgSessionActionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushNotification {

    private static PushNotification instance;
    /**
     * Keeping the application context means the singleton does not hold on to the caller's
     * Activity.
     */
    private Context context;

    private PushNotification(Context context) {
        this.context = context.getApplicationContext();
    }

    // 会话是否被免打扰  true: 当前消息被免打扰  false: 会话不免打扰
    private boolean isConversationMuted(String sessionIdentifier) {
        MessageSnapshot messageSnapshots = ConversationUtils.getMessageSnapshots(context, sessionIdentifier);
        return messageSnapshots != null ? messageSnapshots.isMute : false;
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized PushNotification getInstance(Context context) {
        if (instance == null) {
            instance =  new PushNotification(context);
        }
        return instance;
    }

    public void cancelNotification() {
        NotificationUtils.cancelNotification(context, 2);
    }

    /**
     * Scans from the end and returns the last non-null message that has extras: for [a with
     * extras, b without] it returns a. A null or empty list, or one with no extras anywhere, gives
     * null.
     */
    public DeviceMessage filterMsg(List<DeviceMessage> fullData) {
        if(fullData != null && fullData.size() != 0) {
            for(int i = fullData.size() - 1; i >= 0; --i) {
                DeviceMessage deviceMessage = fullData.get(i);
                if(deviceMessage != null && deviceMessage.getExtra() != null) {
                    return deviceMessage;
                }
            }
        }
        return null;
    }

    public void sendNotificationV2(DeviceMessage deviceMessage) {
        if (deviceMessage == null) {
            return;
        }

        // 当前会话消息免打扰 / 不打扰
        MessageSession session = buildMessageSession(deviceMessage);
        // A null session, from missing or unparsable actionData, skips the mute check, so such
        // messages are always posted.
        if(session != null && isConversationMuted(session.getSessionIdentifier())) {
            return;
        }

        Map<String, String> msgMap = deviceMessage.getExtra();
        if (msgMap == null) {
            // Substituting an empty map makes senderName null rather than throwing, which selects
            // the no-sender branches below.
            msgMap = new HashMap<>();
        }

        String conferenceName = msgMap.get("senderName");

        Intent intent;
        PendingIntent action;
        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = 2;

          intent = new Intent(context, MainActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("message_meta", GsonHelper.toJson(deviceMessage.getExtra()));
          // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent for this
          // target, so only the newest notification's extras are delivered.
          action =  PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // With no title the sender name becomes the title (or a default string if it is empty too)
        // and content is the alert alone; with title "T", sender "S" and alert "hi" the result is
        // title "T", content "S:hi".
        if (Utils.isNullString(deviceMessage.getTitle())) {
            model.title = Utils.isNullString(conferenceName) ? context.getResources().getString(R.string.notice_title_new_msg_default) : conferenceName;
            model.content = deviceMessage.getAlert();
        } else {
            model.title = deviceMessage.getTitle();
            model.content = (Utils.isNullString(conferenceName) ? "" : conferenceName + ":") + deviceMessage.getAlert();
        }

        model.action = action;

        model.sendOut(context);
    }


    /**
     * Rebuilds the session as the conversation screen would, from the JSON in the "actionData"
     * extra; a null extra map or bad JSON throws inside the try and yields null.
     */
    private MessageSession buildMessageSession(DeviceMessage deviceMessage) {

        if (deviceMessage == null) {
            return null;
        }

        try {

            String actionData = deviceMessage.getExtra().get("actionData");
            final OpenMsgSessionActionData openChat = GsonHelper.fromJson(actionData, OpenMsgSessionActionData.class);

            if (openChat == null) {
                return null;
            }

            List<MessageChannel> participants = new ArrayList<>();
            // A channel is added only when its type is non-empty and its id is positive; the
            // destination, when present, is added first.
            if(!Utils.isNullString(openChat.getDstChannel()) && openChat.getDstChannelId() != null &&
                    openChat.getDstChannelId() > 0){
                participants.add(new MessageChannel(openChat.getDstChannel(), String.valueOf(openChat.getDstChannelId())));
            }

            if(!Utils.isNullString(openChat.getSrcChannel()) && openChat.getSrcChannelId() != null &&
                    openChat.getSrcChannelId() > 0){
                participants.add(new MessageChannel(openChat.getSrcChannel(), String.valueOf(openChat.getSrcChannelId())));
            }else{
                // 没有来源频道时，以发送者用户作为来源频道
                participants.add(new MessageChannel(ChannelType.USER.getCode(),
                        openChat.getSenderUid() == null ? "0" : String.valueOf(openChat.getSenderUid())));
            }

            // The "sys-category-type" extra takes part in the identifier, so the same participants
            // under different categories give different sessions.
            final String sessionIdentifier = MessageSession.deriveSessionIdentifier(participants, null, null, deviceMessage.getExtra().get("sys-category-type"));
            MessageSession session =  new MessageSession();
            session.setSessionIdentifier(sessionIdentifier);
            session.setParticipants(participants);
            return session;

        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
