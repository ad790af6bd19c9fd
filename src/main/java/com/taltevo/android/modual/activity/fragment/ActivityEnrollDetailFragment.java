/*
 * Shows an activity's enrollment roster: a header with the creator, counts and a check-in QR code,
 * above a paged member list. onViewCreated reads the activity id and wires the adapter, header and
 * footer, then loadDisplayName sends request id 1. onRestComplete fills the shared members list,
 * pulls the creator out, and refreshes the header, the adapter rights and the QR code. Scrolling
 * to the bottom fetches the next page from the stored anchor, and the LoadingFooter state keeps
 * loads from overlapping. Confirm and reject from adapter rows go out as requests 2 and 3, and
 * request 4 fetches a QR code on a cache miss.
 */
package com.taltevo.android.modual.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.QrCodeCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.adapter.ActivityMemberAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.activity.ConfirmRequest;
import com.taltevo.android.rest.activity.FindActivityDetailsRequest;
import com.taltevo.android.rest.activity.NewQRCodeForActivityRequest;
import com.taltevo.android.rest.activity.RejectRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityConfirmCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListCommand;
import com.taltevo.rest.activity.ActivityListResponse;
import com.taltevo.rest.activity.ActivityMemberDTO;
import com.taltevo.rest.activity.ActivityRejectCommand;
import com.taltevo.rest.activity.FindActivityDetailsRestResponse;
import com.taltevo.rest.common.CheckInActivityActionData;
import com.taltevo.rest.forum.PostStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

import java.util.ArrayList;
import java.util.List;

public class ActivityEnrollDetailFragment extends BaseFragment implements RestCallback, AbsListView.OnScrollListener, UiProgress.Callback {

    private FrameLayout rootLayout;
    private ListView memberList;
    private TextView creatorNameText;
    private TextView enrollCountText;
    private TextView detailsText;

    /**
     * Its state doubles as the paging guard: Loading or TheEnd blocks loadDisplayName and
     * onScroll, while Idle or Error lets the next request through.
     */
    private LoadingFooter loadingFooter;

    private View headerView;
    private View qrLayout;

    private ImageView qrCodeImage;
    private Bitmap qrCodeBitmap;

    private com.taltevo.android.sdk.widget.imageview.CircleImageView avatarImage;

    private UiProgress uiProgress;

    private ActivityMemberAdapter memberAdapter;
    /**
     * True only between a touch scroll and the next idle state, so onScroll pages only on user
     * drags and not on layout passes.
     */
    private boolean dragging = false;
    private Long activityId;
    private ActivityDTO activityDto;
    private QRCodeDTO qrCodeDto;
    private ActivityMemberDTO creatorMember;
    /**
     * Copied from each roster response; 1 means the viewer is the creator, which unlocks the
     * counts, the QR code and the adapter's management rights.
     */
    private Integer creatorFlag = 0;
    /**
     * The same list instance is handed to the adapter, so every add, remove or replace here shows
     * up after notifyDataSetChanged.
     */
    private List<ActivityMemberDTO> members = new ArrayList<>();

    /**
     * Next-page cursor from the last response; null before the first load and again once the
     * server reports no further page.
     */
    private Long anchor = null;


    private ActivityMemberHandler memberHandler;

    /**
     * Result extra holding the enrolled count after a confirm, for callers that used
     * actionActivityForResult.
     */
    public static final String KEY_RESULT_DATA = "RESULT_DATA";

    public static void actionActivity(Context context, Long activityId) {
        // The host activity is told which fragment class to show through the fragmentName extra,
        // with the activity id alongside it.
        Intent i = new Intent(context, FragmentLaunch.class);
        i.putExtra("fragmentName", ActivityEnrollDetailFragment.class.getName());
        i.putExtra("activityId", activityId);
        context.startActivity(i);
    }

    public static void actionActivityForResult(Activity activity, Long activityId, int requestCode) {
        Intent i = new Intent(activity, FragmentLaunch.class);
        i.putExtra("fragmentName", ActivityEnrollDetailFragment.class.getName());
        i.putExtra("activityId", activityId);
        activity.startActivityForResult(i, requestCode);
    }

    @Router(longParams = "activityId", value = "activity/enroll-detail")
    public static void actionActivity(Context context, Bundle bundle) {
        // The router passes the id as a long in the bundle, so it is boxed and forwarded to the
        // Context-based launcher.
        actionActivity(context, Long.valueOf(bundle.getLong("activityId")));
    }

    public ActivityEnrollDetailFragment() {
        // item click listener that opens a member's profile; it is not attached to the list
        new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                ActivityMemberDTO row = (ActivityMemberDTO) memberList.getItemAtPosition(position);
                if (row == null || row.getUid() == null) {
                    return;
                }
                Long uid = row.getUid();
                UserInfoActivity.actionActivity(ActivityEnrollDetailFragment.this.getActivity(), uid);
            }
        };
    }

    /**
     * Loads activity details and one roster page from the current anchor, where a null anchor
     * means the first page. It does nothing while the footer is Loading or at TheEnd, so only one
     * page request runs at a time. Before onViewCreated creates the footer, the check passes.
     */
    private void loadDisplayName() {
        if (loadingFooter != null && (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd)) {
            return;
        }
        ActivityListCommand cmd = new ActivityListCommand();
        cmd.setActivityId(activityId);
        cmd.setAnchor(anchor);
        FindActivityDetailsRequest request = new FindActivityDetailsRequest(getActivity(), cmd);
        // Id 1 routes the response to the roster branch of onRestComplete, onRestError and
        // onRestStateChanged.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Returns null when no details have loaded yet; callers then use an empty string as the action
     * data.
     */
    private CheckInActivityActionData buildCheckInData() {
        if (activityDto == null) {
            return null;
        }
        CheckInActivityActionData actionData = new CheckInActivityActionData();
        actionData.setForumId(activityDto.getForumId());
        actionData.setTopicId(activityDto.getPostId());
        actionData.setActivityId(activityDto.getActivityId());
        actionData.setCategoryId(activityDto.getCategoryId());
        actionData.setWechatSignup(activityDto.getWechatSignup());
        return actionData;
    }


    private void requestQrCode() {
        if (activityDto != null) {
            CheckInActivityActionData actionData = buildCheckInData();
            NewQRCodeCommand cmd = new NewQRCodeCommand();
            cmd.setDescription(activityDto.getSubject());
            cmd.setActionType(ActionType.CHECKIN_ACTIVITY.getCode());
            // This toString form must match the one used for the QrCodeCache lookup in
            // refreshQrCode, or cached codes are never found.
            cmd.setActionData(actionData == null ? "" : actionData.toString());

            NewQRCodeForActivityRequest request = new NewQRCodeForActivityRequest(getActivity(), cmd);
            // Id 4 sends the reply to showQrCode through onRestComplete; its errors and state
            // changes are not handled.
            request.setId(4);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    private void initMemberHandler() {
        memberHandler = new ActivityMemberHandler() {
            @Override
            public void callPhone(ActivityMemberDTO dto) {
                // Only the first listed number is dialled; an empty or null list leaves the tap
                // without effect.
                List<String> phone = dto.getPhone();
                if (phone != null && phone.size() > 0) {
                    DeviceUtils.call(getContext(), phone.get(0));
                }

            }

            @Override
            public void confirm(ActivityMemberDTO dto) {
                confirmMember(dto);
            }

            @Override
            public void reject(ActivityMemberDTO dto) {
                // The request goes out only when the positive button is pressed, carrying whatever
                // text was entered as the reason.
                ZlInputDialog dialog = new ZlInputDialog(getActivity());
                dialog.setTitle(R.string.activity_refuse_title)
                        .setHint(R.string.activity_refuse_hint)
                        .setNegativeButton(R.string.button_cancel, null)
                        .setPositiveButton(R.string.button_confirm, new ZlInputDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(ZlInputDialog dialog, int which) {
                                rejectMember(dto, dialog.getContent());
                            }
                        })
                        .show();

            }
        };
    }

    private void refreshAdapterAccess() {
        if (memberAdapter != null && activityDto != null) {
            // Rights are creator status, check-in required, confirmation required and charging,
            // each read from the latest response.
            memberAdapter.setAccess(creatorFlag != null && creatorFlag == 1,
                    activityDto.getCheckinFlag() == 1,
                    activityDto.getConfirmFlag() == 1,
                    ActivityUtils.isCharge(activityDto));
            memberAdapter.notifyDataSetChanged();
        }

    }


    private void parseArgument() {
        Bundle bundle = getArguments();
        // Bundle.getLong yields 0 when the key is absent, so activityId is never null after this
        // point.
        activityId = bundle.getLong("activityId");
    }

    private void updateHeader() {
        if (activityDto == null) {
            return;
        }
        // Missing counts are treated as zero so the formatted strings always receive a number.
        int enrolledUserCount = activityDto.getEnrollUserCount() == null ? 0 : activityDto.getEnrollUserCount();
        int unPayUserCount = activityDto.getUnPayUserCount() == null ? 0 : activityDto.getUnPayUserCount();
        int unCheckinUserCount = activityDto.getUnCheckinUserCount() == null ? 0 : activityDto.getUnCheckinUserCount();
        int checkinUserCount = activityDto.getCheckinUserCount() == null ? 0 : activityDto.getCheckinUserCount();
        int payUserCount = activityDto.getPayUserCount() == null ? 0 : activityDto.getPayUserCount();

        // getActivity and getString need an attached fragment, so the header is left untouched
        // after detachment.
        if (!isAdded()) {
            return;
        }
        String unPayText = getActivity().getString(R.string.activity_unpay_count, unPayUserCount);
        String uncheckInText = getActivity().getString(R.string.activity_uncheck_in_count, unCheckinUserCount);
        String checkInText = getActivity().getString(R.string.activity_check_in_count, checkinUserCount);
        String payText = getActivity().getString(R.string.activity_pay_count, payUserCount);
        //不是创建者不显示
        if (creatorFlag != null && creatorFlag == 1) {
            // Example: a charged activity that needs check-in, with 2 unpaid, 3 unchecked and 4
            // checked in, shows all three counts joined by two spaces.
            if (ActivityUtils.needCheckin(activityDto) && ActivityUtils.isCharge(activityDto)) {
                //需要三个指标
                qrLayout.setVisibility(View.VISIBLE);
                detailsText.setText(unPayText + "  " + uncheckInText + "  " + checkInText);
                detailsText.setVisibility(View.VISIBLE);

            } else if (ActivityUtils.needCheckin(activityDto)) {
                //需要两个
                qrLayout.setVisibility(View.VISIBLE);
                detailsText.setText(uncheckInText + "  " + checkInText);
                detailsText.setVisibility(View.VISIBLE);
            } else if (ActivityUtils.isCharge(activityDto)) {
                //需要两个
                detailsText.setText(unPayText + "  " + payText);
                // In the charge-only branch the QR layout is not set here; refreshQrCode decides
                // its visibility afterwards when called.
                detailsText.setVisibility(View.VISIBLE);
            } else {
                detailsText.setVisibility(View.GONE);
            }

        } else {
            qrLayout.setVisibility(View.GONE);
            detailsText.setVisibility(View.GONE);
        }

        //报名总人数显示
        enrollCountText.setText(getString(R.string.activity_enroll_count, enrolledUserCount));

        if (creatorMember != null) {
            // The creator is filled in only once the roster parse has found a member with creator
            // flag 1.
            RequestManager.applyPortrait(avatarImage, R.drawable.user_avatar_icon, creatorMember.getUserAvatar());
            creatorNameText.setText(creatorMember.getUserName());
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated separately and attached to the list in onViewCreated, so its
        // views can be found here first.
        View view = inflater.inflate(R.layout.fragment_activity_detail, container, false);

        rootLayout = (FrameLayout) view.findViewById(R.id.root);
        memberList = (ListView) view.findViewById(R.id.list_enroll_members);
        headerView = inflater.inflate(R.layout.list_header_activity_detail, null, false);
        creatorNameText = (TextView) headerView.findViewById(R.id.tv_create_name);
        qrLayout = headerView.findViewById(R.id.layout_qr);
        avatarImage = (com.taltevo.android.sdk.widget.imageview.CircleImageView) headerView.findViewById(R.id.img_avatar);
        avatarImage.setConfig(new NetworkImageView.Config(1));
        detailsText = (TextView) headerView.findViewById(R.id.tv_enroll_details);
        qrCodeImage = (ImageView) headerView.findViewById(R.id.img_qr_code);
        enrollCountText = (TextView) headerView.findViewById(R.id.tv_enroll_count);

        uiProgress = new UiProgress(getContext(), this);
        // The progress view covers the list until the roster branch reports success, emptiness or
        // an error.
        uiProgress.attach(rootLayout, memberList);
        uiProgress.loading();

        setTitle(R.string.activity_registration_details);

        return view;
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retry from the error page; onRestError has set the footer to Error, so the loading guard
        // lets the request through.
        loadDisplayName();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retry from the network-blocked page, entered when the roster request quits with no
        // members shown.
        loadDisplayName();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                ActivityListCommand cmd = (ActivityListCommand) request.getCommand();
                // A null anchor in the sent command marks a first-page load, so the old roster is
                // cleared before the new page is merged.
                if (cmd.getAnchor() == null) {
                    members.clear();
                }
                if (response != null && response instanceof FindActivityDetailsRestResponse) {
                    ActivityListResponse activityResponse = ((FindActivityDetailsRestResponse) response).getResponse();
                    if (activityResponse != null) {
                        activityDto = activityResponse.getActivity();
                        anchor = activityResponse.getNextAnchor();
                        creatorFlag = activityResponse.getCreatorFlag();
                        if (activityResponse.getRoster() != null && activityResponse.getRoster().size() > 0) {
                            members.addAll(activityResponse.getRoster());
                            //从名单中取出创建者
                            for (ActivityMemberDTO dto : members) {
                                if (dto.getCreatorFlag() != null && dto.getCreatorFlag() == 1) {
                                    creatorMember = dto;
                                    members.remove(dto);
                                    // Breaking right after the removal avoids the
                                    // ConcurrentModificationException that continuing the for-each
                                    // would raise.
                                    break;
                                }
                            }

                            // A null next anchor means no more pages, so TheEnd stops further
                            // loads; otherwise Idle allows the next one.
                            if (anchor == null) {
                                loadingFooter.setState(LoadingFooter.State.TheEnd);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }

                        // A missing or inactive activity shows the deleted page and returns before
                        // any header, rights or QR update.
                        if (activityDto == null || PostStatus.fromCode(activityDto.getStatus()) == PostStatus.INACTIVE) {
                            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.activity_has_been_deleted), null);
                            return true;
                        }

                        uiProgress.loadingSuccess();
                        updateHeader();
                        refreshAdapterAccess();
                        // Runs after updateHeader and can override the QR layout visibility that
                        // updateHeader set.
                        refreshQrCode(this.activityDto);
                    }
                }
                return true;
            case 2:
                ActivityConfirmCommand confirmCommand = (ActivityConfirmCommand) request.getCommand();
                // The roster id comes from the sent command, as the confirm reply is not read.
                long rosterId = confirmCommand.getRosterId();

                //处理后状态置为已经确认
                for (int i = 0; i < members.size(); i++) {
                    ActivityMemberDTO dto = members.get(i);
                    // The match is replaced at the same index with confirm flag 1, keeping its row
                    // position.
                    if (dto.getId() == rosterId) {
                        members.remove(dto);
                        dto.setConfirmFlag(1);
                        members.add(i, dto);
                        break;
                    }
                }
                //改变当前报名人数
                activityDto.setEnrollUserCount(activityDto.getEnrollUserCount() == null ? 1 : activityDto.getEnrollUserCount() + 1);
                if (ActivityUtils.needCheckin(activityDto)) {
                    activityDto.setUnCheckinUserCount(activityDto.getUnCheckinUserCount() == null ? 1 : activityDto.getUnCheckinUserCount() + 1);
                }
                if (ActivityUtils.isCharge(activityDto)) {
                    activityDto.setUnPayUserCount(activityDto.getUnPayUserCount() == null ? 1 : activityDto.getUnPayUserCount() + 1);
                }

                updateHeader();
                refreshAdapterAccess();

                //确认后需要刷新报名界面状态
                Intent intent = new Intent();
                // Sets the result on every confirm, so the launching screen receives the latest
                // enrolled count when this one finishes.
                intent.putExtra(KEY_RESULT_DATA, activityDto.getEnrollUserCount().intValue());
                getActivity().setResult(Activity.RESULT_OK, intent);

                return true;

            case 3:
                ActivityRejectCommand rejectCommand = (ActivityRejectCommand) request.getCommand();
                long rejectRosterId = rejectCommand.getRosterId();
                // Rejection only drops the member from the list; no count in activityDto changes.
                for (int i = 0; i < members.size(); i++) {
                    ActivityMemberDTO dto = members.get(i);
                    if (dto.getId() == rejectRosterId) {
                        members.remove(dto);
                        break;
                    }
                }
                ToastManager.show(getActivity(), getString(R.string.activity_has_refused_to));
                refreshAdapterAccess();
                return true;

            case 4:
                if (response instanceof NewQRCodeRestResponse) {
                    showQrCode(((NewQRCodeRestResponse) response).getResponse());
                }
                // Falls through to the shared return, so every request id handled here reports
                // true.
                break;
        }

        return true;
    }

    private void refreshQrCode(ActivityDTO dto) {
        if (dto == null) {
            return;
        }

        // The QR code is shown only to the creator and only when check-in is required; otherwise
        // the layout hides and no code is fetched.
        if (creatorFlag != null && creatorFlag == 1 && ActivityUtils.needCheckin(dto)) {
            //显示二维码布局
            qrLayout.setVisibility(View.VISIBLE);
        } else {
            qrLayout.setVisibility(View.GONE);
            return;
        }

        //获取二维码
        CheckInActivityActionData actionData = buildCheckInData();
        // The cache is keyed by the check-in action type plus the action data string built from
        // the current details.
        qrCodeDto = QrCodeCache.getQrcodeDto(getActivity(), ActionType.CHECKIN_ACTIVITY, actionData == null ? "" : actionData.toString());

        QRCodeDTO qrCode = qrCodeDto;
        if (qrCode == null) {
            // Clears any earlier image so no stale code shows while request 4 is pending.
            qrCodeImage.setImageBitmap(null);
            requestQrCode();
        } else {
            showQrCode(qrCode);
        }

    }

    private void showQrCode(QRCodeDTO qrCodeDto) {
        if (qrCodeDto != null) {
            // The code's URL is encoded into a bitmap; a null bitmap leaves the current image
            // unchanged.
            qrCodeBitmap = Encoder.createQRCodeBitmap(qrCodeDto.getUrl(), getActivity(), false);
            if (qrCodeImage != null && qrCodeBitmap != null)
                qrCodeImage.setImageBitmap(qrCodeBitmap);
        }

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case 1:
                // Setting Error rather than Loading lets a later scroll or retry call
                // loadDisplayName again.
                loadingFooter.setState(LoadingFooter.State.Error);
                uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, getString(R.string.retry));
                return true;
        }
        // Errors for confirm, reject and QR requests are not handled here and are reported as
        // unhandled.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        if (request.getId() == 1) {
            switch (restState) {
                case RUNNING:
                    // This Loading state is what keeps loadDisplayName and onScroll from sending a
                    // second page request while one runs.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    break;
                case QUIT:
                    // With nothing listed, the full-page network-blocked view appears; with rows
                    // present, only the footer shows the error.
                    if (memberAdapter.getCount() == 0) {
                        loadingFooter.setState(LoadingFooter.State.Error);
                        uiProgress.networkblocked();
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Error);
                    }
                    break;
                case DONE:
                    break;
            }
        } else if (request.getId() == 2 || request.getId() == 3) {
            switch (restState) {
                case RUNNING:
                    // Confirm and reject block the screen with a progress dialog until the request
                    // quits or finishes.
                    showDefaultProgress();
                    break;
                case QUIT:
                case DONE:
                    hideProgress();
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!dragging) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        //滚动到底部时加载下一页
        if (((firstVisibleItem + visibleItemCount) >= totalItemCount)
                && (totalItemCount != 0)
                && totalItemCount != (memberList.getHeaderViewsCount() + memberList.getFooterViewsCount())
                && memberAdapter.getCount() > 0) {
            loadDisplayName();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                dragging = false;
                break;

            // 正在滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                dragging = true;
                break;

            // 来回滑动时
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id must be read before the first load, as loadDisplayName sends it in the command.
        parseArgument();
        initMemberHandler();

        // The handler must exist before the adapter is built, since the adapter receives it here.
        memberAdapter = new ActivityMemberAdapter(getActivity(), members, memberHandler);
        loadingFooter = new LoadingFooter(getActivity());
        // Header and footer are added before setAdapter, which older Android versions require;
        // both are marked not selectable.
        memberList.addHeaderView(headerView, null, false);
        memberList.addFooterView(loadingFooter.getView(), null, false);

        memberList.setAdapter(memberAdapter);
        memberList.setOnScrollListener(this);

        loadDisplayName();


    }

    private void confirmMember(ActivityMemberDTO memberDto) {

        ActivityConfirmCommand cmd = new ActivityConfirmCommand();
        // Roster, family id and user name go in the command; case 2 of onRestComplete later finds
        // the row again by roster id.
        cmd.setRosterId(memberDto.getId());
        cmd.setConfirmFamilyId(memberDto.getFamilyId());
        cmd.setTargetName(memberDto.getUserName());


        ConfirmRequest request = new ConfirmRequest(getActivity(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void rejectMember(ActivityMemberDTO memberDto, String reason) {
        ActivityRejectCommand cmd = new ActivityRejectCommand();
        cmd.setRosterId(memberDto.getId());
        cmd.setFamilyId(memberDto.getFamilyId());
        // The reason is the dialog text from reject and may be empty.
        cmd.setReason(reason);

        RejectRequest request = new RejectRequest(getActivity(), cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * Row actions from ActivityMemberAdapter come back through this interface; initMemberHandler
     * supplies the implementation used here.
     */
    public interface ActivityMemberHandler {

        /**
         * Implemented to dial the member's first phone number, if any.
         */
        void callPhone(ActivityMemberDTO activityMember);

        /**
         * 需要和后台交互，确认动作
         *
         * @param activityMember
         */
        void confirm(ActivityMemberDTO activityMember);

        /**
         * 需要和后台交互，拒绝动作
         *
         * @param activityMember
         */
        void reject(ActivityMemberDTO activityMember);
    }


}
