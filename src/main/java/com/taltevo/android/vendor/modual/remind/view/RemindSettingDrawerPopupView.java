/*
 * Side drawer popup that hosts a RemindSettingView for a target user's reminder filters, tags and
 * trustees, and relays the view's actions to a host Callback. Values from the setters are cached
 * in fields and pushed into the setting view at construction and again on each onShow. Adding a
 * trustee may first look up the target's archive contact (request id 2). It then opens the contact
 * selector through the fragment; the host must forward onActivityResult while
 * isListenerOnActivityResult is true, and the chosen contact is sent as an add request (id 3).
 * Deletes use id 4, and REST state changes drive the host's progress indicator. The instance
 * registers with EventBus when built, and the host must call recycler to unregister it.
 */
package com.taltevo.android.vendor.modual.remind.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.rest.org.FindArchivesContactRequest;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.remind.RemindFilterSettingBean;
import com.taltevo.android.vendor.modual.remind.event.CreateOrUpdateRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.event.DeleteUserRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.event.SetRemindTrusteeMeEvent;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindTagFragment;
import com.taltevo.android.vendor.modual.remind.request.AddRemindTrusteeRequest;
import com.taltevo.android.vendor.modual.remind.request.DeleteRemindTrusteeRequest;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.remind.command.AddRemindTrusteeCommand;
import com.taltevo.rest.remind.command.DeleteRemindTrusteeCommand;
import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class RemindSettingDrawerPopupView extends DrawerPopupView implements RestCallback {

    /**
     * Host bridge that may be null. Every request is executed only through it, so without a
     * callback no request is sent.
     */
    private Callback callback;
    private RemindSettingView settingView;

    /**
     * Supplies the activity for tag dialogs and receives the contact selector's result.
     */
    private Fragment fragment;

    //参数
    private Long organizationId = WorkbenchHelper.getOrgId();
    /**
     * A targetDetailId of null or 0 means the detail is unknown and must be looked up before the
     * selector opens.
     */
    private Long targetUserId, targetDetailId;
    private String targetUserName;
    /**
     * Current trustees, preloaded into the contact selector as already present entries.
     */
    private List<RemindTrusteesDTO> trustees;
    private int style;

    private RemindFilterSettingBean filterSetting;
    /**
     * True from launching the contact selector until the next onActivityResult, so the host knows
     * to forward results here.
     */
    private boolean listenOnActivityResult;

    public RemindSettingDrawerPopupView(@NonNull Fragment fragment, @NonNull Context context) {
        super(context);

        this.fragment = fragment;

        // EventBus throws when the same subscriber registers twice, so the check guards against
        // that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initSettingView();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_remind_settting;
    }

    public boolean isChangeFilter() {
        if (settingView == null) {
            return false;
        }
        return settingView.isChangeFilter();
    }

    public boolean isListenerOnActivityResult() {
        return listenOnActivityResult;
    }

    /**
     * requestCode 1 matches setRequestCode(1) in openContactSelector. Only the first entry in the
     * shared static selection list that has a detail DTO is used. For example, [A without detail,
     * B, C] produces a trustee from B alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cleared before the result is checked, so a cancelled selector also stops result
        // forwarding.
        listenOnActivityResult = false;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                RemindTrusteesDTO dto = null;
                for (OAContactsSelected item : ListUtils.selectedStaticList) {
                    if (item.getDetailDTO() == null) {
                        continue;
                    }
                    dto = new RemindTrusteesDTO();
                    dto.setOrganizationId(organizationId);
                    dto.setTargetUid(item.getDetailDTO().getTargetId());
                    dto.setTargetDetailId(item.getDetailDTO().getDetailId());
                    dto.setTargetContactName(item.getDetailDTO().getContactName());
                    dto.setTargetAvatar(item.getDetailDTO().getAvatar());
                    break;
                }
                if (dto != null) {
                    addTrustee(dto);
                }
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    /**
     * Refreshes filters only for tag changes on the user currently shown; events with a null user
     * ID are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrUpdateRemindTagEvent(CreateOrUpdateRemindTagEvent event) {
        if (event.getTargetUserId() != null && event.getTargetUserId().equals(targetUserId)) {
            if (callback != null) {
                callback.getRemindFilterRequest();
            }
            if (settingView != null) {
                settingView.setChangeFilter(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUserRemindTagEvent(DeleteUserRemindTagEvent event) {
        if (event.getTargetUserId() != null && event.getTargetUserId().equals(targetUserId)) {
            if (callback != null) {
                callback.getRemindFilterRequest();
            }
            if (settingView != null) {
                settingView.setChangeFilter(true);
            }
        }
    }

    /**
     * Unlike the tag events, this one is not filtered by user, so any trustee change triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetRemindTrusteeMeEvent(SetRemindTrusteeMeEvent event) {
        if (callback != null) {
            callback.getRemindFilterRequest();
        }
        if (settingView != null) {
            settingView.setChangeFilter(true);
        }
    }

    /**
     * Unregisters the observer added in onShow, so repeated show and dismiss cycles stay balanced.
     * It then asks the host to reload reminders by date.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (settingView != null) {
            settingView.unregisterAdapterDataObserver();
        }
        if (callback != null) {
            callback.getSelfRemindsByDateRequest();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ids 2, 3 and 4 are the ones assigned in findArchivesContact, addTrustee and
        // deleteTrustee.
        switch (request.getId()) {
            case 2:
                // Id 2 is set only on FindArchivesContactRequest, which is why the response is
                // cast to this type.
                FindArchivesContactRestResponse rst = ((FindArchivesContactRestResponse) response);
                ArchivesContactDTO dto = rst.getResponse();
                // A found contact fills in the missing target fields and then resumes the
                // add-trustee flow. A null result silently stops it.
                if (dto != null) {
                    targetUserId = dto.getTargetId();
                    targetDetailId = dto.getDetailId();
                    targetUserName = dto.getContactName();
                    openContactSelector();
                }
                break;
            case 3:
                ToastManager.show(getContext(), "授权成功");
                break;
            case 4:
                ToastManager.show(getContext(), "删除成功");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        switch (request.getId()) {
            case 3:
                ToastManager.show(getContext(), "授权失败");
                break;
            case 4:
                ToastManager.show(getContext(), "删除失败");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case 2:
                switch (state) {
                    case RUNNING:
                        if (callback != null) {
                            callback.showProgress(null);
                        }
                        break;
                    case QUIT:
                    case DONE:
                        if (callback != null) {
                            callback.hideProgress();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (state) {
                    case RUNNING:
                        if (callback != null) {
                            callback.showProgress("授权中");
                        }
                        break;
                    case QUIT:
                    case DONE:
                        if (callback != null) {
                            callback.hideProgress();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (state) {
                    case RUNNING:
                        if (callback != null) {
                            callback.showProgress("删除中");
                        }
                        break;
                    case QUIT:
                    case DONE:
                        if (callback != null) {
                            callback.hideProgress();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-pushes every cached value, so setters called while the drawer was hidden take effect. It
     * then fetches filter data and registers the adapter observer that onDismiss removes.
     */
    @Override
    protected void onShow() {
        super.onShow();
        settingView.setOrganizationId(organizationId);
        settingView.setTargetUser(targetUserId, targetUserName);
        settingView.setRemindFilterSettingBean(filterSetting);
        settingView.setTrusteesDTOS(trustees);
        settingView.setStyle(style);
        if (callback != null) {
            callback.getRemindFilterRequest();
        }
        if (settingView != null) {
            settingView.registerAdapterDataObserver();
        }
    }

    /**
     * The host must call this when finished, or EventBus keeps a reference to this popup and keeps
     * delivering events to it.
     */
    public void recycler() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setChangeFilter(boolean changeFilter) {
        if (settingView == null) {
            return;
        }
        settingView.setChangeFilter(changeFilter);
    }

    /**
     * Each setter caches its value first and forwards it only when the view exists, so onShow can
     * replay it later.
     */
    public void setCurStyle(int style) {
        this.style = style;
        if (settingView == null) {
            return;
        }
        settingView.setStyle(style);
    }

    /**
     * The new target is not pushed to trustees or filters here; the host supplies those
     * separately.
     */
    public void setData(Long organizationId, Long targetUserId, Long targetDetailId, String targetUserName) {
        this.organizationId = organizationId;
        this.targetUserId = targetUserId;
        this.targetDetailId = targetDetailId;
        this.targetUserName = targetUserName;
        if (settingView == null) {
            return;
        }
        settingView.setOrganizationId(organizationId);
        settingView.setTargetUser(targetUserId, targetUserName);
    }

    public void setRemindFilterSettingBean(RemindFilterSettingBean remindFilterSetting) {
        this.filterSetting = remindFilterSetting;
        if (settingView == null) {
            return;
        }
        settingView.setRemindFilterSettingBean(remindFilterSetting);
    }

    public void setTrusteesList(List<RemindTrusteesDTO> trustees) {
        this.trustees = trustees;
        if (settingView == null) {
            return;
        }
        settingView.setTrusteesDTOS(trustees);
    }

    /**
     * Looks up the target's archive contact so a detail ID can be obtained. The reply lands in
     * onRestComplete under id 2.
     */
    private void findArchivesContact() {
        FindArchivesContactCommand cmd = new FindArchivesContactCommand();
        cmd.setOrganizationId(organizationId);
        cmd.setUserId(targetUserId);
        FindArchivesContactRequest request = new FindArchivesContactRequest(getContext(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        if (callback != null) {
            callback.executeRequest(request.call());
        }
    }

    /**
     * Sets the drawer width to the screen width minus 40dp; for example, a 1080px screen at
     * density 3 gives 1080 - 120 = 960px. The top margin equals the status bar height so the
     * content starts below it.
     */
    private void initSettingView() {
        settingView = findViewById(R.id.setting_view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) settingView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int dialogWidth = StaticUtils.getDisplayWidth() - StaticUtils.dpToPixel(40);
        params.width = dialogWidth;
        params.topMargin = DensityUtils.getStatusBarHeight(fragment.getActivity());
        settingView.setLayoutParams(params);
        settingView.setCallback(new RemindSettingView.Callback() {
            @Override
            public void onAddTag() {
                // Skipped when the fragment is detached, because the dialog needs a live activity.
                if (fragment != null && fragment.getActivity() != null) {
                    new PanelFullDialog.Builder(fragment.getActivity())
                            .setDraggable(false)
                            .setPanelFragmentBuilder(CreateRemindTagFragment.newBuilder(organizationId, 0L, targetUserId))
                            .show();
                }
            }

            @Override
            public void onAddTrustee() {
                if (targetDetailId == null || targetDetailId == 0) {
                    findArchivesContact();
                } else {
                    openContactSelector();
                }
            }

            @Override
            public void onChangeListStyle(int style) {
                if (callback != null) {
                    callback.onChangeListStyle(style);
                }
                // Closes the drawer after a style change, which also triggers the reload in
                // onDismiss.
                dismiss();
            }

            @Override
            public void onDeleteTrustee(RemindTrusteesDTO dto) {
                if (dto != null) {
                    deleteTrustee(dto);
                }
            }

            @Override
            public void onEditTag(RemindTagsDTO dto) {
                if (fragment != null && fragment.getActivity() != null) {
                    new PanelFullDialog.Builder(fragment.getActivity())
                            .setDraggable(false)
                            .setPanelFragmentBuilder(CreateRemindTagFragment.newBuilder(organizationId, dto.getId(), targetUserId))
                            .show();
                }
            }
        });
        settingView.setOrganizationId(organizationId);
        settingView.setTargetUser(targetUserId, targetUserName);
        settingView.setRemindFilterSettingBean(filterSetting);
        settingView.setTrusteesDTOS(trustees);
        settingView.setStyle(style);
    }

    /**
     * Preloads the selector with the target user (status 2) followed by each existing trustee
     * (status 3). Each trustee's creation stamp is offset by its index so the stamps rise in list
     * order.
     */
    private void openContactSelector() {
        List<OAContactsSelected> preResult = new ArrayList<>();
        OrganizationMemberDetailDTO target = new OrganizationMemberDetailDTO();
        target.setTargetId(targetUserId);
        target.setDetailId(targetDetailId);
        target.setTopOrganizationId(organizationId);
        OAContactsSelected selected = new OAContactsSelected(target);
        selected.setCreateTimes(System.currentTimeMillis());
        selected.setSelectStatus(2);
        preResult.add(selected);
        if (trustees != null) {
            for (int index = 0; index < trustees.size(); index++) {
                RemindTrusteesDTO trusteesDTO = trustees.get(index);
                target = new OrganizationMemberDetailDTO();
                target.setTargetId(trusteesDTO.getTargetUid());
                target.setDetailId(trusteesDTO.getTargetDetailId());
                target.setContactName(trusteesDTO.getTargetContactName());
                target.setTopOrganizationId(organizationId);
                selected = new OAContactsSelected(target);
                selected.setCreateTimes(System.currentTimeMillis() + index);
                selected.setSelectStatus(3);
                preResult.add(selected);
            }
        }
        OAContactsSelectParamenter oaContactsSelectParamenter = new OAContactsSelectParamenter();
        // Falls back to the workbench organization when none was set.
        oaContactsSelectParamenter.setOrganizationId(organizationId == null ? WorkbenchHelper.getOrgId() : organizationId);
        oaContactsSelectParamenter.setSelectType(1);
        oaContactsSelectParamenter.setPreprocessList(preResult);
        oaContactsSelectParamenter.setCanChooseUnSignup(false);
        oaContactsSelectParamenter.setMode(0);
        // Must stay equal to the requestCode checked in onActivityResult, or the selection is
        // ignored.
        oaContactsSelectParamenter.setRequestCode(1);
        oaContactsSelectParamenter.setTitle("授权代管");
        OAContactsSelectActivity.actionActivityForResult(fragment, oaContactsSelectParamenter);
        // Set after the launch so the host starts forwarding results to onActivityResult.
        listenOnActivityResult = true;
    }

    /**
     * Sends the trustee's record ID and target IDs with organizationId as the owner, under request
     * id 4.
     */
    private void deleteTrustee(RemindTrusteesDTO dto) {
        DeleteRemindTrusteeCommand cmd = new DeleteRemindTrusteeCommand();
        cmd.setId(dto.getId());
        cmd.setOwnerId(organizationId);
        cmd.setTargetDetailId(dto.getTargetDetailId());
        cmd.setTargetId(dto.getTargetUid());
        DeleteRemindTrusteeRequest request = new DeleteRemindTrusteeRequest(getContext(), cmd);
        request.setId(4);
        request.setRestCallback(this);
        if (callback != null) {
            callback.executeRequest(request.call());
        }
    }

    /**
     * Sends the selected contact's IDs with organizationId as the owner, under request id 3. The
     * local trustees list is not updated here.
     */
    private void addTrustee(RemindTrusteesDTO dto) {
        AddRemindTrusteeCommand cmd = new AddRemindTrusteeCommand();
        cmd.setOwnerId(organizationId);
        cmd.setTargetDetailId(dto.getTargetDetailId());
        cmd.setTargetId(dto.getTargetUid());
        AddRemindTrusteeRequest request = new AddRemindTrusteeRequest(getContext(), cmd);
        request.setId(3);
        request.setRestCallback(this);
        if (callback != null) {
            callback.executeRequest(request.call());
        }
    }

    /**
     * Contract the host implements to run requests, show progress, change the list style and
     * reload data.
     */
    public interface Callback {
        void onChangeListStyle(int style);

        void getRemindFilterRequest();

        void getSelfRemindsByDateRequest();

        void executeRequest(Request request);

        void showProgress(String text);

        void hideProgress();
    }
}
