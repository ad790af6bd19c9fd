package com.taltevo.android.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.sdk.message.core.client.MessageSessionType;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.message.rest.messaging.UserMessageType;
import com.taltevo.rest.group.GroupChatMember;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.discussion_group.DiscussionGroupType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SessionAvatarView {

    private Context context;
    private View view;
    private View singleAvatarLayout;
    private CircleImageView singleAvatarView; //单个头像
    private View twoAvatarLayout;
    private int[] twoAvatarIds = new int[]{R.id.iv_avatar_two_1, R.id.iv_avatar_two_2};
    private CircleImageView[] twoAvatarViews = new CircleImageView[2];
    private View threeAvatarLayout;
    private int[] threeAvatarIds = new int[]{R.id.iv_avatar_three_1, R.id.iv_avatar_three_2, R.id.iv_avatar_three_3};
    private CircleImageView[] threeAvatarViews = new CircleImageView[3];


    @SuppressWarnings("Contruction")
    public SessionAvatarView(Context context, ViewGroup parent) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_chat_avatar, parent, false);
        initViews();
    }

    private void initViews() {
        threeAvatarLayout = view.findViewById(R.id.layout_three_avatar);
        twoAvatarLayout = view.findViewById(R.id.layout_two_avatar);
        singleAvatarLayout = view.findViewById(R.id.layout_single_avatar);
        singleAvatarView = (CircleImageView) view.findViewById(R.id.iv_avatar);
        singleAvatarView.setConfig(new NetworkImageView.Config(1));
        for(int i=0; i<twoAvatarIds.length; i++) {
            twoAvatarViews[i] = (CircleImageView) view.findViewById(twoAvatarIds[i]);
            twoAvatarViews[i].setInset(DensityUtils.dp2px(context, 1.5f));
            twoAvatarViews[i].setConfig(new NetworkImageView.Config(1));
        }
        for(int i=0; i<threeAvatarIds.length; i++) {
            threeAvatarViews[i] = (CircleImageView) view.findViewById(threeAvatarIds[i]);
            threeAvatarViews[i].setInset(DensityUtils.dp2px(context, 1.5f));
            threeAvatarViews[i].setConfig(new NetworkImageView.Config(1));
        }
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("Contruction")
    public void setAvatarUrl(GroupDTO groupDTO) {

        if(context == null){
            return;
        }

        if (groupDTO == null) {
            singleAvatarLayout.setVisibility(View.VISIBLE);
            twoAvatarLayout.setVisibility(View.GONE);
            threeAvatarLayout.setVisibility(View.GONE);

            singleAvatarView.setImageResource(R.drawable.message_group_avatar_default_img);
            return;
        }

        int defaultIcon = R.drawable.message_group_avatar_default_img;
        if( groupDTO.getDiscriminator() != null) {
            switch (GroupDiscriminator.fromCode(groupDTO.getDiscriminator())) {
                case GROUP:
                    //群组、讨论组
                    defaultIcon = R.drawable.message_group_avatar_default_img;

                    if(groupDTO.getDiscussionGroupType() != null){
                        DiscussionGroupType discussionGroupType = DiscussionGroupType.fromCode(groupDTO.getDiscussionGroupType());
                        if(discussionGroupType != null){
                            switch (discussionGroupType){
                                case FAMILY_DISCUSSION_GROUP:
                                case ORGANIZATION_DISCUSSION_GROUP:
                                    //真实群组
                                    String avatar = groupDTO.getAvatarUrl();
                                    if(Utils.isNullString(avatar)){
                                        //用成员头像拼接
                                        defaultIcon = R.drawable.message_list_avatar_default_img;

                                        List<GroupChatMember> groupChatMemberList = groupDTO.getTopMembers();
                                        if (CollectionUtils.isNotEmpty(groupChatMemberList)) {
                                            if(groupChatMemberList.size() > 1){
                                                singleAvatarLayout.setVisibility(View.GONE);
                                                twoAvatarLayout.setVisibility(View.GONE);
                                                threeAvatarLayout.setVisibility(View.GONE);
                                                if (groupChatMemberList.size() > 2) {
                                                    threeAvatarLayout.setVisibility(View.VISIBLE);
                                                    for (int i = 0; i < threeAvatarViews.length; i++) {
                                                        RequestManager.applyPortrait(threeAvatarViews[i], defaultIcon, groupChatMemberList.get(i).getAvatar());
                                                    }
                                                } else {
                                                    twoAvatarLayout.setVisibility(View.VISIBLE);
                                                    for (int i = 0; i < twoAvatarViews.length; i++) {
                                                        RequestManager.applyPortrait(twoAvatarViews[i], defaultIcon, groupChatMemberList.get(i).getAvatar());
                                                    }
                                                }
                                                return;
                                            }else{
                                                //只有一个元素，按一个元素显示
                                                singleAvatarLayout.setVisibility(View.VISIBLE);
                                                twoAvatarLayout.setVisibility(View.GONE);
                                                threeAvatarLayout.setVisibility(View.GONE);
                                                RequestManager.applyPortrait(singleAvatarView, defaultIcon, groupChatMemberList.get(0).getAvatar());
                                                return;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case ENTERPRISE:
                    //公司
                    defaultIcon = R.drawable.message_group_company_avatar_default_img;
                    break;
                case FAMILY:
                    //家庭
                    defaultIcon = R.drawable.message_group_home_avatar_default_img;
                    break;
            }
        }
        singleAvatarLayout.setVisibility(View.VISIBLE);
        twoAvatarLayout.setVisibility(View.GONE);
        threeAvatarLayout.setVisibility(View.GONE);

        RequestManager.applyPortrait(singleAvatarView, defaultIcon, groupDTO.getAvatarUrl());
    }

    public void setAvatarUrl(MessageSnapshot snapshot) {

        if(context == null){
            return;
        }

        if (snapshot == null) {
            singleAvatarLayout.setVisibility(View.VISIBLE);
            twoAvatarLayout.setVisibility(View.GONE);
            threeAvatarLayout.setVisibility(View.GONE);

            singleAvatarView.setImageResource(R.drawable.message_list_avatar_default_img);
            return;
        }

        if(snapshot.type == MessageSnapshotType.HOT_LINE_SERVER_GROUP_SESSION){
            singleAvatarLayout.setVisibility(View.VISIBLE);
            twoAvatarLayout.setVisibility(View.GONE);
            threeAvatarLayout.setVisibility(View.GONE);
            RequestManager.applyPortrait(singleAvatarView, R.drawable.hotline_talk_service_avatar, snapshot.icon);
            return;
        }

        if(!Utils.isNullString(snapshot.messageType) && snapshot.messageType.equals(UserMessageType.NOTICE.getCode())){
            singleAvatarLayout.setVisibility(View.VISIBLE);
            twoAvatarLayout.setVisibility(View.GONE);
            threeAvatarLayout.setVisibility(View.GONE);
            RequestManager.applyPortrait(singleAvatarView, snapshot.icon);
            return;
        }

        int defaultIcon = R.drawable.bg_default_grey;

        if (snapshot.key != null) {
            String prefix = String.valueOf(snapshot.key.charAt(0));
            if (prefix.equals("G")) {
                String groupIdStr = snapshot.key;

                MessageSession session = TaltevoApp.getUserMessageApp().getMessageSession(groupIdStr);
                if(session == null || session.getSessionType() != MessageSessionType.GROUP_SESSION){
                    defaultIcon = R.drawable.message_group_avatar_default_img;
                }else{
                    List<MessageChannel> messageChannelList = session.getParticipants();
                    String groupId = messageChannelList.get(0).getChannelToken();
                    GroupDTO groupDTO = GroupCacheSupport.getByGroupId(context, Long.valueOf(groupId));
                    if( groupDTO != null && groupDTO.getDiscriminator() != null) {
                        switch (GroupDiscriminator.fromCode(groupDTO.getDiscriminator())) {
                            case GROUP:
                                //群组、讨论组
                                defaultIcon = R.drawable.message_group_avatar_default_img;

                                if(groupDTO.getDiscussionGroupType() != null){
                                    DiscussionGroupType discussionGroupType = DiscussionGroupType.fromCode(groupDTO.getDiscussionGroupType());
                                    if(discussionGroupType != null){
                                        switch (discussionGroupType){
                                            case FAMILY_DISCUSSION_GROUP:
                                            case ORGANIZATION_DISCUSSION_GROUP:
                                                //真实群组
                                                String avatar = groupDTO.getAvatarUrl();
                                                if(Utils.isNullString(avatar)){
                                                    //用成员头像拼接
                                                    defaultIcon = R.drawable.message_list_avatar_default_img;

                                                    List<GroupChatMember> groupChatMemberList = groupDTO.getTopMembers();
                                                    if (CollectionUtils.isNotEmpty(groupChatMemberList)) {
                                                        if(groupChatMemberList.size() > 1){
                                                            singleAvatarLayout.setVisibility(View.GONE);
                                                            twoAvatarLayout.setVisibility(View.GONE);
                                                            threeAvatarLayout.setVisibility(View.GONE);
                                                            if (groupChatMemberList.size() > 2) {
                                                                threeAvatarLayout.setVisibility(View.VISIBLE);
                                                                for (int i = 0; i < threeAvatarViews.length; i++) {
                                                                    RequestManager.applyPortrait(threeAvatarViews[i], defaultIcon, groupChatMemberList.get(i).getAvatar());
                                                                }
                                                            } else {
                                                                twoAvatarLayout.setVisibility(View.VISIBLE);
                                                                for (int i = 0; i < twoAvatarViews.length; i++) {
                                                                    RequestManager.applyPortrait(twoAvatarViews[i], defaultIcon, groupChatMemberList.get(i).getAvatar());
                                                                }
                                                            }
                                                            return;
                                                        }else{
                                                            //只有一个元素，按一个元素显示
                                                            singleAvatarLayout.setVisibility(View.VISIBLE);
                                                            twoAvatarLayout.setVisibility(View.GONE);
                                                            threeAvatarLayout.setVisibility(View.GONE);
                                                            RequestManager.applyPortrait(singleAvatarView, defaultIcon, groupChatMemberList.get(0).getAvatar());
                                                            return;
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                }
                                break;
                            case ENTERPRISE:
                                //公司
                                defaultIcon = R.drawable.message_group_company_avatar_default_img;
                                break;
                            case FAMILY:
                                //家庭
                                defaultIcon = R.drawable.message_group_home_avatar_default_img;
                                break;
                            default:
                                defaultIcon = R.drawable.message_group_avatar_default_img;
                                break;

                        }
                    }
                }
            } else if (prefix.equals("U")) {
                defaultIcon = R.drawable.message_list_avatar_default_img;

                if(snapshot.key.charAt(snapshot.key.length()-1) == '\u0002'){
                    //是自己时的处理
                    defaultIcon = R.mipmap.ic_launcher;
                }
            }
        }

        singleAvatarLayout.setVisibility(View.VISIBLE);
        twoAvatarLayout.setVisibility(View.GONE);
        threeAvatarLayout.setVisibility(View.GONE);

        RequestManager.applyPortrait(singleAvatarView, defaultIcon, snapshot.icon);
    }

}
