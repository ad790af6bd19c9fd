/*
 * Fetches display details for a conversation's users and groups through REST commands and writes
 * each field into the shared AssistInfoProvider as a tag scoped to this loader's session
 * identifier. Each refresh method sends a command with a request id (1 user snapshot, 2 group
 * member snapshot, 3 group, 4 message session, 5 organization contact) and the shared cancel
 * token. onRestComplete then routes each response by that id to a save method. Each save method
 * ORs together the provider's "value changed" results and notifies the listener at most once.
 * After destroy, pending requests are cancelled and notifyChanged does nothing.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.GroupNameEmptyFlag;
import com.taltevo.rest.ui.user.GetContactInfoByUserIdCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.UserGetContactInfoByUserIdRestResponse;
import com.taltevo.rest.user.GetMessageSessionInfoCommand;
import com.taltevo.rest.user.GetMessageSessionInfoRestResponse;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.MessageSessionInfoDTO;
import com.taltevo.rest.user.UserInfo;

public class AssistInfoLoader implements RestCallback {
    public static final int SYSTEM = 2;
    /**
     * Tag object passed with every request and later to cancelAll, so destroy can drop all of this
     * loader's outstanding requests in one call.
     */
    private Byte[] cancelToken;

    /**
     * Set only by destroy and not cleared again; checked by notifyChanged and most refresh
     * methods, so responses that arrive late produce no callbacks.
     */
    private boolean destroyed;
    private Context context;
    private AssistInfoProvider provider;
    private OnAssistInfoListener listener;
    /**
     * Scope for every tag this loader saves: the provider hashes it together with the tag key, so
     * the same tag under another session is a separate row.
     */
    private String sessionIdentifier;

    public AssistInfoLoader(Context context, String sessionIdentifier) {
        cancelToken = new Byte[1];
        this.context = context;
        this.sessionIdentifier = sessionIdentifier;
        provider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
    }

    /**
     * Does nothing after destroy or when no listener is set; each save method calls it at most
     * once however many fields changed.
     */
    private void notifyChanged() {
        if (destroyed) return;
        if (listener != null)
            listener.onChanged();
    }

    public void destroy() {
        destroyed = true;
        RestRequestManager.cancelAll(cancelToken);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if(null == response) {
            return false;
        }

        switch (request.getId()) {
            case 1:
                saveUserSnapshot((GetUserSnapshotInfoRestResponse) response);
                break;
            case 2:
                saveMemberSnapshot((GetGroupMemberSnapshotRestResponse) response);
                break;
            case 3:
                saveGroupInfo((GetRestResponse) response);
                break;
            case 4:
                // The request itself is passed because the target id and type that form the tag
                // keys are read back from its command, not from the response.
                saveMessageSessionInfo(request, (GetMessageSessionInfoRestResponse) response);
                break;
            case 5:
                saveContactInfo((GetContactInfoByUserIdCommand) request.getCommand(), (UserGetContactInfoByUserIdRestResponse) response);
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case 3:
                if (errorCode == 10001) {
                    GetGroupCommand command = (GetGroupCommand) request.getCommand();
                    if (command != null && command.getGroupId() != null && GroupCacheSupport.deleteByGroupId(ModuleApplication.getContext(), command.getGroupId())) {
                        notifyChanged();
                    }
                }
                break;
        }
        return true;
    }


    /**
     * Asks for the group as seen by the current user; the response goes to saveGroupInfo, which
     * may chain a contact request for enterprise groups.
     */
    public void refreshGroupInfo(Long groupId) {
        if(destroyed) {
            return;
        }

        if(null == groupId) {
            return;
        }

        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(UserInfoCache.getUid());
        RestConfigs.executeCommand(context, cmd, this, 3, cancelToken);
    }

    /**
     * Needs both ids; the answer is stored by saveContactInfo as one JSON tag under the requested
     * user's id.
     */
    public void refreshGroupUserInfo(Long userId,Long orgId) {
        if (destroyed) {
            return;
        }
        if (null == userId || null == orgId) {
            return;
        }

        GetContactInfoByUserIdCommand cmd = new GetContactInfoByUserIdCommand();
        cmd.setUserId(userId);
        cmd.setOrganizationId(orgId);
        RestConfigs.executeCommand(context, cmd, this, 5, cancelToken);
    }

    /**
     * The target type travels on the command and is read back in saveMessageSessionInfo to pick
     * user or group tags; a null or empty type there saves nothing.
     */
    public void refreshMessageSessionInfo(Long targetId, String targetType) {
        if (null == targetId) {
            return;
        }

        GetMessageSessionInfoCommand cmd = new GetMessageSessionInfoCommand();
        cmd.setTargetId(targetId);
        cmd.setTargetType(targetType);
        RestConfigs.executeCommand(context, cmd, this, 4, cancelToken);
    }


    /**
     * Without a group this asks for the user's own snapshot (id 1); with a group, for the member
     * snapshot (id 2). Both responses write the same user/name and user/avatar tags, so whichever
     * answer is saved last is what this session shows.
     */
    public void refreshUserInfo(Long userId, Long groupId) {
        if(destroyed) {
            return;
        }

        if(null == userId) {
            return;
        }

        if(null == groupId) {
            GetUserSnapshotInfoCommand cmd = new GetUserSnapshotInfoCommand();
            cmd.setUid(userId);
            RestConfigs.executeCommand(context, cmd, this, 1, cancelToken);

        } else {
            GetGroupMemberSnapshotCommand cmd = new GetGroupMemberSnapshotCommand();
            cmd.setGroupId(groupId);
            cmd.setMemberId(userId);
            RestConfigs.executeCommand(context, cmd, this, 2, cancelToken);
        }
    }

    public void setListener(OnAssistInfoListener listener) {
        this.listener = listener;
    }

    private void saveMemberSnapshot(GetGroupMemberSnapshotRestResponse response) {
        if(null == response.getResponse()) {
            return;
        }

        Long userId;
        AssistInfo info;
        boolean changed;
        boolean need;

        userId = response.getResponse().getMemberId();
        changed = false;

        // One AssistInfo is reused for every tag: only tagKey and tagValue change between saves,
        // and saveInfo recomputes shortKey from sessionIdentifier and tagKey on each call.
        info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;

        // 用户
        info.tagKey = "user/name/" + userId;
        info.tagValue = response.getResponse().getMemberNickName();
        need = provider.saveInfo(info);
        // The OR keeps any earlier true: an unchanged name (false) followed by a new avatar (true)
        // gives true and one notification.
        changed |= need;

        info.tagKey = "user/avatar/" + userId;
        info.tagValue = response.getResponse().getMemberAvatarUrl();
        need = provider.saveInfo(info);
        changed |= need;


        if(changed) {
            notifyChanged();
        }
    }

    private void saveGroupInfo(GetRestResponse response) {
        // A group without an id cannot form its tag keys, so nothing is written, not even to the
        // group cache.
        if(null == response.getResponse() || null == response.getResponse().getId()) {
            return;
        }
        GroupDTO groupDTO = response.getResponse();
        // The group cache is updated on every successful response, even when none of the tags
        // below change.
        GroupCacheSupport.update(ModuleApplication.getContext(), groupDTO);

        boolean changed = false;
        boolean need;
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;
        info.tagKey = "group/name/" + groupDTO.getId();
        info.tagValue = groupDTO.getName();
        need = provider.saveInfo(info);
        changed |= need;

        info.tagKey = "group/alias/" + groupDTO.getId();
        info.tagValue = groupDTO.getAlias();
        need = provider.saveInfo(info);
        changed |= need;

        info.tagKey = "group/nameempty/" + groupDTO.getId();
        // A missing flag is stored as the NO_EMPTY code, so the tag always holds a value for later
        // reads.
        info.tagValue = String.valueOf(groupDTO.getIsNameEmptyBefore()==null? GroupNameEmptyFlag.NO_EMPTY.getCode(): groupDTO.getIsNameEmptyBefore());
        need = provider.saveInfo(info);
        changed |= need;

        info.tagKey = "group/avatar/" + groupDTO.getId();
        info.tagValue = groupDTO.getAvatarUrl();
        need = provider.saveInfo(info);
        changed |= need;

        if(changed) {
            // Listeners are told before the enterprise follow-up below; that request finishes
            // later as id 5 and may notify a second time.
            notifyChanged();
        }

        //企业群组，需要加载用户信息
        if (null != groupDTO.getOrgId() && null != groupDTO.getDiscriminator() && groupDTO.getDiscriminator().equals(GroupDiscriminator.ENTERPRISE.getCode())) {
            // The contact info fetched is the current user's within the group's organization, not
            // the group's members.
            refreshGroupUserInfo(UserInfoCache.getUid(),groupDTO.getOrgId());
        }
    }

    private void saveUserSnapshot(GetUserSnapshotInfoRestResponse response) {
        UserInfo userInfo = response.getResponse();
        if(null == userInfo) {
            return;
        }

        Long userId;
        AssistInfo info;
        boolean changed;
        boolean need;

        // Tags are keyed by the id inside the response rather than by the requested id.
        userId = userInfo.getId();
        changed = false;

        info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;

        info.tagKey = "user/name/" + userId;
        info.tagValue = userInfo.getNickName();
        need = provider.saveInfo(info);
        changed |= need;

        info.tagKey = "user/avatar/" + userId;
        info.tagValue = userInfo.getAvatarUrl();
        need = provider.saveInfo(info);
        changed |= need;

        if(changed) {
            notifyChanged();
        }
    }

    private void saveMessageSessionInfo(RestRequestBase request, GetMessageSessionInfoRestResponse response) {
        // Target id and type come from the command that was sent, since the response DTO is stored
        // without them.
        GetMessageSessionInfoCommand command = (GetMessageSessionInfoCommand) request.getCommand();
        MessageSessionInfoDTO dto = response.getResponse();
        if (null == dto) {
            return;
        }
        boolean changed = false;
        boolean need;
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;

        String targetType = command.getTargetType();
        if (Utils.isNullString(targetType)) {
            return;
        }
        // Users and message categories share the user/ tag family. The blacklist tag is written
        // only when the flag is present, so a missing flag leaves any earlier stored value in
        // place.
        if (targetType.equals(EntityType.USER.getCode()) || targetType.equals(EntityType.MESSAGE_CATEGORY.getCode())) {
            info.tagKey = "user/name/" + command.getTargetId();
            info.tagValue = dto.getName();
            need = provider.saveInfo(info);
            changed |= need;

            info.tagKey = "user/avatar/" + command.getTargetId();
            info.tagValue = dto.getAvatar();
            need = provider.saveInfo(info);
            changed |= need;

            info.tagKey = "user/message/mute/" + command.getTargetId();
            info.tagValue = dto.getMuteFlag().toString();
            need = provider.saveInfo(info);
            changed |= need;
            if(null != dto.getBlackFlag()) {
                info.tagKey = "user/inblacklist/" + command.getTargetId();
                info.tagValue = dto.getBlackFlag().toString();
                need = provider.saveInfo(info);
                changed |= need;
            }

            info.tagKey = "user/message/type/" + command.getTargetId();
            info.tagValue = dto.getMessageType();
            need = provider.saveInfo(info);
            changed |= need;

        } else if (targetType.equals(EntityType.GROUP.getCode())) {
            info.tagKey = "group/name/" + command.getTargetId();
            info.tagValue = dto.getName();
            need = provider.saveInfo(info);
            changed |= need;

            info.tagKey = "group/alias/" + command.getTargetId();
            info.tagValue = dto.getAlias();
            need = provider.saveInfo(info);
            changed |= need;

            info.tagKey = "group/nameempty/" + command.getTargetId();
            info.tagValue = String.valueOf(dto.getIsNameEmptyBefore() == null ? GroupNameEmptyFlag.NO_EMPTY.getCode() : dto.getIsNameEmptyBefore());
            need = provider.saveInfo(info);
            changed |= need;

            info.tagKey = "group/avatar/" + command.getTargetId();
            info.tagValue = dto.getAvatar();
            need = provider.saveInfo(info);
            changed |= need;

            info.tagKey = "group/message/mute/" + command.getTargetId();
            info.tagValue = dto.getMuteFlag().toString();
            need = provider.saveInfo(info);
            changed |= need;

            info.tagKey = "group/message/type/" + command.getTargetId();
            info.tagValue = dto.getMessageType();
            need = provider.saveInfo(info);
            changed |= need;

        }
        if (changed) {
            notifyChanged();
        }
    }

    //存储组织成员联系信息
    private void saveContactInfo(GetContactInfoByUserIdCommand command, UserGetContactInfoByUserIdRestResponse response) {
        if (null == response.getResponse()) {
            return;
        }
        SceneContactV2DTO sceneContactV2DTO = response.getResponse();
        boolean changed = false;
        boolean need;
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;
        // The key uses the user id from the command that was sent, and the whole DTO is stored as
        // one JSON string rather than as separate fields.
        info.tagKey =  "group/organization/userinfo/" + command.getUserId();
        info.tagValue = GsonHelper.toJson(sceneContactV2DTO);

        need = provider.saveInfo(info);
        changed |= need;

        if (changed) {
            notifyChanged();
        }
    }



    /**
     * The callback carries no detail of what changed, so listeners must read the values they need
     * back from the provider.
     */
    public static interface OnAssistInfoListener {
        void onChanged();
    }

}
