/*
 * Shows one request to join a group and lets the viewer approve or reject it. Everything starts
 * from a JSON "metaObject" argument: onViewCreated binds the views, parses that JSON to fill in
 * the applicant and the ids, and then asks the server for the request's current status. Approve,
 * reject and the status query are all REST requests whose callback is this fragment. The callbacks
 * tell them apart by request id and change the shared memberStatus field. updateStatusViews then
 * turns that field into the visible layout.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.group.ApproveJoinRequest;
import com.taltevo.android.rest.group.RejectJoinRequest;
import com.taltevo.android.rest.pm.GetRequestInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.DetailType;
import com.taltevo.message.rest.messaging.QuestionMetaObject;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ApproveJoinGroupRequestCommand;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GuildApplyDTO;
import com.taltevo.rest.group.RejectJoinGroupRequestCommand;
import com.taltevo.rest.organization.pm.GetRequestInfoCommand;
import com.taltevo.rest.organization.pm.GetRequestInfoResponse;
import com.taltevo.rest.organization.pm.GetRequestInfoRestResponse;

/**
 * Acts as the RestCallback for all three of its requests, so each callback first switches on
 * request.getId() (1, 2 or 3).
 */
public class GroupMemberApplyApproveFragment extends BaseFragment implements RestCallback {

    private ScrollView scrollView;
    private FrameLayout rootLayout;

    private View agreeStatusLayout;
    private View rejectStatusLayout;
    private TextView rejectReasonText;
    private TextView phoneText;

    private View buttonLayout;
    private SubmitTextView refuseButton;
    private SubmitTextView agreeButton;

    private NetworkImageView portraitImage;
    private TextView userNameText;
    private TextView contentText;

    /**
     * Parsed from metaObjectJson in initData. It stays null when the argument is empty, and in
     * that case nothing that reads it runs.
     */
    private QuestionMetaObject metaObject;
    private String metaObjectJson;

    private long userId;
    private long groupId;
    /**
     * Holds a GroupMemberStatus code as an int. updateStatusViews narrows it to a byte before the
     * lookup.
     */
    private int memberStatus = GroupMemberStatus.INACTIVE.getCode();
    /**
     * Set only when the request's detail type is GUILD. Otherwise it stays null and the guild
     * fields are left blank.
     */
    private GuildApplyDTO guildApplyInfo;

    /**
     * Routed entry point. The Bundle carries the "metaObject" string that initData reads back with
     * getArguments().
     */
    @Router(value = "group/member-apply", stringParams = "metaObject")
    public static void actionActivity(Context context, Bundle params) {
        // The fragment has no activity of its own. FragmentLaunch is started with the extras and a
        // fragmentName extra naming this class.
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtras(params);
        intent.putExtra("fragmentName",GroupMemberApplyApproveFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_approve_for_group, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One listener serves the portrait, the agree button and the refuse button, and picks the
     * action by view id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.apply_item_portrait) {
                // A click on the applicant's own portrait opens the current user's profile editor.
                // Any other user opens a read-only user page keyed by userId.
                if(UserInfoCache.getUid() == userId) {
                    MyProfileEditorActivity.actionActivity(getContext());
                }else {
                    UserInfoActivity.actionActivity(getContext(),userId);
                }
            } else if (viewId == R.id.notice_apply_btn_agree) {
                submitApproval(true);
            } else if (viewId == R.id.notice_apply_btn_refuse) {
                submitApproval(false);
            }
        }
    };


    /**
     * Handles a failed request. The button that sent it is put back to state 1, which is the same
     * state onRestStateChanged sets on DONE or QUIT.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode , String message) {
        switch (request.getId()) {
            case 1:
                agreeButton.updateState(1);
                break;
            case 2:
                refuseButton.updateState(1);
                break;
            // A failed status load (id 3) returns false at once, so no failure toast is shown for
            // it.
            case 3:
                return false;
        }

        // Error code 10005 also returns false without a toast. Every other error of an approve or
        // reject shows the generic failure toast and returns true.
        if(errorCode == 10005) {
            return false;
        }else {
            ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
            return true;
        }
    }

    /**
     * On RUNNING, the approve or reject button moves to state 2 and the progress indicator is
     * shown. On DONE or QUIT, the button goes back to state 1 and the progress is hidden. Id 3
     * only toggles the progress.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                switch (request.getId()){
                    case 1:
                        agreeButton.updateState(2);
                        break;
                    case 2:
                        refuseButton.updateState(2);
                }
                showDefaultProgress();
                break;
            case DONE:
            case QUIT:
                switch (request.getId()){
                    case 1:
                        agreeButton.updateState(1);
                        break;
                    case 2:
                        refuseButton.updateState(1);
                }
                hideProgress();
                break;
        }
    }


    // Request ids: 1 approve, 2 reject, 3 load request info
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // After a successful approve, the status becomes ACTIVE locally. The final
            // updateStatusViews call then shows the agree layout and hides the buttons.
            case 1:
                agreeButton.updateState(1);
                memberStatus = GroupMemberStatus.ACTIVE.getCode();
                break;
            case 2:
                refuseButton.updateState(1);
                memberStatus = GroupMemberStatus.REJECT.getCode();
                // The reject reason shown is the text this client sent, read back from the request
                // object and not from the response. An empty reason hides the label.
                rejectReasonText.setVisibility(Utils.isNullString(((RejectJoinRequest) request).getRejectText()) ? View.GONE : View.VISIBLE);
                rejectReasonText.setText(((RejectJoinRequest) request).getRejectText());
                break;
            // The status load takes its status and reason from the server. A null response or null
            // status leaves the initial INACTIVE display in place.
            case 3:
                GetRequestInfoResponse resp = ((GetRequestInfoRestResponse) response).getResponse();
                if(resp != null && resp.getStatus() != null) {
                    memberStatus = resp.getStatus();
                    updateStatusViews();
                    rejectReasonText.setVisibility(Utils.isNullString(resp.getText()) ? View.GONE : View.VISIBLE);
                    rejectReasonText.setText(resp.getText());
                }
                // Returns early, so loading the status never shows the success toast or starts
                // DataSync.
                return true;
        }
        ToastManager.showToastShort(getActivity(), R.string.toast_do_success);

        // Only an approval starts DataSync, with argument 1.
        if (request.getId() == 1) {
            DataSync.startService(getActivity(), 1);
        }

        updateStatusViews();
        return true;
    }

    /**
     * Sends the approve command (request id 1) for the current groupId and userId. Both come from
     * the metaObject parsed in initData.
     */
    private void loadDisplayName() {
        ApproveJoinGroupRequestCommand cmd = new ApproveJoinGroupRequestCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(userId);

        RestRequestBase request = new ApproveJoinRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Runs after initData. With no argument JSON, it sends nothing.
     */
    private void loadRequestInfo() {
        if (Utils.isNullString(metaObjectJson)) {
            return;
        }

        try {
            // The same argument JSON that initData reads as a QuestionMetaObject is read again
            // here as a GetRequestInfoCommand, so only its fields with matching names carry over.
            GetRequestInfoCommand cmd = GsonHelper.fromJson(metaObjectJson, GetRequestInfoCommand.class);

            RestRequestBase request = new GetRequestInfoRequest(getActivity(), cmd);
            request.setId(3);
            request.setRestCallback(this);
            executeRequest(request.call());
        } catch (Exception ex) {
            // A parse or request-building failure is only printed. The page then keeps the
            // INACTIVE layout, with the buttons hidden.
            ex.printStackTrace();
        }
    }

    /**
     * Needs bindViews to have run first, because showApplicantInfo and updateStatusViews write to
     * the bound views.
     */
    private void initData() {
        getActivity().setTitle(R.string.notice_apply_title);

        metaObjectJson = getArguments().getString("metaObject");
        if (!Utils.isNullString(metaObjectJson)) {
            metaObject = GsonHelper.fromJson(metaObjectJson, QuestionMetaObject.class);

            // For a GUILD request, the nested jsonInfo string is parsed a second time into guild
            // details. This must happen before showApplicantInfo, which reads guildApplyInfo.
            if(isGuildApply()) {
                guildApplyInfo = GsonHelper.fromJson(metaObject.getJsonInfo(),GuildApplyDTO.class);
            }

            groupId = metaObject.getResourceId();
            userId = metaObject.getRequestorUid();
            showApplicantInfo(metaObject.getRequestorNickName(), metaObject.getRequestorAvatarUrl());

            // Starts from INACTIVE. That value falls to the default branch of updateStatusViews,
            // which hides the buttons until the status load (id 3) reports the real status.
            memberStatus = GroupMemberStatus.INACTIVE.getCode();
            updateStatusViews();

        } else {
            // With no argument, an error state is attached over the scroll view in place of the
            // content.
            UiProgress uiProgress = new UiProgress(getContext(), null);
            uiProgress.attach(rootLayout, scrollView);
            uiProgress.error(getString(R.string.fragment_apply_handle_for_group_invite_text_0));
        }
    }

    /**
     * Looks up every view once and stores it in a field. One clickListener is attached to both
     * buttons and the portrait.
     */
    private void bindViews() {
        rootLayout = (FrameLayout) findViewByRes(R.id.root);
        scrollView = (ScrollView) findViewByRes(R.id.scrollView);

        agreeStatusLayout = findViewByRes(R.id.layout_agree_status);
        rejectStatusLayout = findViewByRes(R.id.layout_reject_status);
        rejectReasonText = (TextView) findViewByRes(R.id.tv_reject_reason);
        phoneText = (TextView) findViewByRes(R.id.tv_phone_num);

        buttonLayout = findViewByRes(R.id.layout_btn);
        agreeButton = (SubmitTextView) findViewByRes(R.id.notice_apply_btn_agree);
        refuseButton = (SubmitTextView) findViewByRes(R.id.notice_apply_btn_refuse);

        userNameText = (TextView) findViewByRes(R.id.apply_item_user_name);
        portraitImage = (NetworkImageView) findViewByRes(R.id.apply_item_portrait);
        contentText = (TextView) findViewByRes(R.id.apply_item_content);

        agreeButton.setText(R.string.agree);
        refuseButton.setText(R.string.refuse);

        agreeButton.setOnClickListener(clickListener);
        refuseButton.setOnClickListener(clickListener);
        portraitImage.setOnClickListener(clickListener);
    }


    /**
     * Order matters. The views are bound first, then the argument is parsed and shown, and only
     * then is the status requested, so its callback finds the fields filled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        initData();
        loadRequestInfo();
    }

    /**
     * Sends the reject command (request id 2) with the reason typed in the dialog. onRestComplete
     * shows that same text as the reject reason.
     */
    public void rejectJoinRequest(String rejectText) {
        RejectJoinGroupRequestCommand cmd = new RejectJoinGroupRequestCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(userId);
        cmd.setRejectText(rejectText);

        RestRequestBase request = new RejectJoinRequest(getActivity(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void showApplicantInfo(String userName, String avatarUrl) {

        RequestManager.applyPortrait(portraitImage, R.color.bg_transparent, R.drawable.user_avatar_icon, avatarUrl);
        userNameText.setText(userName);
        // Without a phone number, a fixed "empty" string is shown. Otherwise the number is put
        // into the club_phone format string.
        phoneText.setText(Utils.isNullString(metaObject.getRequestorPhone()) ? getResources().getString(R.string.club_phone_empty) : getResources().getString(R.string.club_phone, metaObject.getRequestorPhone()));

        if (isGuildApply()) {
            // The guild detail block is a ViewStub, inflated only for GUILD requests. An inflate
            // failure is printed and the code goes on to look up the detail views.
            ViewStub stubGuild = (ViewStub) findViewByRes(R.id.layout_guild_info);
            try {
                stubGuild.inflate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            TextView tvContact = (TextView) findViewByRes(R.id.tv_contact);
            TextView tvPhone = (TextView) findViewByRes(R.id.tv_phone);
            TextView tvEmail = (TextView) findViewByRes(R.id.tv_email);
            TextView tvOrganization = (TextView) findViewByRes(R.id.tv_organization);
            TextView tvCapital = (TextView) findViewByRes(R.id.tv_capital);
            TextView tvIndustry = (TextView) findViewByRes(R.id.tv_industry);
            TextView tvGuild = (TextView) findViewByRes(R.id.tv_guild);

            if(guildApplyInfo != null) {
                tvContact.setText(guildApplyInfo.getName());
                tvPhone.setText(guildApplyInfo.getPhone());
                tvEmail.setText(guildApplyInfo.getEmail());
                tvOrganization.setText(guildApplyInfo.getOrganizationName());
                tvCapital.setText(guildApplyInfo.getRegisteredCapital());
                tvIndustry.setText(guildApplyInfo.getIndustryType());
                tvGuild.setText(guildApplyInfo.getGroupName());
            }
        }
    }

    /**
     * Reads metaObject, so it may only be called after initData has parsed it.
     */
    private boolean isGuildApply() {
        return DetailType.fromCode(metaObject.getDetailType()) == DetailType.GUILD;
    }

    /**
     * Maps memberStatus to the layout. Both waiting states show the request text and the buttons.
     * ACTIVE shows only the agree status, and REJECT shows only the reject status. Any other known
     * code, and any code fromCode returns null for, hides both status layouts and the buttons.
     */
    private void updateStatusViews() {
        GroupMemberStatus status = GroupMemberStatus.fromCode((byte) memberStatus);
        if(status != null) {
            switch (status) {
                case WAITING_FOR_APPROVAL:
                case WAITING_FOR_ACCEPTANCE:
                    rejectStatusLayout.setVisibility(View.GONE);
                    agreeStatusLayout.setVisibility(View.GONE);

                    contentText.setText(metaObject.getRequestInfo());
                    // An empty request message hides the content text in place of showing a blank
                    // line.
                    contentText.setVisibility(Utils.isNullString(metaObject.getRequestInfo()) ? View.GONE : View.VISIBLE);

                    buttonLayout.setVisibility(View.VISIBLE);
                    break;
                case ACTIVE:
                    agreeStatusLayout.setVisibility(View.VISIBLE);
                    rejectStatusLayout.setVisibility(View.GONE);

                    buttonLayout.setVisibility(View.GONE);
                    contentText.setVisibility(View.GONE);
                    break;
                case REJECT:
                    agreeStatusLayout.setVisibility(View.GONE);
                    rejectStatusLayout.setVisibility(View.VISIBLE);

                    buttonLayout.setVisibility(View.GONE);
                    contentText.setVisibility(View.GONE);
                    break;
                // Unlike ACTIVE and REJECT, this branch leaves contentText's visibility unchanged.
                default:
                    rejectStatusLayout.setVisibility(View.GONE);
                    agreeStatusLayout.setVisibility(View.GONE);

                    buttonLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            rejectStatusLayout.setVisibility(View.GONE);
            agreeStatusLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Approve sends its request straight away. Reject first asks for a reason in an input dialog
     * and sends the request only when the user confirms.
     */
    private void submitApproval(boolean agree) {
        if(agree) {
            loadDisplayName();
        } else {
            ZlInputDialog zlInputDialog = new ZlInputDialog(getContext(),
                    getString(R.string.club_reject_excuse),
                    getString(R.string.club_reject_excuse_requrie),
                    null,
                    true, 50);
            // Cancel has no listener, so dismissing the dialog sends nothing.
            zlInputDialog.setNegativeButton(R.string.cancel, null);
            zlInputDialog.setPositiveButton(R.string.confirm, new ZlInputDialog.OnButtonClickListener() {
                @Override
                public void onClick(ZlInputDialog dialog, int button) {
                    // The dialog's content, whatever the user typed, is passed unchanged as the
                    // reject text.
                    rejectJoinRequest(dialog.getContent());
                }
            });
            zlInputDialog.show();
        }
    }
}
