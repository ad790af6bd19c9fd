/*
 * Full-screen panel that changes the notice type of one reminder. onCreate reads the arguments,
 * and initViews embeds RemindNoticeSettingFragment as a child and tracks its selection. The submit
 * button starts in state 0 and moves to 1 once the choice changes. The button lives in the title
 * bar built by createTitleView. Tapping it either asks a repeated reminder which occurrences to
 * change, or sends the update directly. updateRemindType sends the command, and the REST callbacks
 * move the button between states 1 and 2 and toggle a running overlay. On success a tip shows and
 * closeRunnable closes the panel after 1500 ms; onDestroyView cancels that pending close.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.vendor.modual.remind.request.UpdateRemindNoticeTypeRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.UpdateRemindTypeRestResponse;
import com.taltevo.rest.remind.command.UpdateRemindTypeCommand;
import com.taltevo.rest.remind.constants.FixRemindType;
import com.taltevo.rest.remind.constants.RemindDataType;

import java.util.ArrayList;
import java.util.List;

public class RemindNoticeSettingPanelFragment extends BasePanelFullFragment implements RestCallback {

    // 目标用户id
    private Long targetUserId;
    // 目标用户所在的 ORG
    private Long organizationId;

    /**
     * Starts at 0, is overwritten from the arguments in onCreate, and then by every selection in
     * the child list. updateRemindType sends its latest value.
     */
    private Integer selectedTypeId = 0;
    private Long remindId;
    private String remindIdentifier;
    private Byte remindDataType;
    /**
     * Chooses both the label and the FixRemindType code of the second item in the
     * repeated-reminder dialog.
     */
    private boolean sharingFlag;

    private RemindNoticeSettingFragment noticeFragment;
    private SubmitMaterialButton submitButton;
    private View runningHolder;

    /**
     * Gives organizationId its default; onCreate keeps this value when the arguments have no
     * organizationId.
     */
    public RemindNoticeSettingPanelFragment() {
        organizationId = WorkbenchHelper.getOrgId();
    }

    /**
     * A null selectedTypeId becomes 0, so it is always stored, and isSharingFlag is always stored
     * too. Each other value is stored only when non-null. The returned Builder carries these
     * arguments and this class's name.
     */
    public static Builder newBuilder(Long targetUserId, Long organizationId, Integer selectedTypeId, Long remindId, String remindIdentifier, Byte remindDataType, boolean isSharingFlag) {
        if (null == selectedTypeId) {
            selectedTypeId = 0;
        }
        Bundle args = new Bundle();
        if (null != targetUserId) {
            args.putLong("targetUserId", targetUserId);
        }
        if (null != organizationId) {
            args.putLong("organizationId", organizationId);
        }
        if (null != selectedTypeId) {
            args.putInt("selectedTypeId", selectedTypeId);
        }
        if (null != remindId) {
            args.putLong("remindId", remindId);
        }
        if (null != remindIdentifier) {
            args.putString("remindIdentifier", remindIdentifier);
        }
        if (null != remindDataType) {
            args.putByte("remindDataType", remindDataType);
        }
        args.putBoolean("isSharingFlag", isSharingFlag);

        return new Builder().setPanelArguments(args)
                .setPanelClassName(RemindNoticeSettingPanelFragment.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remind_notice_setting_panel;
    }


    @Override
    protected void initViews() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Passes the panel's current selection and reminder identity into the child list fragment.
        noticeFragment = RemindNoticeSettingFragment.newInstance(selectedTypeId, remindId, remindIdentifier);
        transaction.replace(R.id.fragment_container, noticeFragment, noticeFragment.getClass().getName());
        // commitAllowingStateLoss does not throw if the host state is already saved, but the
        // transaction can then be lost.
        transaction.commitAllowingStateLoss();
        // The commit is only scheduled, so this callback is in place before the child builds its
        // views and before any row can be tapped.
        noticeFragment.setCallback(new RemindNoticeSettingFragment.Callback() {
            @Override
            public void onSelected(Integer selectedTypeId) {
                // 是否改变了选项
                Integer origin = Integer.valueOf(RemindNoticeSettingPanelFragment.this.selectedTypeId == null ? 0 : RemindNoticeSettingPanelFragment.this.selectedTypeId);
                RemindNoticeSettingPanelFragment.this.selectedTypeId = selectedTypeId;
                if (!origin.equals(RemindNoticeSettingPanelFragment.this.selectedTypeId)) {
                    // Only moves state 0 to 1; choosing the original type again never returns the
                    // button to 0.
                    if (submitButton.getState() == 0) {
                        submitButton.updateState(1);
                    }
                }
            }
        });

        runningHolder = findViewById(R.id.layout_running_holder);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews, which reads these fields. targetUserId falls back to the
        // current uid, remindId to 0, and remindDataType to the NORMAL_REMIND code. With no
        // arguments at all, targetUserId stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            targetUserId = UserInfoCache.getUid();
            targetUserId = arguments.getLong("targetUserId", targetUserId);
            // When the key is absent, this keeps the organization id set in the constructor.
            organizationId = arguments.getLong("organizationId", organizationId);
            selectedTypeId = arguments.getInt("selectedTypeId", 0);
            remindId = arguments.getLong("remindId", 0);
            remindIdentifier = arguments.getString("remindIdentifier");
            remindDataType = arguments.getByte("remindDataType", RemindDataType.NORMAL_REMIND.getCode());
            sharingFlag = arguments.getBoolean("isSharingFlag", false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending closeRunnable so the panel does not try to close after its view is gone.
        submitButton.removeCallbacks(closeRunnable);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The only request this panel sends is the update request, so the response is cast directly.
     * The tip shows first, and the close is posted on the button 1500 ms later.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        UpdateRemindTypeRestResponse restResponse = (UpdateRemindTypeRestResponse) response;
        restResponse.getResponse();

        showTopTip(getString(R.string.toast_save_success));
        //delay close
        submitButton.postDelayed(closeRunnable, 1500);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // The button goes back to state 1 and the overlay hides, so the user can submit again.
        showTopTip(getString(R.string.toast_save_fail));
        submitButton.updateState(1);
        runningHolder.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING sets the button to state 2 and shows the overlay while the request is in flight.
        // QUIT puts it back to state 1 and hides the overlay.
        switch (restState) {
            case RUNNING:
                submitButton.updateState(2);
                runningHolder.setVisibility(View.VISIBLE);
                break;
            case QUIT:
                submitButton.updateState(1);
                runningHolder.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected PanelTitleView createTitleView() {
        // The menu view is inflated without a parent only to hold the submit button, which starts
        // in state 0.
        View menu = LayoutInflater.from(getContext()).inflate(R.layout.menu_remind_create_done, null);
        submitButton = menu.findViewById(R.id.btn_done);
        submitButton.updateState(0);

        PanelTitleView titleView = new PanelTitleView.Builder(getActivity())
                .setTitle(getString(R.string.remind_modify_reminder))
                .setNavigatorType(1)
                .addMenuItem(menu, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // Only repeated reminders get the scope dialog. Item id 1 means only this
                        // occurrence; item id 2 is labelled "all" when sharingFlag is true and
                        // otherwise uses the feature label.
                        if (RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(remindDataType)) {
                            List<ActionPanelDialog.Item> actionItems = new ArrayList<>();
                            actionItems.add(ActionPanelDialog.createListTypeItem(1L, getString(R.string.remind_modify_current_only), null, null, 0));
                            actionItems.add(ActionPanelDialog.createListTypeItem(2L, sharingFlag ? getString(R.string.remind_modify_all) : getString(R.string.remind_modify_feature), null, null, 0));
                            new ActionPanelDialog.Builder(getActivity())
                                    .setListTypeItems(actionItems)
                                    .setTitle(getString(R.string.remind_repeat_remind_tip)) // 设置标题
                                    .setItemClickListener(new OnActionPanelItemClickListener() {
                                        @Override
                                        protected void onItemSelected(ActionPanelDialog.Item item) {
                                            // Item 1 sends ONLY_TODAY, and item 2 sends ALL or
                                            // FEATURE depending on sharingFlag. Any other id sends
                                            // nothing.
                                            if (item.getId() == 1) {
                                                updateRemindType(FixRemindType.ONLY_TODAY.getCode());
                                            } else if (item.getId() == 2) {
                                                updateRemindType((sharingFlag ? FixRemindType.ALL : FixRemindType.FEATURE).getCode());
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            // For any other reminder type the update is sent with a null
                            // fixRemindType.
                            updateRemindType(null);
                        }

                    }
                })
                .createTitleView();
        return titleView;
    }

    /**
     * Kept as a field so onDestroyView can remove the same instance that onRestComplete posted.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    /**
     * Builds the command from the panel's fields: the organization as owner, the reminder's id and
     * identifier, the latest selected type, the scope code (null for non-repeated reminders) and
     * the target user. The REST callbacks go to this panel.
     */
    private void updateRemindType(Byte fixRemindType) {
        UpdateRemindTypeCommand command = new UpdateRemindTypeCommand();
        command.setOwnerId(organizationId);
        command.setRemindId(remindId);
        command.setRemindIdentifier(remindIdentifier);
        command.setRemainTypeId(selectedTypeId);
        command.setFixRemindType(fixRemindType);
        command.setRemindUserId(targetUserId);
        RestRequestBase request = new UpdateRemindNoticeTypeRequest(getContext(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
