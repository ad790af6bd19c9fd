/*
 * Shows who a reminder is shared with and lets the owner change that list. When the view is
 * created, the fragment reads its arguments and builds the list views, then fetches the reminder
 * detail (request id 1). The modify button or the empty-state action opens the contact picker,
 * which is preloaded with the target user and the current members. If the target user's detail id
 * is unknown, an archives-contact lookup (request id 2) runs first to supply it. The picker's
 * result is posted as the new member list (request id 3), and the response from the update redraws
 * the list.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.rest.org.FindArchivesContactRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.remind.RemindUtils;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSharingListAdapter;
import com.taltevo.android.vendor.modual.remind.request.GetRemindDetailRequest;
import com.taltevo.android.vendor.modual.remind.request.UpdateRemindSharedMembersRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.remind.GetRemindCommand;
import com.taltevo.rest.remind.GetRemindDetailRestResponse;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.rest.remind.UpdateRemindSharedMembersRestResponse;
import com.taltevo.rest.remind.command.UpdateRemindSharedMembersCommand;
import com.taltevo.rest.remind.constants.FixRemindType;
import com.taltevo.rest.remind.constants.RemindDataType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Acts as its own RestCallback for all three requests, which it tells apart only by the ids set on
 * each request.
 */
public class RemindSharingListFragment extends BaseFragment implements RestCallback {

    private RecyclerView recyclerView;
    private RemindSharingListAdapter adapter;
    private UiProgress loadingProgress;
    /**
     * Holds the modify button; its visibility, set when the detail loads, also decides whether the
     * empty state offers an add action.
     */
    private ViewGroup buttonContainer;
    /**
     * Starts from the workbench organization in the constructor and may be overridden by the
     * "organizationId" argument.
     */
    private Long organizationId;
    /**
     * Defaults to the logged-in user in readArguments, so the current user is the target when no
     * "targetUserId" argument is given.
     */
    private Long targetUserId;
    /**
     * A null or 0 value here makes onModifyClick resolve the detail id through the archives lookup
     * before opening the picker.
     */
    private Long targetUserDetailId;
    private Long remindId;
    private String remindIdentifier;

    /**
     * Last reminder returned by the detail or update request; onActivityResult needs it to choose
     * between the repeat dialog and a direct update.
     */
    private RemindDTO remind;
    /**
     * The members currently displayed, replaced by each server response rather than edited
     * locally.
     */
    private List<ShareMemberDTO> shareMembers = new ArrayList<>();
    /**
     * Holds the picker's result until the update request sends it as the whole new member list; it
     * is cleared when that response arrives.
     */
    private List<ShareMemberDTO> selectedMembers = new ArrayList<>();

    public RemindSharingListFragment() {
        this.organizationId = WorkbenchHelper.getOrgId();
    }

    /**
     * Builds the picker's preloaded entries and launches the picker with request code 1, which
     * onActivityResult matches to handle the result.
     */
    private void loadDisplayName() {
        List<OAContactsSelected> list = new ArrayList<>();

        OrganizationMemberDetailDTO item = new OrganizationMemberDetailDTO();
        item.setTargetId(targetUserId);
        item.setDetailId(targetUserDetailId);
        item.setTopOrganizationId(organizationId);
        OAContactsSelected oaContactsSelected = new OAContactsSelected(item);
        oaContactsSelected.setCreateTimes(System.currentTimeMillis());
        // The target user goes in with select status 2, while existing members get status 1 below.
        oaContactsSelected.setSelectStatus(2);
        list.add(oaContactsSelected);

        if (CollectionUtils.isNotEmpty(shareMembers)) {
            for (int i = 0; i < shareMembers.size(); i++) {
                ShareMemberDTO m = shareMembers.get(i);
                OrganizationMemberDetailDTO memberItem = new OrganizationMemberDetailDTO();
                memberItem.setTargetId(m.getUserId());
                memberItem.setDetailId(m.getSourceId());
                memberItem.setContactName(m.getSourceName());
                memberItem.setTopOrganizationId(organizationId);
                OAContactsSelected memberSelected = new OAContactsSelected(memberItem);
                // Adding the loop index gives each member a distinct, increasing timestamp, e.g.
                // three members at time t get t, t+1 and t+2, which keeps their list order.
                memberSelected.setCreateTimes(System.currentTimeMillis()+i);
                memberSelected.setSelectStatus(1);
                list.add(memberSelected);
            }
        }

        OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
        // Falls back to the workbench organization if organizationId is null at this point.
        paramenter.setOrganizationId(organizationId == null ? WorkbenchHelper.getOrgId() : organizationId);
        paramenter.setSelectType(2);
        paramenter.setPreprocessList(list);
        paramenter.setCanChooseUnSignup(false);
        paramenter.setMode(1);
        paramenter.setRequestCode(1);
        paramenter.setTitle(getString(R.string.activity_remind_detail_text_6));
        OAContactsSelectActivity.actionActivityForResult(RemindSharingListFragment.this, paramenter);
    }

    /**
     * Looks up the target user's archives contact; the response (id 2) fills in targetUserId and
     * targetUserDetailId and then opens the picker.
     */
    private void findArchivesContact(){
        FindArchivesContactCommand command = new FindArchivesContactCommand();
        command.setOrganizationId(organizationId);
        command.setUserId(targetUserId);
        RestRequestBase request = new FindArchivesContactRequest(getContext(), command);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Shows the loading state and requests the reminder by id and identifier, scoped to the
     * organization and the target user; the response and errors arrive under id 1.
     */
    private void loadRemindDetail() {
        loadingProgress.loading();
        GetRemindCommand command = new GetRemindCommand();
        command.setId(remindId);
        command.setRemindIdentifier(remindIdentifier);
        command.setOwnerId(organizationId);
        command.setRemindUserId(targetUserId);
        RestRequestBase request = new GetRemindDetailRequest(getContext(), command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void initViews() {
        setTitle(getString(R.string.activity_remind_detail_text_6));

        // Error and blocked-network states retry the detail load, while the empty state's action
        // opens the picker only when the modify button is visible.
        loadingProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                if (buttonContainer != null && buttonContainer.getVisibility() == View.VISIBLE) {
                    onModifyClick();
                }
            }

            @Override
            public void todoAfterError() {
                loadRemindDetail();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                loadRemindDetail();
            }
        });
        loadingProgress.attach((ViewGroup)findViewByRes(R.id.layout_container), findViewByRes(R.id.layout_content));

        buttonContainer = (ViewGroup) findViewByRes(R.id.button_container);
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds an 8dp top offset above the first row only; every other row gets no extra offset
        // from this decoration.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if(position == 0){
                    outRect.set(0, DensityUtils.dp2px(getContext(), 8),0,0);
                }
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl), false));
        adapter = new RemindSharingListAdapter();
        adapter.setCallback(new RemindSharingListAdapter.Callback() {
            @Override
            public void onItemClick(ShareMemberDTO item) {
                if(item == null)
                    return;
                Long id = item.getUserId();
                if(id != null){
                    // Tapping the current user opens their own profile editor, and any other user
                    // opens a contact page in this organization; rows with no user id do nothing.
                    if(id == UserInfoCache.getUid()){
                        MyProfileEditorActivity.actionActivity(getContext());
                    }else{
                        ContactInfoFragment.newInstanceByOrganizationUser(getContext(), id, organizationId, null);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        findViewByRes(R.id.btn_modify).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                onModifyClick();
            }
        });
    }

    /**
     * Bundle.getLong returns 0 for missing keys, so a missing remindId or targetUserDetailId
     * becomes 0. A missing organizationId or targetUserId keeps its default because the current
     * value is passed as the fallback.
     */
    private void readArguments() {
        targetUserId = UserInfoCache.getUid();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        remindId = arguments.getLong("remindId");
        remindIdentifier = arguments.getString("remindIdentifier");
        organizationId = arguments.getLong("organizationId", organizationId);
        targetUserId = arguments.getLong("targetUserId", targetUserId);
        targetUserDetailId = arguments.getLong("targetUserDetailId");
    }

    /**
     * A missing detail id (null or 0, as readArguments yields when the argument is absent) forces
     * the archives lookup; otherwise the picker opens straight away.
     */
    private void onModifyClick(){
        if(targetUserDetailId == null || targetUserDetailId == 0 ){
            findArchivesContact();
        }else{
            loadDisplayName();
        }
    }
    /**
     * Returns only the argument Bundle, not a fragment, and leaves out any null value so that
     * readArguments applies its defaults for that key.
     */
    public static Bundle newInstance(Long remindId, String remindIdentifier,
                                     Long organizationId, Long targetUserId, Long targetUserDetailId) {
        Bundle args = new Bundle();

        if (remindId != null) {
            args.putLong("remindId", remindId);
        }

        if (remindIdentifier != null) {
            args.putString("remindIdentifier", remindIdentifier);
        }

        if (organizationId != null) {
            args.putLong("organizationId", organizationId);
        }

        if (targetUserId != null) {
            args.putLong("targetUserId", targetUserId);
        }

        if (targetUserDetailId != null) {
            args.putLong("targetUserDetailId", targetUserDetailId);
        }
        return args;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 1){
                // The picker hands its selection back through the static
                // ListUtils.selectedStaticList, not through the Intent.
                List<OAContactsSelected> selects = ListUtils.selectedStaticList;
                if(selectedMembers == null)
                    selectedMembers = new ArrayList<>();
                selectedMembers.clear();
                for(OAContactsSelected c : selects){
                    // Selections without a detail DTO are skipped, so they never reach the update
                    // request.
                    if(c.getDetailDTO() == null)
                        continue;
                    ShareMemberDTO item = new ShareMemberDTO();
                    item.setUserId(c.getDetailDTO().getTargetId());
                    item.setContactAvatar(c.getDetailDTO().getAvatar());
                    item.setSourceId(c.getDetailDTO().getDetailId());
                    item.setSourceName(c.getDetailDTO().getContactName());
                    selectedMembers.add(item);
                }
                // Without a loaded reminder the selection stays in selectedMembers and no request
                // is sent.
                if(remind == null)
                    return;
                // For a repeated reminder the user picks the scope of the change: item 1 sends
                // FixRemindType.ONLY_TODAY and item 2 sends FEATURE. Any other reminder is updated
                // with a null fix type.
                if(RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(remind.getRemindDataType())){
                    List<ActionPanelDialog.Item> items = new ArrayList<>();
                    ActionPanelDialog.Item item = ActionPanelDialog.createListTypeItem(
                            1L,
                            getString(R.string.remind_modify_current_only),
                            null,
                            null,
                            0);
                    items.add(item);

                    item = ActionPanelDialog.createListTypeItem(
                            2L,
                            getString(R.string.remind_modify_feature),
                            null,
                            null,
                            0);
                    items.add(item);

                    new ActionPanelDialog.Builder(getActivity()).setListTypeItems(items).setTitle(getString(R.string.remind_repeat_remind_tip)).setItemClickListener(new OnActionPanelItemClickListener() {
                        @Override
                        protected void onItemSelected(ActionPanelDialog.Item item) {
                            long id = item.getId();
                            if(id == 1){
                                updateSharedMembers(FixRemindType.ONLY_TODAY.getCode());
                            }else if(id == 2){
                                updateSharedMembers(FixRemindType.FEATURE.getCode());
                            }
                        }
                    }).show();

                }else{
                    updateSharedMembers(null);
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remind_sharing,container, false);
    }

    /**
     * Every branch returns true, including the early returns for a null reminder.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case 3:
                UpdateRemindSharedMembersRestResponse updateRes = (UpdateRemindSharedMembersRestResponse)response;
                RemindDTO updatedRemind = updateRes.getResponse();
                // The pending selection is cleared before the null check, so it is dropped even
                // when the update returns no reminder.
                if(selectedMembers != null)
                    selectedMembers.clear();
                if(null == updatedRemind)
                    return true;
                this.remind = updatedRemind;
                shareMembers = remind.getShareToMembers();
                adapter.setShareMemberDTOS(shareMembers);
                // Unlike the detail response, an empty list after an update always offers the add
                // action, whatever the button's visibility.
                if (CollectionUtils.isEmpty(shareMembers)) {
                    loadingProgress.loadingSuccessButEmpty(-1, getString(R.string.remind_no_invitees), getString(R.string.menu_add));
                } else {
                    loadingProgress.loadingSuccess();
                }
                break;
            case 2:
                FindArchivesContactRestResponse findArchivesContactRestResponse =(FindArchivesContactRestResponse)response;
                ArchivesContactDTO contact = findArchivesContactRestResponse.getResponse();
                // A null contact ends the flow quietly, and the picker is not opened.
                if(contact != null){
                    targetUserId = contact.getTargetId();
                    targetUserDetailId = contact.getDetailId();
                    loadDisplayName();
                }
                break;
            case 1:
                GetRemindDetailRestResponse res = (GetRemindDetailRestResponse) response;
                this.remind = res.getResponse();
                // A null reminder shows the plain empty state and leaves the button container's
                // visibility unchanged.
                if (null == remind) {
                    loadingProgress.loadingSuccessButEmpty();
                    return true;
                }
                //根据是否查看他人备忘决定页面
                String sourceType = remind.getSourceType();
                boolean isEmpty = TextUtils.isEmpty(sourceType);
                if((RemindUtils.isOwnSelfRemind(remind)||RemindUtils.isTrusteeRemind(remind))&& isEmpty){
                    //自己备忘需要提供按钮分享备忘
                    if(remind.getRemindManageUserInfo()!=null && TrueOrFalseFlag.fromCode(remind.getRemindManageUserInfo().getSharingFlag()) != TrueOrFalseFlag.TRUE){
                        buttonContainer.setVisibility(View.VISIBLE);
                    }else{
                        buttonContainer.setVisibility(View.GONE);
                    }
                }else{
                    //其他备忘不需要提供按钮
                    buttonContainer.setVisibility(View.GONE);
                }
                // The member list is set after the visibility decision because the empty-state
                // branch below reads that visibility.
                shareMembers = remind.getShareToMembers();
                adapter.setShareMemberDTOS(shareMembers);
                if (CollectionUtils.isNotEmpty(shareMembers)) {
                    loadingProgress.loadingSuccess();
                } else {
                    // The empty state offers "add" only where the modify button is shown.
                    loadingProgress.loadingSuccessButEmpty(-1, getString(R.string.remind_no_invitees),
                            buttonContainer.getVisibility() == View.VISIBLE ? getString(R.string.menu_add) : null);
                }

                break;
        }
        return true;
    }

    /**
     * Only a failed detail load is shown as an error page with a retry option; the other requests
     * return false here.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        if (request.getId() == 1) {
            loadingProgress.error(-1, errorDescription, null);
            return true;
        }
        return false;
    }

    /**
     * The detail request reports its state on the page's own loading view, while the lookup and
     * update requests use the fragment's default progress indicator.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case 1 :
                switch (state) {
                    case RUNNING:
                        break;
                    case QUIT:
                        // When the detail request quits, the page shows no-network if the device
                        // is offline and the blocked state otherwise.
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            loadingProgress.networkNo();
                        } else {
                            loadingProgress.networkblocked();
                        }
                        break;
                }
                break;
            case 2:
            case 3 :
                switch (state) {
                    case RUNNING:
                        // While the lookup or update runs, the default progress indicator is
                        // shown; it is hidden again on QUIT or DONE.
                        showDefaultProgress();
                        break;
                    case QUIT:
                    case DONE:
                        hideProgress();
                        hideProgress();
                        break;
                }
                break;
        }
    }

    /**
     * The order matters: arguments must be read before the ids are used, and initViews must create
     * loadingProgress before loadRemindDetail calls loading() on it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews();
        loadRemindDetail();
    }

    /**
     * Sends selectedMembers as the full replacement member list under id 3; fixRemindType is null
     * for reminders that do not repeat.
     */
    private void updateSharedMembers(Byte fixRemindType){
        UpdateRemindSharedMembersCommand updateCommand = new UpdateRemindSharedMembersCommand();
        updateCommand.setOwnerId(organizationId);
        updateCommand.setRemindId(remindId);
        updateCommand.setRemindIdentifier(remindIdentifier);
        updateCommand.setShareToMembers(selectedMembers);
        updateCommand.setFixRemindType(fixRemindType);
        final RestRequestBase request = new UpdateRemindSharedMembersRequest(getContext(), updateCommand);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
