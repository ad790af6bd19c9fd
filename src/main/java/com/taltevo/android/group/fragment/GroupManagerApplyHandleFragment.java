/*
 * Shows one pending request from a user and lets the viewer approve or reject it through
 * `ApproveAdminRoleRequest` or `RejectAdminRoleRequest`, sending the stored `groupId` and
 * `requestorUid`. The screen is opened in one of two ways: `actionActivity` with an apply id and
 * channel, which looks the entry up in `GroupAdminRequestCacheSupport`, or the router entry with a
 * `metaObject` JSON string, which also fetches the member status from the server. `onViewCreated`
 * runs `initViews`, `initData` and `fetchRequestInfo` in that order; `initData` fills the fields
 * that the commands and `updateActionState` read. The fragment is the callback for all its
 * requests and tells them apart by id: 1 approve, 2 reject, 3 info fetch. On the apply-list
 * channel it also listens for cache changes and redraws from the reloaded entry.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupAdminRequestCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.group.ApproveAdminRoleRequest;
import com.taltevo.android.rest.group.RejectAdminRoleRequest;
import com.taltevo.android.rest.pm.GetRequestInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.QuestionMetaObject;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ApproveAdminRoleCommand;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupOpRequestDTO;
import com.taltevo.rest.group.GroupOpRequestStatus;
import com.taltevo.rest.group.RejectAdminRoleCommand;
import com.taltevo.rest.organization.pm.GetRequestInfoCommand;
import com.taltevo.rest.organization.pm.GetRequestInfoResponse;
import com.taltevo.rest.organization.pm.GetRequestInfoRestResponse;

/**
 * The fragment is both the `RestCallback` for the three requests it issues and the
 * `ContentListener` registered on the group-manager-apply cache URI.
 */
public class GroupManagerApplyHandleFragment extends BaseFragment implements RestCallback, ChangeNotifier.ContentListener {

    private CircleImageView portrait;
    private TextView userName;
    private TextView userPhone;
    private TextView content;
    private TextView approveStatus;

    private SubmitButton agreeButton;
    private SubmitButton refuseButton;

    private LinearLayout statusSignLayout;
    private TextView statusNote;
    private ImageView statusImage;

    private ChangeNotifier changeNotifier;
    /**
     * Read only from the arguments and used only as the key for the cache lookup in `initData`.
     */
    private long applyId;
    /**
     * Overwritten in `initData` with the result of `fromCode`, so it becomes null if the
     * `apply_channel` extra holds a code other than 0 or 1.
     */
    private ApplyChannel applyChannel = ApplyChannel.APPLY_LIST;
    /**
     * Both this and `requestorUid` are sent with the approve and reject commands. Each stays 0
     * when the apply-list lookup finds nothing.
     */
    private long groupId;
    private long requestorUid;
    /**
     * Drives `updateActionState`. It holds REQUESTING until `initData` sets it from the cached
     * entry, or sets it to NONE on the `metaObject` path.
     */
    private int requestStatus = GroupOpRequestStatus.REQUESTING.getCode();

    /**
     * Cached entry for the apply-list channel. It is null on the `metaObject` path, on a cache
     * miss, or after a reload in `onContentDirty` finds nothing.
     */
    private GroupOpRequestDTO requestDto;

    /**
     * Non-empty only when the router entry passed a `metaObject` string. Its presence switches
     * `initData` to the `metaObject` path and lets `fetchRequestInfo` run.
     */
    private String metaObjectJson;

    /**
     * The channel travels as an int extra. `fromCode` maps 0 and 1 back to the enum and returns
     * null for any other code.
     */
    public enum ApplyChannel {
        MESSAGE(0), APPLY_LIST(1);
        int code;

        ApplyChannel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static ApplyChannel fromCode(int code) {
            switch (code) {
                case 0:
                    return MESSAGE;
                case 1:
                    return APPLY_LIST;
            }
            return null;
        }
    }

    /**
     * Opens the `FragmentLaunch` host naming this fragment. A null channel is stored as the
     * APPLY_LIST code 1, so the entry is looked up in the cache.
     */
    public static void actionActivity(Context context, long applyId, ApplyChannel approvalChannel) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", GroupManagerApplyHandleFragment.class.getName());
        intent.putExtra("apply_id", applyId);
        intent.putExtra("apply_channel", (approvalChannel == null ? ApplyChannel.APPLY_LIST.getCode() : approvalChannel.getCode()));
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_handle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. `initData` may call `showApplyInfo`, which writes into the views
        // found here, and `fetchRequestInfo` depends on the `metaObjectJson` that `initData` sets.
        initViews();
        initData();
        fetchRequestInfo();
    }

    @Override
    public void onDestroy() {
        // stop listening for cache changes
        if (null != changeNotifier) {
            changeNotifier.unregister();
        }
        super.onDestroy();
    }

    @Override
    public void onContentDirty(Uri uri) {

        if (requestDto == null || requestDto.getId() == null) {
            return;
        }
        // requestStatus is taken from the reloaded entry when there is one, and updateActionState
        // renders it.
        requestDto = GroupAdminRequestCacheSupport.getByRequestId(getActivity(), (requestDto.getId() == null ? 0 : requestDto.getId()));
        if (requestDto != null) {
            // The stored status is a boxed byte; it is widened to int so it compares with the
            // `getCode` values in `updateActionState`.
            requestStatus = (int) requestDto.getStatus().byteValue();
        }
        updateActionState();
    }
    /**
     * 点击事件
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.apply_item_portrait) {
                if (UserInfoCache.getUid() == requestorUid) {
                    MyProfileEditorActivity.actionActivity(getContext());
                } else {
                    UserInfoActivity.actionActivity(getContext(), requestorUid);
                }
            } else if (id == R.id.notice_apply_btn_refuse) {
                respondToApply(false);
            } else if (id == R.id.notice_apply_btn_agree) {
                respondToApply(true);
            }
        }
    };

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        switch (request.getId()) {
            case 1:
                agreeButton.updateState(1);
                break;
            case 2:
                refuseButton.updateState(1);
                break;
            case 3:
                GetRequestInfoResponse rsp = ((GetRequestInfoRestResponse) response).getResponse();
                // The info response or its status may be missing; in that case the view keeps the
                // NONE state set in `initData`, with buttons and sign hidden.
                if (rsp != null && rsp.getStatus() != null) {
                    showMemberStatus(rsp.getStatus());
                }
                return true;
            default:
                return true;
        }
        ToastManager.showToastShort(getActivity(), R.string.toast_do_success);

        switch (request.getId()) {
            case 1:
                requestStatus = GroupOpRequestStatus.ACCEPTED.getCode();

                if (requestDto != null) {
                    requestDto.setStatus(GroupOpRequestStatus.ACCEPTED.getCode());
                }

                break;
            case 2:
                requestStatus = GroupOpRequestStatus.REJECTED.getCode();

                if (requestDto != null) {
                    requestDto.setStatus(GroupOpRequestStatus.REJECTED.getCode());
                }
                break;
        }

        updateActionState();

        // Only entries that came from the apply-list cache are written back. The `metaObject` and
        // message paths have no cached entry to update.
        if (applyChannel == ApplyChannel.APPLY_LIST) {
            GroupAdminRequestCacheSupport.update(getActivity(), requestDto);
        }
        // Success always ends the screen, so the redraw above is visible only until the activity
        // closes.
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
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

        if (errorCode == 10013) {
            return false;
        }

        ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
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
        }
    }

    /**
     * Looks up the views that later methods write to. All three clickable views share the one
     * `clickListener`, which tells them apart by view id.
     */
    private void initViews() {
        getResources();

        // apply information
        userName = (TextView) findViewByRes(R.id.apply_item_user_name);
        userPhone = (TextView) findViewByRes(R.id.apply_item_user_phone);
        portrait = (CircleImageView) findViewByRes(R.id.apply_item_portrait);
        content = (TextView) findViewByRes(R.id.apply_item_content);
        approveStatus = (TextView) findViewByRes(R.id.apply_item_approve_status);
        statusSignLayout = (LinearLayout) findViewByRes(R.id.layout_status_sign);
        statusImage = (ImageView) findViewByRes(R.id.img_status);

        // action panel
        agreeButton = (SubmitButton) findViewByRes(R.id.notice_apply_btn_agree);
        refuseButton = (SubmitButton) findViewByRes(R.id.notice_apply_btn_refuse);

        // status sign
        statusNote = (TextView) findViewByRes(R.id.tv_status_note);
        findViewByRes(R.id.divider1);
        findViewByRes(R.id.divider2);
        TextView tvTitle = (TextView) findViewByRes(R.id.case_title);
        LinearLayout linearTel = (LinearLayout) findViewByRes(R.id.linear_name);
        TextView tvTel = (TextView) findViewByRes(R.id.tv_name);
        LinearLayout linearDep = (LinearLayout) findViewByRes(R.id.linear_department);
        TextView tvDep = (TextView) findViewByRes(R.id.tv_department);

        refuseButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        portrait.setOnClickListener(clickListener);
    }

    private void initData() {

        getActivity().setTitle(R.string.notice_uc_manager_apply);

        // When the extra is absent, the default code 1 gives APPLY_LIST. An unknown code yields
        // null, so neither branch below runs and the content layout is hidden.
        applyChannel = ApplyChannel.fromCode(getArguments().getInt("apply_channel", ApplyChannel.APPLY_LIST.getCode()));
        applyId = getArguments().getLong("apply_id");

        // A "metaObject" string arrives only through the router entry. Its presence takes priority
        // over apply_id and the channel. status NONE hides both buttons and the status sign until
        // fetchRequestInfo reports the member status.
        metaObjectJson = getArguments().getString("metaObject");
        if (!Utils.isNullString(metaObjectJson)) {
            // The `metaObject`'s resource id is used as the group id for the approve and reject
            // commands.
            QuestionMetaObject metaObject = GsonHelper.fromJson(metaObjectJson, QuestionMetaObject.class);
            groupId = metaObject.getResourceId();
            requestorUid = metaObject.getRequestorUid();
            requestStatus = GroupOpRequestStatus.NONE.getCode();

            // An empty group name is passed, so if the request info is blank the default content
            // text is formatted with an empty group name.
            showApplyInfo(metaObject.getRequestorNickName(),
                    metaObject.getRequestorAvatarUrl(),
                    "",
                    metaObject.getRequestInfo(),
                    null);
            return;
        }


        if (applyChannel == ApplyChannel.APPLY_LIST) {

            // A `NumberFormatException` from the lookup is swallowed and leaves `requestDto` null,
            // which leads to the hidden-content path below.
            try {
                requestDto = GroupAdminRequestCacheSupport.getByRequestId(getActivity(), applyId);
            } catch (NumberFormatException e) {
                // nop
            }
            groupId = requestDto == null ? 0 : requestDto.getGroupId();
            requestorUid = requestDto == null ? 0 : requestDto.getRequestorUid();
            // With no entry, the status falls back to REQUESTING. The content layout is still
            // hidden below, so the buttons are never reachable in that case.
            requestStatus = requestDto == null ? (int) GroupOpRequestStatus.REQUESTING.getCode() : (int) requestDto.getStatus().byteValue();

            // Registered whether or not the entry was found. `onDestroy` unregisters it.
            changeNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, this).register();

            // show cached data
            if (requestDto != null) {
                showApplyInfo(requestDto.getRequestorName(), requestDto.getRequestorAvatarUrl(), requestDto.getGroupName(), requestDto.getRequestorComment(), null);
                return;
            }

        }

        // Reached for the message channel, a null channel, or an apply-list cache miss.
        findViewByRes(R.id.layout_content).setVisibility(View.GONE);
    }

    /**
     * A blank text falls back to a formatted string built from the user name and group name. Every
     * call here passes a null phone, so `userPhone` keeps its layout text. The method ends by
     * drawing the buttons or status sign for the current `requestStatus`.
     */
    private void showApplyInfo(String uName, String pic, String GroupName, String text, String phone) {
        userName.setText(uName);

        if (Utils.isNullString(text)) {
            content.setText(getActivity().getString(R.string.ng_manager_apply_content, uName, GroupName));
        } else {
            content.setText(text);
        }

        if (phone != null) {
            userPhone.setText(getString(R.string.club_phone,phone));
        }

        statusNote.setText("");
        RequestManager.applyPortrait(portrait, R.color.bg_transparent, R.drawable.default_avatar_person, pic);

        updateActionState();
    }

    /**
     * 根据参数，更新界面
     */
    private void updateActionState() {
        // REQUESTING shows both buttons and hides the sign. ACCEPTED and REJECTED hide the buttons
        // and show the sign with its own text, background colour and icon. Any other code, such as
        // NONE from the `metaObject` path, hides the buttons and the sign.
        if (requestStatus == GroupOpRequestStatus.REQUESTING.getCode()) {
            agreeButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            statusSignLayout.setVisibility(View.GONE);
        } else if (requestStatus == GroupOpRequestStatus.ACCEPTED.getCode()) {
            approveStatus.setText(getString(R.string.notice_apply_agree_done));
            statusSignLayout.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            statusSignLayout.setBackgroundColor(getResources().getColor(R.color.sdk_color_014));
            statusImage.setBackgroundResource(R.drawable.task_management_details_completed_icon);
        } else if (requestStatus == GroupOpRequestStatus.REJECTED.getCode()) {
            approveStatus.setText(getString(R.string.notice_apply_refuse_done));
            statusSignLayout.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            statusSignLayout.setBackgroundColor(getResources().getColor(R.color.sdk_color_106));
            statusImage.setBackgroundResource(R.drawable.task_management_details_cancel_icon);
        } else {
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            statusSignLayout.setVisibility(View.GONE);
        }
    }

    private void respondToApply(boolean agree) {
        if (agree) {
            approveAdminRole();
        } else {
            rejectAdminRole();
        }
    }

    /**
     * Id 1 ties the callbacks to the agree button. The ids and uid are whatever `initData` stored,
     * so a cache miss sends 0 for both.
     */
    private void approveAdminRole() {
        ApproveAdminRoleCommand cmd = new ApproveAdminRoleCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(requestorUid);
        RestRequestBase request = new ApproveAdminRoleRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void rejectAdminRole() {
        RejectAdminRoleCommand cmd = new RejectAdminRoleCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(requestorUid);
        RestRequestBase request = new RejectAdminRoleRequest(getActivity(), cmd);
        // Id 2 routes the state and result callbacks to the refuse button.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The router bundle is copied first, so its `metaObject` string reaches `initData`.
     * `fragmentName` is put afterwards and replaces any value of that key from the bundle.
     */
    @Router(value = {"group/manager-apply"}, stringParams = {"metaObject"})
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtras(bundle);
        intent.putExtra("fragmentName", GroupManagerApplyHandleFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Runs only on the `metaObject` path. It parses the same JSON as a `GetRequestInfoCommand`, so
     * only the fields present in both shapes reach the request. Any exception from parsing or
     * building the request is printed and swallowed, leaving the NONE state with buttons and sign
     * hidden.
     */
    private void fetchRequestInfo() {
        if (Utils.isNullString(metaObjectJson)){
            return;
        }
        try {
            GetRequestInfoCommand cmd = GsonHelper.fromJson(metaObjectJson, GetRequestInfoCommand.class);
            RestRequestBase request = new GetRequestInfoRequest(getActivity(), cmd);
            request.setId(3);
            request.setRestCallback(this);
            executeRequest(request.call());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the views directly from the member status without changing `requestStatus`. ACTIVE is
     * drawn like ACCEPTED, the two waiting states show both buttons, and REJECT is drawn like
     * REJECTED. An unknown code, or any other member status, falls through to hide both buttons
     * and the sign.
     */
    private void showMemberStatus(byte status) {

        GroupMemberStatus memberStatus = GroupMemberStatus.fromCode(status);
        if (memberStatus != null) {

            switch (memberStatus) {
                case ACTIVE:
                    approveStatus.setText(getString(R.string.notice_apply_agree_done));
                    statusSignLayout.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    statusSignLayout.setBackgroundColor(getResources().getColor(R.color.sdk_color_014));
                    statusImage.setBackgroundResource(R.drawable.task_management_details_completed_icon);
                    return;
                case WAITING_FOR_APPROVAL:
                case WAITING_FOR_ACCEPTANCE:
                    statusSignLayout.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.VISIBLE);
                    refuseButton.setVisibility(View.VISIBLE);
                    return;
                case REJECT:
                    approveStatus.setText(getString(R.string.notice_apply_refuse_done));
                    statusSignLayout.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    statusSignLayout.setBackgroundColor(getResources().getColor(R.color.sdk_color_106));
                    statusImage.setBackgroundResource(R.drawable.task_management_details_cancel_icon);
                    return;
                default:
                    break;
            }
        }

        statusSignLayout.setVisibility(View.GONE);
        agreeButton.setVisibility(View.GONE);
        refuseButton.setVisibility(View.GONE);
    }
}
