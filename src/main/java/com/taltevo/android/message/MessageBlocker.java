/*
 * Decides a true/false answer for each incoming MessageDTO from the fields in its meta map. The
 * constructor scans this class for private methods tagged with MetaAppHandler and indexes them by
 * app id and object type. judge then applies the user-id include and exclude lists, calls the
 * matching handler through reflection, and finally checks group mute and action fields. Most
 * handlers post an EventBus event or start a DataSync service.
 */
package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.group.AddByGroupManagerEvent;
import com.taltevo.android.events.group.GroupChatDissolvedEvent;
import com.taltevo.android.events.group.RevokedByGroupManagerEvent;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.GetUserBadgeCounterEvent;
import com.taltevo.android.sdk.message.core.MessageUtils;
import com.taltevo.android.sdk.message.core.MetaAppHandler;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.card.event.ScanSmartCardEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberMuteNotificationFlag;
import com.taltevo.rest.smartcard.SmartCardScanMessage;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageBlocker {

    /**
     * Maps "id/objectType" keys, such as "12/group.member.delete", to handler methods. It is
     * filled once in the constructor and only read after that.
     */
    private HashMap<String, Method> handlers;
    private Context mContext;

    public MessageBlocker(Context context, MessageSessionManager sessionManager) {
        this.mContext = context;
        // The handler index has to be built before judge runs, because judge only looks handlers
        // up in it.
        registerAnnotatedHandlers();
    }

    private void registerAnnotatedHandlers() {
        handlers = new HashMap<String, Method>();
        // getDeclaredMethods returns the private methods of this class and none it inherits. If
        // two methods shared a key, the later put would replace the earlier one, in reflection
        // order.
        for (Method method : MessageBlocker.class.getDeclaredMethods()) {
            MetaAppHandler annotation = method.getAnnotation(MetaAppHandler.class);
            if (annotation != null) {
                // The handlers are private. Without this call, invoke throws
                // IllegalAccessException, which judge catches before falling through to its later
                // checks.
                method.setAccessible(true);
                handlers.put(annotation.id() + "/" + annotation.objectType(), method);
            }
        }
    }

    // 家庭申请用户已同意
    @MetaAppHandler(id = "9",
            objectType = "family.agreeToJoin")
    private boolean agreeToJoinFamily(MessageDTO messageDTO) {
        // Answers true, so judge returns true for this message type after starting the sync.
        DataSync.startService(ModuleApplication.getContext(), 2);
        return true;
    }

    /**
     * True only when the meta map holds both "actionType" and "actionData". A null DTO or a null
     * meta map gives false.
     */
    private boolean isActionMessage(MessageDTO dto) {
        if (dto == null) return false;
        Map<String, String> meta = dto.getMeta();
        if (meta == null) {
            return false;
        }

        if (meta.containsKey("actionType") && meta.containsKey("actionData")) {
            return true;
        }
        return false;
    }

    //刷新智能卡
    @MetaAppHandler(id = "35",
            objectType = "smartcard.new.scan")
    private boolean getScanSmartCardEvent(MessageDTO dto) {
        // Parses the JSON in "message-subject" and copies its key, scan time and card type into
        // the posted event. The handler answers true even when the subject is empty or fails to
        // parse and nothing is posted.
        if (null != dto) {
            String jsonMsg = dto.getMeta().get("message-subject");
            if (!Utils.isNullString(jsonMsg)) {
                SmartCardScanMessage message = GsonHelper.fromJson(jsonMsg, SmartCardScanMessage.class);
                if (null != message) {
                    ScanSmartCardEvent scanSmartCardEvent = new ScanSmartCardEvent();
                    scanSmartCardEvent.setKey(message.getKey());
                    scanSmartCardEvent.setScanTime(message.getScanTime());
                    scanSmartCardEvent.setSmartCardType(message.getSmartCardType());
                    EventBus.getDefault().post(scanSmartCardEvent);
                }
            }

        }
        return true;
    }

    //刷新动态红点
    @MetaAppHandler(id = "34",
            objectType = "message.badge.update")
    private boolean getUserBadgeCounter(MessageDTO dto) {
        // Posts an empty event every time. Whoever subscribes to it does the refresh.
        GetUserBadgeCounterEvent event = new GetUserBadgeCounterEvent();
        EventBus.getDefault().post(event);
        return true;
    }


    // 检测通讯录更新
    @MetaAppHandler(id = "31",
    objectType = "enterprise.listEnterpriseByPhone")
    private boolean listEnterpriseByPhone(MessageDTO messageDTO) {
        DataSync.startService(ModuleApplication.getContext(), 2);
        // Starts the same sync as the enterprise join handler below, but answers false, so judge
        // returns false for this message.
        return false;
    }


    // 企业用户申请已同意
    @MetaAppHandler(id = "31",
            objectType = "enterprise.agreeToJoin")
    private boolean agreeToJoinEnterprise(MessageDTO messageDTO) {
        DataSync.startService(ModuleApplication.getContext(), 2);
        return true;
    }

    /**
     * Both work-bench handlers start the same sync and answer false.
     */
    @MetaAppHandler(id = "12",
    objectType = "workBenchFlag.close")
    private boolean workBenchClose(MessageDTO messageDTO) {
        DataSync.startService(ModuleApplication.getContext(), 2);
        return false;
    }

    @MetaAppHandler(id = "12",
    objectType = "workBenchFlag.open")
    private boolean workBenchOpen(MessageDTO messageDTO) {
        DataSync.startService(ModuleApplication.getContext(), 2);
        return false;
    }

    @MetaAppHandler(id = "12",
            objectType = "group.inviteToJoin.free")
    private boolean onAddToGroupMember(MessageDTO messageDTO) {
        // The group id comes from the message itself. The three group handlers differ only in the
        // event they post, and each answers true.
        long groupId = MessageUtils.getGroupIdFromMessage(messageDTO);
        EventBus.getDefault().post(new AddByGroupManagerEvent(groupId));
        return true;
    }

    @MetaAppHandler(id = "12",
            objectType = "group.talk.dissolved")
    private boolean onGroupChatDissolved(MessageDTO messageDTO) {
        long chatId = MessageUtils.getGroupIdFromMessage(messageDTO);
        EventBus.getDefault().post(new GroupChatDissolvedEvent(chatId));
        return true;
    }

    @MetaAppHandler(id = "12",
            objectType = "group.member.delete")
    private boolean onGroupMemberDelete(MessageDTO messageDTO) {
        long groupId = MessageUtils.getGroupIdFromMessage(messageDTO);
        EventBus.getDefault().post(new RevokedByGroupManagerEvent(groupId));
        return true;
    }

    /**
     * Checks run in this order: the include list, the exclude list, the handler lookup, group
     * mute, and the action fields. The first check that decides ends the call. A message with no
     * meta map goes straight to the mute and action checks.
     */
    public boolean judge(MessageDTO message) {
        Map<String, String> meta = message.getMeta();

        if (meta != null) {
            // "include" is a JSON array of user ids. For example, with include "[1001,1002]" and a
            // current uid of 1003, judge returns true at once.
            if(!Utils.isNullString(meta.get("include"))){
                String includeJson = meta.get("include");

                Type type = new TypeToken<List<Long>>() {
                }.getType();

                List<Long> uids = GsonHelper.newGson().fromJson(includeJson, type);

                if (uids != null) {
                    if (!uids.contains(UserInfoCache.getUid()))
                        return true;
                }
            }

            // For example, with exclude "[1003]" and a current uid of 1003, judge returns true at
            // once. An id missing from the list lets the checks go on.
            if(!Utils.isNullString(meta.get("exclude"))){

                String excludeJson = meta.get("exclude");

                Type type = new TypeToken<List<Long>>() {
                }.getType();

                List<Long> uids = GsonHelper.newGson().fromJson(excludeJson, type);

                if (uids != null) {
                    if (uids.contains(UserInfoCache.getUid()))
                        return true;
                }
            }
        }

        if (meta != null && meta.get("metaAppId") != null &&
                !Utils.isNullString(meta.get("meta-object-type"))) {
            Method method = handlers.get(meta.get("metaAppId") + "/" + meta.get("meta-object-type"));
            if(method == null){
                method = handlers.get(meta.get("metaAppId") + "/*");
            }

            try {
                if (method != null) {
                    // Once a handler is found, its result is returned as it stands, even when it
                    // is false, so the mute and action checks are skipped. If the handler throws,
                    // the exception is printed and the later checks still run.
                    return (Boolean) method.invoke(this, message);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Reached when there is no matching handler or the reflective call failed.
        if (isGroupMuted(message)) {
            return true;
        }

        if (isActionMessage(message)) {
            return true;
        }

        return false;
    }

    /**
     * Looks the group up in the local group cache using the id read from the message. A group that
     * isn't cached counts as not muted.
     */
    private boolean isGroupMuted(MessageDTO messageDTO) {
        if (messageDTO == null) {
            return false;
        }
        long gid = MessageUtils.getGroupIdFromMessage(messageDTO);
        GroupDTO groupDTO = GroupCacheSupport.getByGroupId(mContext, gid);
        return groupDTO != null && (groupDTO.getMuteNotificationFlag().byteValue() == GroupMemberMuteNotificationFlag.MUTE.getCode());
    }
}
