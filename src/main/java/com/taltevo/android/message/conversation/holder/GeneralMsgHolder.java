/*
 * Provides the common bubble row for chat messages and delegates the inner content to subclasses.
 * render creates the row once through createItemView, choosing the left or right layout by
 * msg.myself, and stores a ViewHolder in the row's tag. On each render it points the holder at the
 * current message, sets the progress and send-status icons from the message state, loads the
 * avatar and sender name, and calls the subclass's bindContent. Listeners are installed once and
 * read viewHolder.msg when they fire, so they act on whichever message the row currently shows.
 * The session type read in the constructor decides whether names are shown and how avatar taps are
 * routed.
 */
package com.taltevo.android.message.conversation.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.message.core.client.MessageSessionType;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.ui.user.SceneContactV2DTO;

import java.util.List;

public abstract class GeneralMsgHolder extends MessagePackageHolder {
    /**
     * True only for group sessions. The initial value is always overwritten in the constructor.
     */
    private boolean groupSession = true;
    private MessageSessionType sessionType;

    public GeneralMsgHolder(Conversation conversation) {
        super(conversation);
        // The conversation's config and messageSession must be non-null here, otherwise
        // construction throws a NullPointerException.
        this.sessionType = conversation.getConfig().messageSession.getSessionType();
        // 单聊不看群
        groupSession = sessionType != null && sessionType == MessageSessionType.GROUP_SESSION;
    }

    private View createItemView(final GeneralMsg msg, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();

        View itemView;
        if (msg.myself) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_right, parent, false);
        } else {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_left, parent, false);
        }
        // The holder is tagged on the row so that render can fetch it again when the row is
        // recycled as convertView.
        itemView.setTag(viewHolder);

        View container = itemView.findViewById(R.id.layout_container);
        // marginTop is applied as top padding of the container. This happens only when the row is
        // created, so the value must be set before the first render.
        if (super.marginTop != null) {
            container.setPadding(container.getPaddingLeft(), super.marginTop, container.getPaddingRight(), container.getPaddingBottom());
        } else {
            container.setPadding(container.getPaddingLeft(), DensityUtils.dp2px(getContext(), 8), container.getPaddingRight(), container.getPaddingBottom());
        }

        // This inner group is what subclasses fill in bindContent, and what they receive in the
        // click callbacks.
        viewHolder.container = (ViewGroup) itemView.findViewById(R.id.message_item_content_parent);

        viewHolder.portrait = itemView.findViewById(R.id.message_item_in_portrait);
        viewHolder.progress = itemView.findViewById(R.id.message_item_content_progress);
        viewHolder.sendStatus = itemView.findViewById(R.id.message_item_user_sendstatus);

        // A layout may lack the send-status view, so it is null-checked here. setViewVisible also
        // tolerates null.
        if (viewHolder.sendStatus != null) {
            viewHolder.sendStatus.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // viewHolder.msg is read at tap time, so the retry applies to the message
                    // currently bound to the row, not the one present at creation.
                    showRetryDialog(viewHolder.msg);
                }
            });
        }

        viewHolder.container.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                onContentClick(viewHolder.msg, viewHolder.container);
            }
        });

        viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onContentLongClick(viewHolder.msg, viewHolder.container);
            }
        });

        viewHolder.portrait.setConfig(new NetworkImageView.Config(1));
        viewHolder.portrait.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                // Avatar taps do nothing when the conversation config carries a conversationId.
                if (getConversation() != null && getConversation().getConfig() != null) {
                    if (getConversation().getConfig().conversationId != null) {
                        return;
                    }
                }

                Long uid = viewHolder.msg.messageDTO.getSenderUid();

                if (uid == null)
                    return;

                // A tap on the user's own avatar opens the profile editor instead of the user
                // page.
                if (uid == UserInfoCache.getUid()) {
                    MyProfileEditorActivity.actionActivity(getContext());
                    return;
                }

                if (sessionType != null) {
                    if (sessionType == MessageSessionType.GROUP_SESSION) {

                        // The group id is parsed from the first participant's channel token. A
                        // non-numeric token makes Long.valueOf throw a NumberFormatException.
                        long groupId = Long.valueOf(conversation.getConfig().messageSession.getParticipants().get(0).getChannelToken());
                        GroupDTO groupDTO = GroupCacheSupport.getByGroupId(getContext(), groupId);
                        if (groupDTO != null) {
                            GroupDiscriminator discriminator = GroupDiscriminator.fromCode(groupDTO.getDiscriminator());
                            // For enterprise groups, an organization contact page opens. Its
                            // watermark text comes from cached assist info for the current user,
                            // and it stays an empty string when no info is stored.
                            if (discriminator != null && discriminator == GroupDiscriminator.ENTERPRISE) {
                                String watermarkText = "";
                                String json = TaltevoApp.getUserMessageApp().getAssistInfoProvider().getInfoValue(conversation.getConfig().messageSession.getSessionIdentifier(), "group/organization/userinfo/" + UserInfoCache.getUid());
                                if (!Utils.isNullString(json)) {
                                    SceneContactV2DTO dto = GsonHelper.fromJson(json, SceneContactV2DTO.class);
                                    watermarkText = ContactHelper.parseWaterMarkText(dto);
                                }
                                ContactInfoFragment.newInstanceByOrganizationUser(getContext(), uid, groupDTO.getOrgId(), watermarkText);
                                return;
                            }
                        }
                    }
                }

                // Fallback for direct chats, non-enterprise groups, and groups missing from
                // GroupCacheSupport.
                UserInfoActivity.actionActivity(getContext(), uid);
            }
        });
        viewHolder.name = itemView.findViewById(R.id.message_item_user_name);
        // Sender names are hidden outside group sessions, and only group sessions get the name
        // click listener.
        viewHolder.name.setVisibility(!groupSession ? View.GONE : View.VISIBLE);
        if (groupSession) {
            viewHolder.name.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    Long uid = viewHolder.msg.messageDTO.getSenderUid();
                    if (conversation.getOnOperationListener() != null) {
                        // Passes the sender's uid and display name to the conversation's operation
                        // listener, if one is set.
                        conversation.getOnOperationListener().onApplyUser(uid, conversation.getUserName(uid));
                    }
                }
            });
        }
        return itemView;
    }

    @Override
    public View render(Object object, View convertView, ViewGroup parent) {

        GeneralMsg msg = (GeneralMsg) object;
        if (convertView == null) {
            convertView = createItemView(msg, parent);
        }
        // The tag always holds a ViewHolder, because every row reaching here was created by
        // createItemView.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.msg = msg;

        // Any spinner animation left from the previously bound message is stopped before the state
        // decides whether to restart it. The cast requires the progress drawable to be an
        // AnimationDrawable.
        if (viewHolder.progress.getDrawable() != null) {
            ((AnimationDrawable) viewHolder.progress.getDrawable()).stop();
        }

        // Remote messages show neither indicator, whatever their state.
        if (msg.isRemote) {
            setViewVisible(viewHolder.progress, false);
            setViewVisible(viewHolder.sendStatus, false);
        } else {
            // State 1 shows an animated progress spinner, and state 2 shows the tappable
            // send-status icon that opens the retry dialog. State 3 and any other value hide both.
            switch (msg.state) {
                case 1:
                    setViewVisible(viewHolder.progress, true);
                    setViewVisible(viewHolder.sendStatus, false);
                    if (viewHolder.progress.getDrawable() != null) {
                        ((AnimationDrawable) viewHolder.progress.getDrawable()).start();
                    }
                    break;
                case 3:
                    setViewVisible(viewHolder.progress, false);
                    setViewVisible(viewHolder.sendStatus, false);
                    break;
                case 2:
                    setViewVisible(viewHolder.progress, false);
                    setViewVisible(viewHolder.sendStatus, true);
                    break;
                default:
                    setViewVisible(viewHolder.progress, false);
                    setViewVisible(viewHolder.sendStatus, false);
            }
        }

        Long senderId = msg.messageDTO.getSenderUid();
        String avatarUrl = senderId == null ? null : conversation.getUserAvatar(senderId);
        // A sender id of 2 with no avatar URL gets the launcher icon. Every other case goes
        // through applyPortrait, with the default avatar drawable as a fallback when the URL is
        // null.
        if (senderId != null && 2L == senderId && Utils.isNullString(avatarUrl)) {
            viewHolder.portrait.setImageResource(R.mipmap.ic_launcher);
        } else {
            RequestManager.applyPortrait(viewHolder.portrait, R.color.bg_transparent, R.drawable.user_avatar_icon, avatarUrl);
        }
        if (groupSession) {
            // The name is always written, even as an empty string, so a recycled row never shows
            // the previous sender.
            viewHolder.name.setText(senderId == null ? "" : conversation.getUserName(senderId));
        } else {
            viewHolder.name.setText("");
        }
        // bindContent runs last, after viewHolder.msg and the shared views are updated, and
        // receives the same container the click listeners pass to subclasses.
        bindContent(msg, viewHolder.container);
        return convertView;
    }

    protected String getString(int resid) {
        return getContext().getResources().getString(resid);
    }

    /**
     * Null views are ignored. Hidden views use GONE, so they take no space in the layout.
     */
    private void setViewVisible(View view, boolean visible) {

        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One menu entry. type is the code a subclass switches on after selection, and toString
     * supplies the label that ArrayAdapter displays.
     */
    class OperationItem {
        int type;
        String text;

        public OperationItem(String text, int type) {
            this.text = text;
            this.type = type;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    interface OnOperationSelectedListener {
        public void OnOperationSelected(OperationItem operation);
    }


    /**
     * The adapter receives the items in list order, so the clicked index maps straight back into
     * operations. The dialog is titled with the conversation title.
     */
    protected void showOperationDialog(final List<OperationItem> operations, final OnOperationSelectedListener listener) {
        ArrayAdapter<OperationItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1);
        adapter.addAll(operations);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(conversation.getTitle())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.OnOperationSelected(operations.get(which));
                    }
                }).create();
        dialog.show();
    }

    protected abstract void showRetryDialog(final GeneralMsg msg);

    protected abstract void onContentClick(GeneralMsg msg, ViewGroup container);

    protected abstract boolean onContentLongClick(GeneralMsg msg, ViewGroup container);

    protected abstract void bindContent(GeneralMsg msg, ViewGroup container);

    private class ViewHolder {
        GeneralMsg msg;
        ViewGroup container;
        CircleImageView portrait;
        TextView name;
        ImageView progress;
        ImageView sendStatus;
    }

    /**
     * Every subclass of this holder reports itself as a content row.
     */
    @Override
    public boolean isContent() {
        return true;
    }
}
