/*
 * Builds the panel for creating or editing a colleague group, made of a name field and a 6-column
 * member grid, and saves or deletes the group through REST calls. Every request reports back to
 * this fragment, and the request id tells the callbacks which call it was: 1 looks up the target
 * user's archive contact, 2 creates or updates, 3 loads the detail, 4 deletes. Arguments are
 * parsed in onCreate, and edit mode is on only for a non-zero group id. The list shareMembers is
 * shared by the adapter, the contact selector round trip and the submit command. The done button
 * is enabled only while the name is non-empty and the member list has at least one entry.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.rest.org.FindArchivesContactRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.remind.adapter.CreateRemindWorkmateGroupAdapter;
import com.taltevo.android.vendor.modual.remind.request.CreateOrUpdateRemindColleagueGroupRequest;
import com.taltevo.android.vendor.modual.remind.request.DeleteRemindColleagueGroupRequest;
import com.taltevo.android.vendor.modual.remind.request.GetRemindColleagueGroupDetailRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.remind.GetRemindColleagueGroupDetailRestResponse;
import com.taltevo.rest.remind.RemindColleagueGroupDTO;
import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.rest.remind.command.CreateOrUpdateRemindColleagueGroupCommand;
import com.taltevo.rest.remind.command.DeleteRemindColleagueGroupCommand;
import com.taltevo.rest.remind.command.GetRemindColleagueGroupDetailCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 创建同事组页面
 **/
public class CreateRemindWorkmateGroupFragment extends BasePanelFullFragment implements RestCallback {

    /**
     * The group name; its text feeds both the enable rule of the done button and the submitted
     * command.
     */
    private EditText nameEdit;

    private RecyclerView recyclerView;
    private CreateRemindWorkmateGroupAdapter adapter;
    private UiProgress uiProgress;
    private View runningHolder;

    /**
     * True only when a non-zero colleagueGroupId was passed; this selects the title, the
     * visibility of the delete button, the initial detail load and the success or failure texts.
     */
    private boolean isEdit;
    /**
     * Fallback organization id; parseArguments keeps it when the arguments carry no
     * "organizationId".
     */
    private Long organizationId = WorkbenchHelper.getOrgId();
    private Long colleagueGroupId;
    private Long targetUserId;
    /**
     * Detail id of the target user; 0 or null means it is not known yet, so tapping add first
     * requests the archive contact to fill it.
     */
    private Long targetDetailId;
    /**
     * Current members of the group. It is replaced by the server list on detail load and appended
     * to after contact selection, and it is handed to the adapter each time.
     */
    private List<ShareMemberDTO> shareMembers = new ArrayList<>();
    private SubmitMaterialButton doneButton;

    /**
     * Re-checks the done button whenever the adapter reports a full data change, such as after
     * setShareMemberDTOS.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateDoneButtonState();
        }
    };

    /**
     * Builds the preselection list for the contact picker. The target user goes first with select
     * status 2, then each existing member with status 3. Members get create times of
     * currentTimeMillis() + i, so member 0, 1 and 2 are stamped base, base+1 and base+2, which
     * keeps their order distinct. The picker result returns through onActivityResult with request
     * code 1.
     */
    private void openContactSelector() {
        List<OAContactsSelected> selectedList = new ArrayList<>();
        OrganizationMemberDetailDTO detailDTO = new OrganizationMemberDetailDTO();
        detailDTO.setTargetId(targetUserId);
        detailDTO.setDetailId(targetDetailId);
        detailDTO.setTopOrganizationId(organizationId);
        OAContactsSelected selected = new OAContactsSelected(detailDTO);
        selected.setCreateTimes(System.currentTimeMillis());
        selected.setSelectStatus(2);
        selectedList.add(selected);

        for (int i=0; i<shareMembers.size(); i++) {
            ShareMemberDTO shareMemberDTO = shareMembers.get(i);
            // 已选人员回显
            OrganizationMemberDetailDTO preDetailDTO = new OrganizationMemberDetailDTO();
            preDetailDTO.setTargetId(shareMemberDTO.getUserId());
            preDetailDTO.setDetailId(shareMemberDTO.getSourceId());
            preDetailDTO.setContactName(shareMemberDTO.getSourceName());
            preDetailDTO.setTopOrganizationId(organizationId);
            OAContactsSelected preSelected = new OAContactsSelected(preDetailDTO);
            preSelected.setCreateTimes(System.currentTimeMillis() + i);
            preSelected.setSelectStatus(3);
            selectedList.add(preSelected);
        }

        OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
        // Falls back to the workbench org id if organizationId is null at this point.
        paramenter.setOrganizationId(organizationId != null ? organizationId : WorkbenchHelper.getOrgId());
        paramenter.setSelectType(2);
        paramenter.setPreprocessList(selectedList);
        paramenter.setCanChooseUnSignup(false);
        paramenter.setMode(0);
        paramenter.setRequestCode(1);
        paramenter.setTitle(getString(R.string.remind_add_member));
        OAContactsSelectActivity.actionActivityForResult(this, paramenter);
    }

    /**
     * Posted after a successful save so that the success tip stays visible before the panel
     * closes. It is removed in onDestroyView.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    /**
     * Sets the button to state 2 at once so that a second tap during the send has no effect. The
     * group id is set only in edit mode, so a missing id makes this a create. The result arrives
     * as request id 2.
     */
    private void submitGroup() {
        doneButton.updateState(2);

        CreateOrUpdateRemindColleagueGroupCommand command = new CreateOrUpdateRemindColleagueGroupCommand();
        if (isEdit) {
            command.setId(colleagueGroupId);
        }
        command.setOwnerId(organizationId);
        command.setName(nameEdit.getText().toString());
        command.setShareToMembers(shareMembers);
        command.setTargetId(targetUserId);
        RestRequestBase request = new CreateOrUpdateRemindColleagueGroupRequest(getContext(), command);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Only non-null ids are put in the bundle. A missing group id is later read back as 0, which
     * means create mode.
     */
    public static BasePanelFullFragment.Builder newBuilder(Long organizationId, Long colleagueGroupId, Long targetUserId, Long targetUserDetailId) {
        Bundle args = new Bundle();
        if (organizationId != null) {
            args.putLong("organizationId", organizationId);   // 企业Id
        }
        if (colleagueGroupId != null) {
            args.putLong("colleagueGroupId", colleagueGroupId);   // 同事组Id，编辑时传入
        }
        if (targetUserId != null) {
            args.putLong("targetUserId", targetUserId);  // 目标用户Id
        }
        if (targetUserDetailId != null) {
            args.putLong("targetUserDetailId", targetUserDetailId);   // 目标用户在当前组织下的detailId
        }

        return new BasePanelFullFragment.Builder().setPanelArguments(args).setPanelClassName(CreateRemindWorkmateGroupFragment.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the observer and the pending close, so neither runs against a view that has
        // been torn down.
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
        nameEdit.removeCallbacks(dismissRunnable);
    }

    /**
     * Removes the group identified by colleagueGroupId within the organization, for the target
     * user. The result arrives as request id 4 and closes the panel on success.
     */
    private void deleteGroup() {
        DeleteRemindColleagueGroupCommand command = new DeleteRemindColleagueGroupCommand();
        command.setId(colleagueGroupId);
        command.setOwnerId(organizationId);
        command.setTargetId(targetUserId);
        RestRequestBase request = new DeleteRemindColleagueGroupRequest(getContext(), command);
        request.setId(4);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Dispatches on the request id set before each call. Unknown ids still return true.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        switch (id) {
            case 1:
                // 获取用户档案信息
                FindArchivesContactRestResponse findArchivesContactRestResponse = (FindArchivesContactRestResponse) response;
                ArchivesContactDTO archivesContactDTO = findArchivesContactRestResponse.getResponse();
                // With no archive contact the picker is not opened, and tapping add simply does
                // nothing visible.
                if (archivesContactDTO != null) {
                    targetUserId = archivesContactDTO.getTargetId();
                    targetDetailId = archivesContactDTO.getDetailId();
                    openContactSelector();
                }
                return true;

            case 2:
                // 创建或修改同事组
                showTopTip(getString(isEdit ? R.string.toast_save_success : R.string.toast_add_success));
                // Closes the panel 1.5 seconds after the tip is shown, by posting dismissRunnable
                // on the name field.
                nameEdit.postDelayed(dismissRunnable, 1500);
                return true;

            case 3:
                // 获取同事组详情
                GetRemindColleagueGroupDetailRestResponse detailRestResponse = (GetRemindColleagueGroupDetailRestResponse) response;
                RemindColleagueGroupDTO groupDTO = detailRestResponse.getResponse();
                if (groupDTO != null) {
                    uiProgress.loadingSuccess();
                    nameEdit.setText(groupDTO.getName());
                    // Replaces the member list with the server's list. Later selections are
                    // appended to this new list.
                    shareMembers = groupDTO.getShareToMembers();
                    adapter.setShareMemberDTOS(shareMembers);
                } else {
                    uiProgress.loadingSuccessButEmpty();
                }
                return true;

            case 4:
                // 删除同事组
                ToastManager.show(getContext(), getString(R.string.toast_delete_success));
                closeDialog();
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns true where this method already showed the failure to the user (ids 2 and 4). It
     * returns false for ids 1 and 3 and for unknown ids.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        int id = request.getId();
        switch (id) {
            case 1:
                // 获取用户档案信息
                return false;

            case 2:
                // 创建或修改同事组
                showTopTip(getString(isEdit ? R.string.toast_save_fail : R.string.toast_add_failure));
                // Restores the done button from the current name and members, undoing state 2 set
                // on submit.
                updateDoneButtonState();
                runningHolder.setVisibility(View.GONE);
                return true;

            case 3:
                // 获取同事组详情
                uiProgress.apiError();
                return false;

            case 4:
                // 删除同事组
                ToastManager.show(getContext(), getString(R.string.toast_delete_failure));
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        int id = request.getId();
        switch (id) {
            case 1:
                // 获取用户档案信息
                switch (restState) {
                    case RUNNING:
                        showProgress();
                        break;
                    case QUIT:
                    case DONE:
                        hideProgress();
                        hideProgress();
                        break;
                }
                break;

            case 2:
                // 创建或修改同事组
                switch (restState) {
                    case RUNNING:
                        doneButton.updateState(2);
                        runningHolder.setVisibility(View.VISIBLE);
                        break;
                    case QUIT:
                        updateDoneButtonState();
                        runningHolder.setVisibility(View.GONE);
                        break;
                }
                break;

            case 3:
                // 获取同事组详情
                if (restState == RestRequestBase.RestState.QUIT) {
                    if (!TaltevoApp.getNetHelper().isConnected()) {
                        uiProgress.networkNo();
                    } else {
                        uiProgress.networkblocked();
                    }
                }
                break;

            case 4:
                // 删除同事组
                switch (restState) {
                    case RUNNING:
                        showProgress();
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

    @Override
    protected PanelTitleView createTitleView() {
        String title = getString(isEdit ? R.string.remind_edit_colleague_group : R.string.remind_create_colleague_group);
        View rightMenuView = LayoutInflater.from(getContext()).inflate(R.layout.menu_remind_create_done, null);
        doneButton = rightMenuView.findViewById(R.id.btn_done);
        doneButton.updateState(0);
        return new PanelTitleView.Builder(getActivity())
                .setTitle(title)
                .setNavigatorType(1)
                .addMenuItem(rightMenuView, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        hideKeyboard();
                        submitGroup();
                    }
                })
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_workmate_group;
    }

    @Override
    protected void initViews() {
        nameEdit = findViewById(R.id.edit_name);
        // Limits the name to 20 characters and shows the max-input message when the limit is
        // exceeded.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(getContext(), nameEdit, 20, getString(R.string.max_input_char, 20));
        recyclerView = findViewById(R.id.recycler_view);

        // The adapter receives the same shareMembers list object this fragment holds, until that
        // list is replaced.
        adapter = new CreateRemindWorkmateGroupAdapter(shareMembers);
        // Transparent drawables are used only to add small-spacing gaps between the columns and
        // rows of the grid.
        DividerItemDecoration columnSpacing = new DividerItemDecoration(getContext(), LinearLayout.HORIZONTAL,
                ContextCompat.getDrawable(getContext(), R.drawable.shape_transparent));
        columnSpacing.setWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        DividerItemDecoration rowSpacing = new DividerItemDecoration(getContext(), LinearLayout.VERTICAL,
                ContextCompat.getDrawable(getContext(), R.drawable.shape_transparent));
        rowSpacing.setHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        recyclerView.addItemDecoration(columnSpacing);
        recyclerView.addItemDecoration(rowSpacing);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // Empty, error and blocked-network states all retry by reloading the group detail.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                loadGroupDetail();
            }

            @Override
            public void todoAfterError() {
                loadGroupDetail();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                loadGroupDetail();
            }
        });
        uiProgress.attach((ViewGroup) findViewById(R.id.root), findViewById(R.id.scrollView));
        runningHolder = findViewById(R.id.layout_running_holder);


        // In create mode there is nothing to fetch, so the content is shown at once. Listeners are
        // bound after the adapter exists because they register on it.
        if (isEdit) {
            loadGroupDetail();
        } else {
            uiProgress.loadingSuccess();
        }
        bindListeners();
    }

    /**
     * Puts the view into the loading state and fetches the group by id and owner. The response
     * arrives as request id 3.
     */
    private void loadGroupDetail() {
        uiProgress.loading();
        GetRemindColleagueGroupDetailCommand command = new GetRemindColleagueGroupDetailCommand();
        command.setId(colleagueGroupId);
        command.setOwnerId(organizationId);
        RestRequestBase request = new GetRemindColleagueGroupDetailRequest(getContext(), command);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    protected void onPreLoad() {

    }

    protected void onPostLoad() {

    }

    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the soft keyboard using the decor view's window token, so it works no matter
            // which view has focus.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void parseArguments() {
        // Defaults the target to the logged-in user's id before the arguments are read.
        targetUserId = UserInfoCache.getUid();

        Bundle args = getArguments();
        if (null == args) {
            return;
        }
        organizationId = args.getLong("organizationId", organizationId);
        // getLong without a default returns 0 for a missing key, so an absent group id becomes 0
        // and isEdit stays false.
        colleagueGroupId = args.getLong("colleagueGroupId");
        targetUserId = args.getLong("targetUserId", targetUserId);
        isEdit = (null != colleagueGroupId && 0 != colleagueGroupId);
        // A missing detail id is read as 0, which makes onAddClick request the archive contact
        // first.
        targetDetailId = args.getLong("targetUserDetailId");
    }

    private void bindListeners() {
        ObservableNestedScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new ObservableNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Hides the keyboard only for scrolls the user drives by touch.
                if (scrollView.isTouch()) {
                    hideKeyboard();
                }
            }
        });

        View deletePlaneView = findViewById(R.id.btn_delete);
        deletePlaneView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deletePlaneView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Asks for confirmation in an action panel before deleting. The button itself is
                // visible only in edit mode.
                ActionPanelDialog.Builder builder = new ActionPanelDialog.Builder(getActivity());
                builder.setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem(getString(R.string.menu_delete), ActionPanelDialog.Item.OperationStyle.NORMAL))
                        .setTitle(getString(R.string.remind_confirm_delete_colleague_group))
                        .setItemClickListener(new OnActionPanelItemClickListener() {
                            @Override
                            protected void onItemSelected(ActionPanelDialog.Item item) {
                                deleteGroup();
                            }
                        })
                        .show();
            }
        });

        adapter.setCallback(new CreateRemindWorkmateGroupAdapter.Callback() {
            @Override
            public void onAddClick() {
                // Example: opened without "targetUserDetailId", so targetDetailId is 0. The first
                // tap on add calls requestArchivesContact, and that response sets targetDetailId
                // and opens the picker. Later taps open the picker directly.
                if (targetDetailId == null || targetDetailId == 0) {
                    requestArchivesContact();
                } else {
                    openContactSelector();
                }
            }
        });
        adapter.registerAdapterDataObserver(adapterDataObserver);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDoneButtonState();
            }
        });
    }

    /**
     * Looks up the target user's archive contact in the organization to obtain their target and
     * detail ids. The result arrives as request id 1.
     */
    private void requestArchivesContact() {
        FindArchivesContactCommand command = new FindArchivesContactCommand();
        command.setOrganizationId(organizationId);
        command.setUserId(targetUserId);
        RestRequestBase request = new FindArchivesContactRequest(getContext(), command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateDoneButtonState() {
        // Example: name "Team" with 0 members gives state 0, the same name with 2 members gives
        // state 1, and an empty name with members gives state 0.
        boolean enable = !TextUtils.isEmpty(nameEdit.getText()) && CollectionUtils.isNotEmpty(shareMembers);
        doneButton.updateState(enable ? 1 : 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || requestCode != 1) {
            return;
        }
        // The picker hands back its selection through a static list in ListUtils, not through the
        // Intent. Each contact with a detail DTO is appended as a ShareMemberDTO, and contacts
        // with no detail are skipped.
        List<OAContactsSelected> selected = ListUtils.selectedStaticList;
        if (shareMembers == null) {
            shareMembers = new ArrayList<>();
        }
        for (OAContactsSelected contactsSelected : selected) {
            if (contactsSelected.getDetailDTO() == null) {
                continue;
            }
            ShareMemberDTO shareMemberDTO = new ShareMemberDTO();
            shareMemberDTO.setUserId(contactsSelected.getDetailDTO().getTargetId());
            shareMemberDTO.setContactAvatar(contactsSelected.getDetailDTO().getAvatar());
            shareMemberDTO.setSourceId(contactsSelected.getDetailDTO().getDetailId());
            shareMemberDTO.setSourceName(contactsSelected.getDetailDTO().getContactName());
            shareMembers.add(shareMemberDTO);
        }
        adapter.setShareMemberDTOS(shareMembers);
    }
}
