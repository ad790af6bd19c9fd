/*
 * Shows one family-membership application, built from a JSON "metaObject" argument, and lets the
 * viewer approve or reject it. On view creation the views are looked up, the argument is parsed
 * into the requestor's id and display fields, and a request-info call fetches the current status.
 * That status decides whether the agree and refuse buttons or a result badge are shown. Approve,
 * reject and request-info calls share one RestCallback and are told apart by request ids 1, 2 and
 * 3. After a successful approve or reject the info is fetched again so the status area refreshes.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.content.Intent;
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
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.family.ApproveMemberRequest;
import com.taltevo.android.rest.family.RejectMemberRequest;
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
import com.taltevo.rest.family.ApproveMemberCommand;
import com.taltevo.rest.family.RejectMemberCommand;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.pm.GetRequestInfoCommand;
import com.taltevo.rest.organization.pm.GetRequestInfoResponse;
import com.taltevo.rest.organization.pm.GetRequestInfoRestResponse;

public class FamilyMemberApplyHandleFragment extends BaseFragment implements RestCallback {

    /**
     * Resource id of the application, taken from the parsed metadata and sent as the command id
     * for both approve and reject; stays 0 if the metadata cannot be parsed.
     */
    private long requestId;
    /**
     * Raw JSON argument, parsed once as QuestionMetaObject for the applicant card and again as
     * GetRequestInfoCommand for the status lookup.
     */
    private String metaObject;
    /**
     * Uid of the applicant, 0 when the metadata carries none; sent as the member uid in approve
     * and reject, and used to pick which profile screen the portrait opens.
     */
    private long requestorUid;

    private CircleImageView portraitView;
    private TextView userNameView;
    private TextView contentView;
    private TextView phoneView;
    private TextView statusView;
    private LinearLayout statusSignLayout;// 操作标志
    private ImageView statusImage;
    private SubmitButton agreeButton;// 同意
    private SubmitButton refuseButton;// 拒绝
    private TextView statusNoteView;
    private View divider1;// 分割线
    private View divider2;// 分割线
    private TextView caseTitleView;
    private LinearLayout nameLayout;// 姓名
    private TextView nameView;
    private LinearLayout departmentLayout;// 部门
    private TextView departmentView;

    @Deprecated
    public static void actionActivity(Context context, long requestId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", FamilyMemberApplyHandleFragment.class.getName());
        intent.putExtra("alert_key", requestId);
        context.startActivity(intent);
    }

    /**
     * One listener serves the portrait and both buttons, dispatching on view id; bindClickListener
     * attaches it in findViews.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.apply_item_portrait) {
                // When the applicant views their own application, the portrait opens the profile
                // editor instead of the public user info screen.
                if (UserInfoCache.getUid() == requestorUid) {
                    MyProfileEditorActivity.actionActivity(getContext());
                } else {
                    UserInfoActivity.actionActivity(getContext(), requestorUid);
                }
            } else if (v.getId() == R.id.notice_apply_btn_agree) {
                approveMember();
            } else if (v.getId() == R.id.notice_apply_btn_refuse) {
                rejectMember();
            }
        }
    };

    /**
     * Sends a reject for this application and applicant; id 2 ties the callbacks to the refuse
     * button's state and, on success, to the status reload.
     */
    private void rejectMember() {
        RejectMemberCommand cmd = new RejectMemberCommand();
        cmd.setId(requestId);
        cmd.setMemberUid(requestorUid);

        RejectMemberRequest request = new RejectMemberRequest(getActivity(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Same as rejectMember but approves; id 1 ties the callbacks to the agree button.
     */
    private void approveMember() {
        ApproveMemberCommand cmd = new ApproveMemberCommand();
        cmd.setId(requestId);
        cmd.setMemberUid(requestorUid);

        ApproveMemberRequest request = new ApproveMemberRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Fetches the application's current status under id 3, and does nothing when no metadata
     * arrived. The command is built directly from the metadata JSON; any exception while parsing
     * or sending is only printed, so the buttons keep their layout visibility.
     */
    private void loadRequestInfo() {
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

    /**
     * Sets the screen title, then reads the requestor fields from the metadata. Must run after
     * findViews, because showApplicant writes into the views found there. If parsing yields null,
     * requestId and requestorUid keep their default of 0.
     */
    private void parseArguments() {
        getActivity().setTitle(R.string.notice_apply_title);

        metaObject = getArguments().getString("metaObject");
        QuestionMetaObject meta = GsonHelper.fromJson(metaObject, QuestionMetaObject.class);
        if (meta == null) {
            return;
        }
        requestId = meta.getResourceId();
        // A missing uid becomes 0 rather than failing on unboxing.
        requestorUid = (meta.getRequestorUid() == null ? 0 : meta.getRequestorUid());

        // The applicant card is filled only when someone other than the applicant is viewing;
        // otherwise it keeps its layout defaults.
        if (requestorUid != UserInfoCache.getUid()) {
            showApplicant(meta.getRequestorNickName(), meta.getRequestorAvatarUrl(), meta.getRequestInfo(), meta.getPhoneNo(), meta.getContactName(), meta.getContactDescription());
        }
    }

    private void findViews() {
        userNameView = (TextView) findViewByRes(R.id.apply_item_user_name);
        phoneView = (TextView) findViewByRes(R.id.apply_item_user_phone);
        portraitView = (CircleImageView) findViewByRes(R.id.apply_item_portrait);
        contentView = (TextView) findViewByRes(R.id.apply_item_content);
        statusView = (TextView) findViewByRes(R.id.apply_item_approve_status);
        statusSignLayout = (LinearLayout) findViewByRes(R.id.layout_status_sign);
        statusImage = (ImageView) findViewByRes(R.id.img_status);
        agreeButton = (SubmitButton) findViewByRes(R.id.notice_apply_btn_agree);
        refuseButton = (SubmitButton) findViewByRes(R.id.notice_apply_btn_refuse);
        statusNoteView = (TextView) findViewByRes(R.id.tv_status_note);
        divider1 = findViewByRes(R.id.divider1);
        divider2 = findViewByRes(R.id.divider2);
        caseTitleView = (TextView) findViewByRes(R.id.case_title);
        nameLayout = (LinearLayout) findViewByRes(R.id.linear_name);
        nameView = (TextView) findViewByRes(R.id.tv_name);
        departmentLayout = (LinearLayout) findViewByRes(R.id.linear_department);
        departmentView = (TextView) findViewByRes(R.id.tv_department);
        // Only these three views react to taps, and all three go through the same listener.
        bindClickListener(R.id.notice_apply_btn_agree);
        bindClickListener(R.id.notice_apply_btn_refuse);
        bindClickListener(R.id.apply_item_portrait);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_handle, container, false);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 3 is the status lookup; any other id (1 approve, 2 reject) means an action succeeded.
        switch (request.getId()) {
            case 3:
                GetRequestInfoResponse rsp = ((GetRequestInfoRestResponse) response).getResponse();
                if(rsp != null && rsp.getStatus() != null) {
                    // The status number is narrowed to a byte for GroupMemberStatus.fromCode; a
                    // null response or status leaves the view as it is.
                    updateStatus(rsp.getStatus().byteValue());
                }
                break;
            default:
                ToastManager.showToastShort(getActivity(), R.string.toast_do_success);
                // Reloading the status after approve or reject lets updateStatus replace the
                // buttons with the result badge once the new status arrives.
                loadRequestInfo();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Ids 1 and 2 put their button back to state 1, the same state it gets when a request
        // reaches DONE or QUIT.
        switch (request.getId()) {
            case 1:
                agreeButton.updateState(1);
                break;
            case 2:
                refuseButton.updateState(1);
                break;
            case 3:
                // A failed status lookup returns false at once, so it skips the failure toast and
                // also the 10005 check below.
                return false;
            default:
                break;
        }

        // 10005 is left to the default error handling
        if(errorCode == 10005) {
            return false;
        }

        // Any other error from approve or reject shows a generic failure toast and is reported as
        // handled.
        ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // On RUNNING, the matching button goes to state 2, or the progress indicator appears for
        // the lookup; DONE and QUIT undo this with state 1 or hideProgress.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: views first, then the arguments, which fill those views and set
        // metaObject, then the status load, which depends on metaObject.
        super.onViewCreated(view, savedInstanceState);
        findViews();
        parseArguments();
        loadRequestInfo();
    }

    /**
     * 显示申请人信息
     */
    private void showApplicant(String nickName, String avatarUrl, String requestInfo, String phoneNo, String contactName, String contactDescription) {
        RequestManager.applyPortrait(portraitView, R.color.bg_transparent, R.drawable.default_avatar_person, avatarUrl);
        userNameView.setText(nickName);
        contentView.setText(requestInfo);

        // A null phone number leaves the phone row at its layout text instead of formatting null
        // into R.string.club_phone.
        if (phoneNo != null) {
            phoneView.setText(getString(R.string.club_phone, phoneNo));
        }

        statusNoteView.setText("");

        // 含有真实姓名
        if (!Utils.isNullString(contactName)) {
            // divider1 and the case title appear as soon as either a name or a department is
            // present.
            divider1.setVisibility(View.VISIBLE);
            caseTitleView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            nameView.setText(contactName);
        }

        // 含有部门
        if (!Utils.isNullString(contactDescription)) {
            divider1.setVisibility(View.VISIBLE);
            // divider2 separates the name row from the department row, so it shows only when both
            // are present. With both set, both dividers, the title and both rows appear; with a
            // department alone, divider2 stays hidden.
            if (!Utils.isNullString(contactName))
                divider2.setVisibility(View.VISIBLE);
            caseTitleView.setVisibility(View.VISIBLE);
            departmentLayout.setVisibility(View.VISIBLE);
            departmentView.setText(contactDescription);
        }
    }

    /**
     * Router entry for "family/member-apply"; the incoming bundle carries the "metaObject" string
     * that parseArguments reads, and the fragment name is added on top of it.
     */
    @Router(value = "family/member-apply", stringParams = "metaObject")
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtras(bundle);
        intent.putExtra("fragmentName", FamilyMemberApplyHandleFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Requires res to name a view in this fragment's inflated layout.
     */
    private void bindClickListener(int res) {
        View btn = findViewByRes(res);
        btn.setOnClickListener(clickListener);
    }

    /**
     * 显示用户操作状态（未处理、已拒绝、已同意）
     */
    private void updateStatus(byte status) {
        // A null from fromCode takes the else branch, which hides both buttons and the badge.
        GroupMemberStatus memberStatus = GroupMemberStatus.fromCode(status);
        if(memberStatus != null) {
            switch (memberStatus) {
                // Both pending states show the agree and refuse buttons and hide the badge.
                case WAITING_FOR_APPROVAL :
                case WAITING_FOR_ACCEPTANCE :
                    statusSignLayout.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.VISIBLE);
                    refuseButton.setVisibility(View.VISIBLE);
                    break;
                // The approved and rejected cases differ only in text, badge color and icon; both
                // hide the buttons.
                case ACTIVE :
                    statusView.setText(getString(R.string.notice_apply_agree_done));
                    statusSignLayout.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    statusSignLayout.setBackgroundColor(getResources().getColor(R.color.sdk_color_014));
                    statusImage.setBackgroundResource(R.drawable.task_management_details_completed_icon);
                    break;
                case REJECT :
                    statusView.setText(getString(R.string.notice_apply_refuse_done));
                    statusSignLayout.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    statusSignLayout.setBackgroundColor(getResources().getColor(R.color.sdk_color_106));
                    statusImage.setBackgroundResource(R.drawable.task_management_details_cancel_icon);
                    break;
                default: //该状态下不能点击同意或者拒绝
                    statusSignLayout.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    break;
            }
        } else {
            //该状态下不能点击同意或者拒绝
            statusSignLayout.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
        }
    }
}
