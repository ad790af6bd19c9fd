/*
 * Shows one group join invitation or join request and lets the user accept or refuse it. Data
 * comes either from a "metaObject" JSON argument or, on the APPLY_LIST channel, from the cached
 * GroupMemberDTO found by object_id. In the cached case a ChangeNotifier rereads that row whenever
 * the apply cache changes. The shared field memberStatus drives both updateActionState, which
 * decides what is visible, and handleApply, which picks the invitation or the request calls.
 * Request ids 1 (accept or approve), 2 (reject) and 3 (load request info) tell the three
 * RestCallback methods which button or progress indicator a response belongs to.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupActionCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.group.AcceptJoinInvitationRequest;
import com.taltevo.android.rest.group.ApproveJoinRequest;
import com.taltevo.android.rest.group.RejectJoinInvitationRequest;
import com.taltevo.android.rest.group.RejectJoinRequest;
import com.taltevo.android.rest.pm.GetRequestInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.QuestionMetaObject;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.AcceptJoinGroupInvitation;
import com.taltevo.rest.group.ApproveJoinGroupRequestCommand;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RejectJoinGroupInvitation;
import com.taltevo.rest.group.RejectJoinGroupRequestCommand;
import com.taltevo.rest.organization.pm.GetRequestInfoCommand;
import com.taltevo.rest.organization.pm.GetRequestInfoResponse;
import com.taltevo.rest.organization.pm.GetRequestInfoRestResponse;

public class GroupMemberApplyHandleFragment extends BaseFragment implements RestCallback {

    /**
     * Channel code carried in the "apply_channel" extra: 0 for MESSAGE, 1 for APPLY_LIST.
     */
    public enum ApplyChannel {
        MESSAGE(0),
        APPLY_LIST(1);

        int code;

        ApplyChannel(int code) {
            this.code = code;
        }

        /**
         * Any code other than 0 or 1 gives null; initFromArguments then matches neither channel
         * and shows the error view unless a metaObject is present.
         */
        public static ApplyChannel fromCode(int code) {
            switch (code) {
                case 0:
                    return MESSAGE;
                case 1:
                    return APPLY_LIST;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * A null channel is sent as the APPLY_LIST code 1, so callers that pass null get the
     * cached-list behaviour.
     */
    public static void actionActivity(Context context, long objectId, ApplyChannel applyChannel) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", GroupMemberApplyHandleFragment.class.getName());
        intent.putExtra("object_id", objectId);
        intent.putExtra("apply_channel", applyChannel != null ? applyChannel.getCode()
                : ApplyChannel.APPLY_LIST.getCode());
        context.startActivity(intent);
    }

    /**
     * Overwritten in initFromArguments from the argument, which may turn it into null for an
     * unknown code.
     */
    private ApplyChannel applyChannel = ApplyChannel.APPLY_LIST;
    private GroupMemberDTO memberDto;
    /**
     * Both groupId and inviterUid stay 0 until filled from the metaObject or the cached DTO, and
     * they are sent unchanged in every command.
     */
    private long groupId;
    private long inviterUid;

    private TextView approveStatusView;
    private TextView userNameView;
    private NetworkImageView portraitView;
    private TextView contentView;
    private SubmitButton agreeButton, refuseButton;

    private long objectId;
    private String metaObject;
    /**
     * GroupMemberStatus code as an int; 0 until a source sets it, then replaced by server results
     * and by rest completions.
     */
    private int memberStatus = 0;
    private ChangeNotifier changeNotifier;

    /**
     * Tapping the portrait opens the user's own profile editor when the inviter is the current
     * user, and that user's profile page otherwise; both buttons route through handleApply.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            int id = v.getId();

            if (id == R.id.apply_item_portrait) {
                if (UserInfoCache.getUid() == inviterUid) {
                    MyProfileEditorActivity.actionActivity(getContext());
                } else {
                    UserInfoActivity.actionActivity(getContext(), inviterUid);
                }
            } else if (id == R.id.notice_apply_btn_agree) {
                handleApply(true);
            } else if (id == R.id.notice_apply_btn_refuse) {
                handleApply(false);
            }
        }
    };

    public GroupMemberApplyHandleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_handle_for_group_invite, container, false);
    }

    /**
     * Router entry: the bundle is passed through whole and is expected to carry the "metaObject"
     * string, which selects the metaObject path in initFromArguments.
     */
    @Router(value = "group/invite-apply", stringParams = "metaObject")
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtras(bundle);
        intent.putExtra("fragmentName", GroupMemberApplyHandleFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Only the APPLY_LIST path creates the notifier, so it is null for metaObject and error
        // cases.
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views must exist before initFromArguments binds them, and loadRequestInfo
        // reads the metaObject that initFromArguments stores.
        initViews();
        initFromArguments();
        // Load latest state
        loadRequestInfo();
    }

    /**
     * 批准加入群请求
     */
    private void approveJoinRequest() {
        ApproveJoinGroupRequestCommand cmd = new ApproveJoinGroupRequestCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(inviterUid);

        // Id 1 is shared with acceptJoinInvitation, so both results drive the agree button and the
        // ACTIVE outcome.
        ApproveJoinRequest request = new ApproveJoinRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);

        executeRequest(request.call());
    }

    /**
     * 否决加入群请求
     */
    public void rejectJoinRequest() {
        RejectJoinGroupRequestCommand cmd = new RejectJoinGroupRequestCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(inviterUid);
        cmd.setRejectText(getActivity().getString(R.string.ng_reject_join_request));

        RejectJoinRequest request = new RejectJoinRequest(getActivity(), cmd);
        request.setId(2);
        request.setRestCallback(this);

        executeRequest(request.call());
    }

    /**
     * 接受加入群邀请
     *
     * @see #rejectJoinInvitation()
     */
    private void acceptJoinInvitation() {
        // Unlike approveJoinRequest, only the group id is sent, with no user id.
        AcceptJoinGroupInvitation cmd = new AcceptJoinGroupInvitation();
        cmd.setGroupId(groupId);

        AcceptJoinInvitationRequest request = new AcceptJoinInvitationRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);

        executeRequest(request.call());
    }

    /**
     * 否决群邀请
     */
    public void rejectJoinInvitation() {
        RejectJoinGroupInvitation cmd = new RejectJoinGroupInvitation();
        cmd.setGroupId(groupId);
        cmd.setRejectText(getActivity().getString(R.string.ng_reject_join_invitation));

        RejectJoinInvitationRequest request = new RejectJoinInvitationRequest(getActivity(), cmd);
        request.setId(2);
        request.setRestCallback(this);

        executeRequest(request.call());
    }

    /**
     * Must run after the layout is inflated; all three clickable views share one listener that
     * dispatches on view id.
     */
    private void initViews() {
        agreeButton = (SubmitButton) findViewByRes(R.id.notice_apply_btn_agree);
        refuseButton = (SubmitButton) findViewByRes(R.id.notice_apply_btn_refuse);
        userNameView = (TextView) findViewByRes(R.id.apply_item_user_name);
        portraitView = (NetworkImageView) findViewByRes(R.id.apply_item_portrait);
        approveStatusView = (TextView) findViewByRes(R.id.apply_item_approve_status);
        contentView = (TextView) findViewByRes(R.id.apply_item_content);

        agreeButton.setText(R.string.button_join_confirm);
        refuseButton.setText(R.string.button_join_refuse);

        agreeButton.setOnClickListener(clickListener);
        refuseButton.setOnClickListener(clickListener);
        portraitView.setOnClickListener(clickListener);
    }

    /**
     * The metaObject path takes precedence over the channel; the cached path runs only for
     * APPLY_LIST, and every other case shows the error view.
     */
    private void initFromArguments() {
        getActivity().setTitle(R.string.notice_apply_title_invite);
        objectId = getArguments().getLong("object_id");
        applyChannel = ApplyChannel.fromCode(getArguments().getInt("apply_channel", ApplyChannel.APPLY_LIST.getCode()));
        metaObject = getArguments().getString("metaObject");

        if (!Utils.isNullString(metaObject)) {
            // The same JSON is parsed again as GetRequestInfoCommand in loadRequestInfo.
            QuestionMetaObject questionMetaObject = GsonHelper.fromJson(this.metaObject, QuestionMetaObject.class);

            groupId = questionMetaObject.getResourceId();
            inviterUid = questionMetaObject.getRequestorUid();

            bindApplyInfo(questionMetaObject.getRequestorNickName(), questionMetaObject.getRequestorAvatarUrl(), questionMetaObject.getRequestInfo(), questionMetaObject.getRequestTime().getTime());

            // INACTIVE is not one of the cases in updateActionState, so buttons and label stay
            // hidden until the request-info call returns a real status.
            memberStatus = GroupMemberStatus.INACTIVE.getCode();
            updateActionState();
        } else if (applyChannel == ApplyChannel.APPLY_LIST) {
            // data
            this.memberDto = GroupActionCacheSupport.getById(getActivity(), objectId);
            // content changed listener
            changeNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, new ChangeNotifier.ContentListener() {
                @Override
                public void onContentDirty(Uri uri) {
                    memberDto = GroupActionCacheSupport.getById(getActivity(), objectId);
                    if (memberDto != null) {
                        memberStatus = memberDto.getMemberStatus().byteValue();
                        updateActionState();
                    }
                }
            });
            changeNotifier.register();

            if (memberDto != null) {
                groupId = memberDto.getGroupId();
                inviterUid = memberDto.getInviterUid();

                // Wraps the group name in corner brackets, e.g. "Book Club" becomes 「Book Club」;
                // with no name the placeholder receives an empty string.
                String ownerName = "";
                if (!Utils.isNullString(memberDto.getGroupName())) {
                    ownerName = "「" + memberDto.getGroupName() + "」";
                }
                String text = getString(R.string.club_invite_to_join_private_group, memberDto.getInviterNickName(), ownerName);

                // A null create time is passed as 0.
                bindApplyInfo(memberDto.getInviterNickName(), memberDto.getInviterAvatarUrl(), text, memberDto.getCreateTime() == null ? 0 : memberDto.getCreateTime().getTime());

                this.memberStatus = memberDto.getMemberStatus().byteValue();

                updateActionState();
            } else {
                // No cached row for this object_id: hide the content and show the error text.
                findViewByRes(R.id.layout_content).setVisibility(View.GONE);
                findViewByRes(R.id.tv_error).setVisibility(View.VISIBLE);
            }
        } else {
            // MESSAGE channel, or an unknown channel code, without a metaObject has no data
            // source.
            findViewByRes(R.id.layout_content).setVisibility(View.GONE);
            findViewByRes(R.id.tv_error).setVisibility(View.VISIBLE);
        }
    }

    private void bindApplyInfo(String ownerName, String ownerAvatarUrl, String text, Long createTime) {
        // Shows the avatar with a transparent placeholder and falls back to the default user icon.
        RequestManager.applyPortrait(portraitView, R.color.bg_transparent, R.drawable.user_avatar_icon, ownerAvatarUrl);

        userNameView.setText(ownerName);
        contentView.setText(text);
    }

    /**
     * Both waiting states show the two buttons; ACTIVE and REJECT show a coloured result label
     * instead. Any other status, including a code fromCode cannot map, hides all three views.
     */
    private void updateActionState() {
        // The stored int is narrowed to byte before lookup, matching the byte codes the DTO
        // stores.
        GroupMemberStatus groupMemberStatus = GroupMemberStatus.fromCode((byte) memberStatus);
        if (groupMemberStatus != null) {
            switch (groupMemberStatus) {
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                    approveStatusView.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.VISIBLE);
                    refuseButton.setVisibility(View.VISIBLE);
                    return;
                case ACTIVE:
                    approveStatusView.setText(getString(R.string.notice_apply_agree_done));
                    approveStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_accepted));
                    approveStatusView.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    return;
                case REJECT:
                    approveStatusView.setText(getString(R.string.notice_apply_refuse_done));
                    approveStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_rejected));
                    approveStatusView.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    return;
                default:
                    break;
            }
        }
        approveStatusView.setVisibility(View.GONE);
        agreeButton.setVisibility(View.GONE);
        refuseButton.setVisibility(View.GONE);
    }

    /**
     * 处理用户的动作。使用返回的MemberStatus确定消息性质，不用区分消息来源
     *
     * @param accept 是否接受Member的申请
     */
    private void handleApply(boolean accept) {
        // The status alone decides the message type: awaiting acceptance means an invitation to
        // this user, awaiting approval means a request to join. Any other status makes a click do
        // nothing.
        if (memberStatus == GroupMemberStatus.WAITING_FOR_ACCEPTANCE.getCode()) {
            if (accept) {
                acceptJoinInvitation();
            } else {
                rejectJoinInvitation();
            }
        } else if (memberStatus == GroupMemberStatus.WAITING_FOR_APPROVAL.getCode()) {
            if (accept) {
                approveJoinRequest();
            } else {
                rejectJoinRequest();
            }
        }
    }

    private void loadRequestInfo() {
        // Only the metaObject path can refresh status from the server; cached entries rely on the
        // ChangeNotifier instead.
        if (Utils.isNullString(metaObject)) {
            return;
        }
        try {
            GetRequestInfoCommand cmd = GsonHelper.fromJson(metaObject, GetRequestInfoCommand.class);

            GetRequestInfoRequest request = new GetRequestInfoRequest(getActivity(), cmd);
            request.setId(3);
            request.setRestCallback(this);
            executeRequest(request.call());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        switch (request.getId()) {
            case 1:
                agreeButton.updateState(1);
                break;
            case 2:
                refuseButton.updateState(1);
                break;
            case 3:
                return false;
        }
        if (errorCode == 10005) {
            return false;
        }
        ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                agreeButton.updateState(1);
                memberStatus = GroupMemberStatus.ACTIVE.getCode();
                break;
            case 2:
                refuseButton.updateState(1);
                memberStatus = GroupMemberStatus.REJECT.getCode();
                break;
            case 3:
                GetRequestInfoResponse getRequestInfoResponse = ((GetRequestInfoRestResponse) response).getResponse();
                if (getRequestInfoResponse != null && getRequestInfoResponse.getStatus() != null) {
                    memberStatus = getRequestInfoResponse.getStatus();
                    updateActionState();
                }
                return true;
        }
        ToastManager.showToastShort(getActivity(), R.string.toast_do_success);

        // After a successful accept or approve, a DataSync run with argument 1 is started.
        if (request.getId() == 1) {
            // force sync
            DataSync.startService(getActivity(), 1);
        }

        // The cache is edited only for APPLY_LIST: success updates the row to ACTIVE, rejection
        // deletes the row by objectId. Either edit can also trigger the ChangeNotifier listener.
        if (applyChannel == ApplyChannel.APPLY_LIST) {
            switch (request.getId()) {
                case 1:
                    if (memberDto != null) {
                        memberDto.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
                        GroupActionCacheSupport.update(getActivity(), memberDto);
                    }
                    break;
                case 2:
                    GroupActionCacheSupport.deleteById(getActivity(), objectId);
                    break;
            }
        }

        // Refreshes the view from the new memberStatus, then closes the hosting activity.
        updateActionState();
        getActivity().finish();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case 1:
                        agreeButton.updateState(2);
                        break;
                    case 2:
                        refuseButton.updateState(2);
                        break;
                    case 3:
                        showDefaultProgress();
                        break;
                }
                break;
            case DONE:
            case QUIT:
                switch (request.getId()) {
                    case 1:
                        agreeButton.updateState(1);
                        break;
                    case 2:
                        refuseButton.updateState(1);
                        break;
                    case 3:
                        hideProgress();
                        break;
                }
                break;

        }
    }
}
