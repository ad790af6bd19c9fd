/*
 * May offer to switch the user's current community to a nearby one, using a non-cancelable dialog.
 * It registers on the default EventBus and listens for the nearby-community tip. The tip, onResume
 * and setUserVisibleHint each call loadDisplayName only when the fragment is both resumed and
 * visible and the nearby community's id differs from the current one. loadDisplayName adds further
 * gates: a global search flag, a namespace check, a stored opt-out and a two-hour gap between
 * dialogs. A checkbox in the dialog sets whether later prompts may appear.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.standardlaunchpad.LaunchPadMMKV;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.services.FindNearbyCommunityService;
import com.taltevo.rest.community.CommunityInfoDTO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseLaunchpadFragment extends BaseFragment {

    protected String launchpadKey;

    /**
     * The two flags are kept apart because either callback can come first, and the prompt needs
     * both to be true.
     */
    private boolean resumed;
    private boolean userVisible;

    private void loadDisplayName() {
        if (!CommunityHelper.autoSearchNearestCommunityFlag) {
            //关闭搜索功能
            return;
        }

        if (NamespaceHelper.isZhiHuiRongJiang()) {
            //不弹窗
            return;
        }

        if (!LaunchPadMMKV.isNearbyCommunityDailogEnable()) {
            return;
        }

        final CommunityInfoDTO community = CommunityHelper.nearbyCommunity;

        // The community comes from a shared static field; a null entry or id leaves nothing to
        // offer.
        if (community == null || community.getId() == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // 120 * 60 * 1000 ms is two hours; e.g. if the last dialog appeared 90 minutes ago, the
        // method returns without showing one.
        if (currentTime - LaunchPadMMKV.getNearbyCommunityDialogShowTime() < 120 * 60 * 1000) {
            return;
        }
        // The time is saved and the static community cleared before showing, so later triggers
        // from the event, onResume or the visibility hint can't open a second dialog; the final
        // local copy keeps the id for the button handler.
        LaunchPadMMKV.saveNearbyCommunityDailogShowTime(currentTime);
        CommunityHelper.nearbyCommunity = null;

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_switch_nearby_community, null);

        TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
        tvMessage.setText(getString(R.string.launchpad_switch_to_nearest_address, TextUtils.isEmpty(community.getAliasName()) ? community.getName() : community.getAliasName()));

        // A TextView stands in for a checkbox, using its selected state as the checked flag; each
        // tap toggles it, and it starts unselected.
        final TextView checkBox = (TextView) contentView.findViewById(R.id.check_box);
        checkBox.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
        checkBox.setSelected(false);

        new AlertDialog.Builder(getContext())
                .setView(contentView)
                .setCancelable(false)
                .setPositiveButton(R.string.switch_to, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommunityHelper.setCurrentAndUpdateAddress(getContext(), community.getId());
                        // Both buttons store the inverse of the checkbox, so checking it turns
                        // later dialogs off and leaving it clear keeps them on.
                        LaunchPadMMKV.setNearbyCommunityDialogEnable(!checkBox.isSelected());
                    }
                })
                .setNegativeButton(R.string.no_switch_to, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LaunchPadMMKV.setNearbyCommunityDialogEnable(!checkBox.isSelected());
                    }
                })
                .create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is destroyed, tip events no longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNearbyCommunityTip(FindNearbyCommunityService.Tip tip) {
        // The tip arrives on the main thread and is dropped if the fragment is detached, its
        // activity is finishing, or it is not both resumed and visible.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || !resumed || !userVisible) {
            return;
        }

        if (CommunityHelper.nearbyCommunity != null && CommunityHelper.nearbyCommunity.getId() != null && !CommunityHelper.nearbyCommunity.getId().equals(CommunityHelper.getCommunityId())) {
            loadDisplayName();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (userVisible) {
            if (CommunityHelper.nearbyCommunity != null && CommunityHelper.nearbyCommunity.getId() != null && !CommunityHelper.nearbyCommunity.getId().equals(CommunityHelper.getCommunityId())) {
                loadDisplayName();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        if (resumed) {
            if (isVisibleToUser) {
                if (CommunityHelper.nearbyCommunity != null && CommunityHelper.nearbyCommunity.getId() != null && !CommunityHelper.nearbyCommunity.getId().equals(CommunityHelper.getCommunityId())) {
                    loadDisplayName();
                }
            }
        }
    }
}
