/*
 * Full-screen panel that changes the tag of one remind. It reads the remind and target details
 * from its arguments, embeds a RemindTagSettingFragment and learns the picked tag through that
 * fragment's Callback, moving the done button out of its initial state once the pick differs. Done
 * sends UpdateRemindTagRequest; for repeated reminds an ActionPanelDialog first asks how far the
 * change reaches, and that choice becomes the fix type. The button state and a running overlay
 * follow the request; success shows a tip and closes the panel after 1.5 s, failure shows a tip
 * and restores the button.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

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
import com.taltevo.android.vendor.modual.remind.request.UpdateRemindTagRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.UpdateRemindTagRestResponse;
import com.taltevo.rest.remind.command.UpdateRemindTagCommand;
import com.taltevo.rest.remind.constants.FixRemindType;
import com.taltevo.rest.remind.constants.RemindDataType;

import java.util.ArrayList;
import java.util.List;

public class RemindTagSettingPanelFragment extends BasePanelFullFragment implements RestCallback {

    private RemindTagSettingFragment settingFragment;
    private SubmitMaterialButton doneButton;
    private View runningHolder;

    private Long targetUserId;
    /**
     * Compared with each new pick to decide whether the done button changes state; it is also the
     * tag id sent in the update.
     */
    private Long selectedTypeId = 0L;
    private Long orgId = WorkbenchHelper.getOrgId();
    private Long remindId;
    private String remindIdentifier;
    private Byte remindDataType;
    /**
     * Chooses both the label of the second dialog option and whether it maps to FixRemindType.ALL
     * or FEATURE.
     */
    boolean sharingFlag;

    /**
     * Posted on doneButton after a successful save and removed in onDestroyView, so it cannot
     * close the dialog once the view is gone.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    /**
     * Uses the same keys as RemindTagSettingFragment.newBundle, plus "remindDataType" and
     * "isSharingFlag"; nulls are omitted so that onCreate's defaults apply. The builder carries
     * this class name together with the bundle.
     */
    public static Builder newBuilder(Long orgId, Long selectedId, Long remindId, String remindIdentifier, Long targetUserId, Byte remindDataType, boolean sharingFlag) {
        Bundle bundle = new Bundle();
        if (targetUserId != null) {
            bundle.putLong("targetUserId", targetUserId);
        }
        if (orgId != null) {
            bundle.putLong("organizationId", orgId);
        }
        if (selectedId != null) {
            bundle.putLong("selectedTypeId", selectedId);
        }
        if (remindId != null) {
            bundle.putLong("remindId", remindId);
        }
        if (remindIdentifier != null) {
            bundle.putString("remindIdentifier", remindIdentifier);
        }
        if (remindDataType != null) {
            bundle.putByte("remindDataType", remindDataType);
        }
        bundle.putBoolean("isSharingFlag", sharingFlag);

        Builder builder = new Builder();
        builder.setPanelArguments(bundle);
        builder.setPanelClassName(RemindTagSettingPanelFragment.class.getName());
        return builder;
    }

    @Override
    protected PanelTitleView createTitleView() {
        // The done button starts in state 0, and only a changed pick in initViews moves it to 1.
        View titleViewRight = LayoutInflater.from(getContext()).inflate(R.layout.menu_remind_create_done, null);
        doneButton = titleViewRight.findViewById(R.id.btn_done);
        doneButton.updateState(0);

        return new PanelTitleView.Builder(getActivity()).setTitle(getString(R.string.remind_modify_category))
                .setNavigatorType(1)
                .addMenuItem(titleViewRight, new MildClickListener() {
                    @Override
                    public void onMildClick(View view) {
                        // Only repeated reminds ask about the scope of the change; any other type
                        // sends the update directly with a null fix type.
                        if (RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(remindDataType)) {
                            List<ActionPanelDialog.Item> listTypeItems = new ArrayList<>();
                            listTypeItems.add(ActionPanelDialog.createListTypeItem(1, getString(R.string.remind_modify_current_only), null, null, 0));
                            listTypeItems.add(ActionPanelDialog.createListTypeItem(2, getString(sharingFlag ? R.string.remind_modify_all :  R.string.remind_modify_feature), null, null, 0));

                            ActionPanelDialog.Builder builder = new ActionPanelDialog.Builder(getActivity())
                                    .setListTypeItems(listTypeItems)
                                    .setTitle(getString(R.string.remind_repeat_remind_tip))
                                    .setItemClickListener(new OnActionPanelItemClickListener() {
                                        @Override
                                        protected void onItemSelected(ActionPanelDialog.Item item) {
                                            // Item 1 maps to ONLY_TODAY. Item 2 maps to ALL when
                                            // sharingFlag is set, otherwise to FEATURE, matching
                                            // the label chosen above.
                                            long id = item.getId();
                                            if (id == 1) {
                                                updateRemindTag(FixRemindType.ONLY_TODAY.getCode());
                                            } else if (id == 2) {
                                                updateRemindTag((sharingFlag ? FixRemindType.ALL : FixRemindType.FEATURE).getCode());
                                            }
                                        }
                                    });
                            builder.show();
                        } else {
                            updateRemindTag(null);
                        }

                    }
                }).createTitleView();
    }

    /**
     * Sends the current selectedTypeId, which may be null if the child passed a null id. The
     * button is switched to state 2 here, before the request's RUNNING callback.
     */
    private void updateRemindTag(Byte fixRemindType) {
        doneButton.updateState(2);

        UpdateRemindTagCommand cmd = new UpdateRemindTagCommand();
        cmd.setOwnerId(orgId);
        cmd.setRemindId(remindId);
        cmd.setRemindIdentifier(remindIdentifier);
        cmd.setRemindTagId(selectedTypeId);
        cmd.setFixRemindType(fixRemindType);
        cmd.setRemindUserId(targetUserId);
        RestRequestBase request = new UpdateRemindTagRequest(getContext(),cmd);
        request.setRestCallback(RemindTagSettingPanelFragment.this);
        executeRequest(request.call());
    }

    @Override
    protected void onPanelShown() {

    }

    @Override
    protected void onPanelHidden() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remind_tag_setting_panel;
    }

    @Override
    protected void initViews() {
        // The child receives the same org, selection, remind and target values that onCreate read.
        // commitAllowingStateLoss avoids the exception that commit throws after the state has been
        // saved.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        settingFragment  = RemindTagSettingFragment.newInstance(orgId, selectedTypeId, remindId, remindIdentifier, targetUserId);
        transaction.replace(R.id.fragment_container, settingFragment,
                settingFragment.getClass().getName());
        transaction.commitAllowingStateLoss();

        // The child reads this callback only when an item is clicked, so setting it right after
        // the commit is early enough.
        settingFragment.setCallback(new RemindTagSettingFragment.Callback() {
            @Override
            public void onSelected(Long tagId) {
                // Example: starting at 5, picking 7 differs, so state 0 becomes 1; picking 5 again
                // changes nothing. Because only the 0 to 1 step is made, going back to the
                // original id leaves the button in state 1.
                Long before = selectedTypeId == null ? 0 : selectedTypeId;
                selectedTypeId = tagId;
                if(!before.equals(selectedTypeId)){
                    if(doneButton.getState() == 0){
                        doneButton.updateState(1);
                    }
                }
            }
        });

        runningHolder = findViewByRes(R.id.layout_running_holder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the target is the cached user. With arguments, missing keys give a
        // remind id of 0, a NORMAL_REMIND data type and a false sharing flag.
        targetUserId = UserInfoCache.getUid();
        Bundle arguments = getArguments();
        if (arguments != null) {
            targetUserId = arguments.getLong("targetUserId", targetUserId);
            orgId = arguments.getLong("organizationId", orgId);
            selectedTypeId = arguments.getLong("selectedTypeId", 0);
            remindId = arguments.getLong("remindId", 0);
            remindIdentifier = arguments.getString("remindIdentifier");
            remindDataType = arguments.getByte("remindDataType", RemindDataType.NORMAL_REMIND.getCode());
            sharingFlag = arguments.getBoolean("isSharingFlag", false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        doneButton.removeCallbacks(closeRunnable);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Only UpdateRemindTagRequest registers this fragment as its callback, which the cast
        // depends on; the response body itself is not used.
        UpdateRemindTagRestResponse res = (UpdateRemindTagRestResponse)response;
        res.getResponse();

        showTopTip(getString(R.string.toast_save_success));
        // The 1500 ms delay keeps the success tip visible before closeRunnable closes the dialog.
        doneButton.postDelayed(closeRunnable, 1500);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Puts the button back to state 1 and hides the overlay so the user can try the save
        // again.
        showTopTip(getString(R.string.toast_save_fail));
        doneButton.updateState(1);
        runningHolder.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING blocks input with the overlay and state 2; QUIT restores state 1 and hides the
        // overlay, whether or not the request succeeded.
        switch (state){
            case RUNNING:
                doneButton.updateState(2);
                runningHolder.setVisibility(View.VISIBLE);
                break;
            case QUIT:
                doneButton.updateState(1);
                runningHolder.setVisibility(View.GONE);
                break;
        }
    }
}
