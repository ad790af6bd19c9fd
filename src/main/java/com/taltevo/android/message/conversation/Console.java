/*
 * Drives one conversation screen. From a single ConversationConfig it builds the access check, the
 * Conversation data object, the message-package provider and the assist-info loader, then starts a
 * pool job that refreshes cached user and group info for the session. Loader results come back
 * through assistInfoListener, which rechecks access, may post a new title and tells the provider's
 * data listener to redraw. Group and setting events from EventBus trigger the same refreshes for
 * the matching group or peer. The hosting activity forwards menu creation, menu clicks and
 * activity results here, and must call destroy to unregister and stop background work.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.events.group.AddByGroupManagerEvent;
import com.taltevo.android.events.group.GroupChatDissolvedEvent;
import com.taltevo.android.events.group.RevokedByGroupManagerEvent;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.event.UpdateConversationTitleEvent;
import com.taltevo.android.message.conversation.ui.PrivateConversationDetailActivity;
import com.taltevo.android.message.event.UpdateConversationSettingEvent;
import com.taltevo.android.message.group.GroupChatDetailActivity;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.sdk.message.core.client.MessageSessionType;
import com.taltevo.android.utils.Utils;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.user.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class Console {
    private ConversationConfig config;
    private Activity activity;

    /**
     * Result of ConversationAccessControl.check and possibly null, so every reader checks it and
     * its access first. It is replaced whenever assist info changes, so the menu, input state and
     * detail page follow the latest cached data.
     */
    private ConversationAccessControl accessControl;
    /**
     * Handle of the initial refresh job, which destroy cancels if it is still running.
     */
    private Future loadTask;

    private MessageSessionType sessionType;
    private Conversation conversation;
    private MessagePackageProvider messagePackageProvider;
    private AssistInfoLoader assistInfoLoader;

    public Console(Activity activity, ConversationConfig config) {
        this.activity = activity;
        this.config = config;

        MessageSession messageSession = config.messageSession;
        sessionType = messageSession.getSessionType();

        accessControl = ConversationAccessControl.check(activity, config);
        conversation = new Conversation(activity, config);
        messagePackageProvider = new MessagePackageProvider(activity, config, conversation);

        // The listener field is set by its initializer before this constructor body runs, so
        // setListener receives a non-null listener.
        assistInfoLoader = new AssistInfoLoader(activity, messageSession.getSessionIdentifier());
        assistInfoLoader.setListener(assistInfoListener);

        // The initial refresh runs on the app thread pool rather than the caller's thread. It uses
        // assistInfoLoader and conversation, so it is submitted only after both exist.
        // refreshSessionInfo runs before refreshOtherUsersInfo.
        loadTask = TaltevoApp.getThreadPool().submit(new ThreadPool.Job() {
            @Override
            public Object run(ThreadPool.JobContext jc) {

                refreshSessionInfo();
                refreshOtherUsersInfo();
                return null;
            }
        });

        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void createMenu(MenuInflater inflater, Menu menu) {
        // Clearing first means that when access is missing, or a group is not cached, the screen
        // shows no conversation menu at all.
        menu.clear();
        if (accessControl == null) {
            return;
        }
        if (accessControl.access == null) {
            return;
        }

        long targetEntityId = accessControl.targetEntityId;
        ConversationAccessControl.Access access = ConversationAccessControl.Access.fromCode(accessControl.access.getCode());
        switch (access) {
            case SYSTEM_MESSAGE: {
                inflater.inflate(R.menu.menu_nc_conversation, menu);
            }
            break;
            case U2U_MESSAGE: {
                inflater.inflate(R.menu.menu_nc_conversation, menu);
            }
            return;
            case U2G_MESSAGE: {
                // A group chat gets the menu only if its GroupDTO is in the local cache and has a
                // discriminator; otherwise the cleared menu stays empty.
                GroupDTO groupDTO = GroupCacheSupport.getByGroupId(activity, targetEntityId);
                if (groupDTO != null && groupDTO.getDiscriminator() != null) {
                    inflater.inflate(R.menu.menu_nc_conversation, menu);
                }
            }
            return;
        }
    }

    /**
     * Call once when the screen goes away. It unregisters from EventBus before destroying the
     * provider, because the event handlers use that provider. It then cancels the load job if it
     * has not finished and destroys the loader.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        messagePackageProvider.destroy();
        if (!loadTask.isDone()) {
            loadTask.cancel();
        }
        assistInfoLoader.destroy();
    }

    public ConversationConfig getConfig() {
        return config;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public MessagePackageProvider getMessagePackageProvider() {
        return messagePackageProvider;
    }

    /**
     * Input is allowed only when access is known and the target entity is not flagged in the
     * assist-info blacklist; the access object then decides. A null access or a blacklisted target
     * gives false.
     */
    public boolean inputSupport() {
        if (accessControl != null && accessControl.access != null) {
            if (!isUserInBlacklist(accessControl.targetEntityId)) {
                return accessControl.access.isInputAccess();
            }
        }
        return false;
    }

    /**
     * Returns true only when the result was handled here. Request code 10001 is the one
     * openDetailPage passes to GroupChatDetailActivity, so an OK result from the group detail page
     * re-runs refreshSessionInfo on the calling thread. Any other code, or a result that is not
     * OK, returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        switch (requestCode) {
            case 10001:
                refreshSessionInfo();
                return true;
            default:
                return false;
        }
    }

    /**
     * For a group session, the group id is parsed from the first participant's channel token. Only
     * an event for that same group reloads the group info; other session types ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddByGroupManagerEvent(AddByGroupManagerEvent event) {
        if (event == null) {
            return;
        }
        if (sessionType == null) {
            return;
        }

        switch (sessionType) {
            case GROUP_SESSION: {
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                if (event.groupId == groupId) {
                    assistInfoLoader.refreshGroupInfo(groupId);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Matches the event the same way as onAddByGroupManagerEvent. A dissolve of this session's
     * group reloads its info, so access and title are recomputed through assistInfoListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatDissolvedEvent(GroupChatDissolvedEvent event) {
        if (event == null) {
            return;
        }
        if (sessionType == null) {
            return;
        }

        switch (sessionType) {
            case GROUP_SESSION: {
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                if (event.groupId == groupId) {
                    assistInfoLoader.refreshGroupInfo(groupId);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only the member item is handled; any other id does nothing.
     */
    public void onMenuSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_conversation_member:
                openDetailPage();
                break;
        }
    }

    /**
     * A revoke for this session's group reloads that group's info, matched like the other group
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRevokedByGroupManagerEvent(RevokedByGroupManagerEvent event) {
        if (event == null) {
            return;
        }
        if (sessionType == null) {
            return;
        }

        switch (sessionType) {
            case GROUP_SESSION: {
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                if (event.groupId == groupId) {
                    assistInfoLoader.refreshGroupInfo(groupId);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only in a U2U session. The peer is the session member other than the current user; when the
     * event names that peer, the provider's data listener is told that assist info changed. A null
     * peer id or a missing listener skips the notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConversationSettingEvent(UpdateConversationSettingEvent event) {
        if (event == null) {
            return;
        }
        if (sessionType == null) {
            return;
        }

        switch (sessionType) {
            case U2U_SESSION: {
                Long targetUserId = config.messageSession.getSessionPeerMemberId(UserInfoCache.getUid());
                if (targetUserId != null) {
                    if (event.targetUserId == targetUserId && messagePackageProvider.getOnDataLoadedListener() != null) {
                        messagePackageProvider.getOnDataLoadedListener().onAssistInfoChanged();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens a page only when access exists and grants detail access. System-message conversations
     * pass the category flag from access control. User-to-user chats pass false for it and true as
     * the last flag. Group chats open the group page for result with request code 10001, which
     * onActivityResult watches.
     */
    private void openDetailPage() {

        if (accessControl != null) {
            if (accessControl.access != null) {
                if (accessControl.access.isDetailAccess()) {

                    long targetEntityId = accessControl.targetEntityId;
                    ConversationAccessControl.Access access = ConversationAccessControl.Access.fromCode(accessControl.access.getCode());
                    switch (access) {
                        case SYSTEM_MESSAGE: {
                            PrivateConversationDetailActivity.actionActivity(activity
                                    , config.messageSession.getSessionIdentifier()
                                    , targetEntityId
                                    , accessControl.hasCategoryId
                                    , false);
                        }
                        break;
                        case U2U_MESSAGE: {
                            PrivateConversationDetailActivity.actionActivity(activity
                                    , config.messageSession.getSessionIdentifier()
                                    , targetEntityId
                                    , false
                                    , true);
                        }
                        return;
                        case U2G_MESSAGE: {
                            GroupChatDetailActivity.actionActivity(activity
                                    , 10001
                                    , targetEntityId
                                    , config.messageSession.getSessionIdentifier());
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * For one-to-one sessions, asks the loader to refresh session info for each participant whose
     * channel token, read as a user id, differs from the current user's id, using the USER entity
     * code. Other session types do nothing.
     */
    private void refreshOtherUsersInfo() {
        if (sessionType == null) {
            return;
        }
        switch (sessionType) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION: {
                long currentUserId = UserInfoCache.getUid();
                for (MessageChannel channel : config.messageSession.getParticipants()) {
                    if (Long.valueOf(channel.getChannelToken()) != currentUserId) {
                        // refresh
                        assistInfoLoader.refreshMessageSessionInfo(Long.valueOf(channel.getChannelToken()), EntityType.USER.getCode());
                    }
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * Called from the constructor's pool job and from onActivityResult. One-to-one sessions first
     * store the current user's own name and avatar, then refresh every participant. A group
     * session refreshes the group, the current user and each distinct sender, all scoped to that
     * group. A G2G session takes participants 0 and 1 as the two groups and refreshes each user
     * once per group.
     */
    private void refreshSessionInfo() {
        if (sessionType == null) {
            return;
        }
        switch (sessionType) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION: {
                saveUserAssistInfo();
                for (MessageChannel channel : config.messageSession.getParticipants()) {
                    // refresh
                    assistInfoLoader.refreshUserInfo(Long.valueOf(channel.getChannelToken()),null);
                }

            }
            break;
            case GROUP_SESSION: {
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                long uid = UserInfoCache.getUid();

                // refresh
                assistInfoLoader.refreshGroupInfo(groupId);
                assistInfoLoader.refreshUserInfo(uid, groupId);
                // collectUserID reads the local message rows, so only users who have sent a
                // message in this session are refreshed.
                List<Long> userIds = conversation.collectUserID();
                for (Long id : userIds) {
                    assistInfoLoader.refreshUserInfo(id, groupId);
                }
            }
            break;
            case G2G_SESSION: {
                MessageSession messageSession = config.messageSession;
                Long leftGroupId = Long.valueOf(messageSession.getParticipants().get(0).getChannelToken());
                Long rightGroupId = Long.valueOf(messageSession.getParticipants().get(1).getChannelToken());
                long uid = UserInfoCache.getUid();

                // refresh
                assistInfoLoader.refreshGroupInfo(leftGroupId);
                assistInfoLoader.refreshGroupInfo(rightGroupId);
                assistInfoLoader.refreshUserInfo(uid, leftGroupId);
                assistInfoLoader.refreshUserInfo(uid, rightGroupId);
                List<Long> userIds = conversation.collectUserID();
                for (Long userId : userIds) {
                    assistInfoLoader.refreshUserInfo(userId, leftGroupId);
                    assistInfoLoader.refreshUserInfo(userId, rightGroupId);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Writes the cached user's nickname and avatar URL under user/name/<id> and user/avatar/<id>,
     * the keys Conversation.getUserName and getUserAvatar read. One AssistInfo object is reused,
     * with only its tag key and value changed between the two saves. Nothing is written when no
     * user info is cached.
     */
    private void saveUserAssistInfo() {
        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (userInfo == null) {
            return;
        }
        AssistInfoProvider assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = config.messageSession.getSessionIdentifier();

        assistInfo.tagKey = "user/name/" + userInfo.getId();
        assistInfo.tagValue = userInfo.getNickName();
        assistInfoProvider.saveInfo(assistInfo);

        assistInfo.tagKey = "user/avatar/" + userInfo.getId();
        assistInfo.tagValue = userInfo.getAvatarUrl();
        assistInfoProvider.saveInfo(assistInfo);
    }

    /**
     * @return true 在黑名单
     */
    private boolean isUserInBlacklist(long userId) {
        // Only a value under user/inblacklist/<id> that parses as a byte equal to the TRUE code
        // counts. An empty value, or one that fails to parse, gives false; a parse error is
        // printed.
        String value = TaltevoApp.getUserMessageApp().getAssistInfoProvider().getInfoValue(config.messageSession.getSessionIdentifier(), "user/inblacklist/" + userId);
        if (!Utils.isNullString(value)) {
            try {
                byte flag = Byte.valueOf(value);
                if (flag == TrueOrFalseFlag.TRUE.getCode()) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs when the loader reports changed data. A fixed config title suppresses the title event;
     * otherwise the title is rebuilt with refresh set to true, so group titles include the member
     * count. Access is then rechecked, and the provider's listener, if set, is notified.
     */
    private AssistInfoLoader.OnAssistInfoListener assistInfoListener = new AssistInfoLoader.OnAssistInfoListener() {
        @Override
        public void onChanged() {
            if (config.title == null) {
                EventBus.getDefault().post(new UpdateConversationTitleEvent(conversation.getTitle(true)));
            }
            accessControl = ConversationAccessControl.check(activity, config);
            if (messagePackageProvider.getOnDataLoadedListener() != null) {
                messagePackageProvider.getOnDataLoadedListener().onAssistInfoChanged();
            }
        }
    };
}
