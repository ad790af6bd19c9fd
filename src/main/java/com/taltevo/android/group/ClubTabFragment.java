/*
 * Shows the club tab for one club type, guild or normal, chosen from the fragment arguments in
 * onCreate. On view creation it requests group parameters as request 106. When that completes and
 * the user is logged in, it requests the user's public groups as request 100. Flags and joined
 * counts are stored in ClubHelper, keyed by club type. Logged-out users get AllClubFragment at
 * once, while logged-in users see a loading UiProgress until EventBus events swap in the child
 * list or end loading; the EventBus registration lasts from onCreate to onDestroy.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.group.event.ClubLaunchpadShowEvent;
import com.taltevo.android.group.event.UpdateLoadingStateEvent;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.group.GetGroupParametersRequest;
import com.taltevo.android.rest.group.ListPublicGroupsRequest;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GetGroupParametersCommand;
import com.taltevo.rest.group.GetGroupParametersRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupParametersResponse;
import com.taltevo.rest.group.ListPublicGroupCommand;
import com.taltevo.rest.group.ListPublicGroupsRestResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(value = {"group/index"}, intParams = {"isGuild"}, stringParams = {"displayName"}, booleanParams = {"key_index"})
public class ClubTabFragment extends BaseFragment implements RestCallback, UiProgress.Callback {

    private UiProgress progress;
    private String displayName5;
    private ClubType clubType;
    // Tracks which child list is shown: 0 for none chosen yet, 1 for the all-clubs list, 2 for the
    // joined-clubs list, so that repeated events do not replace the same child again.
    private int contentState;
    // When true, the view gets status-bar top padding and the value is passed on to each child
    // list fragment.
    public boolean mIndex = false;

    @Router(value = {"group/index"}, intParams = {"isGuild"}, stringParams = {"displayName"})
    public static void actionActivity(Context context, Bundle bundle) {
        // Launching through this route always forces key_index to false, overriding any value the
        // caller put in the bundle.
        bundle.putBoolean("key_index", false);
        FragmentLaunch.launch(context, ClubTabFragment.class.getName(), bundle);
    }

    // Id 100 is what routes the response to the group-list branch of onRestComplete.
    private void loadPublicGroups(Long userId) {
        ListPublicGroupCommand cmd = new ListPublicGroupCommand();
        cmd.setUserId(userId);
        cmd.setClubType(clubType.getCode());
        ListPublicGroupsRequest request = new ListPublicGroupsRequest(ModuleApplication.getContext(), cmd);
        request.setId(100);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private void loadDisplayName() {
        // clubType is only assigned here, and every request reads clubType.getCode(), so the
        // fragment needs arguments before its view is created; newInstance always supplies them.
        if (getArguments() != null){
            mIndex = getArguments().getBoolean("key_index", false);
            // Falls back to the combo_club string resource when no display name is given.
            displayName5 = getArguments().getString("displayName", getString(R.string.combo_club));
            int isGuild = getArguments().getInt("isGuild", 0);
            // Only isGuild == 1 selects GUILD; 0, a missing key or any other value such as 2 gives
            // NORMAL.
            clubType = isGuild == 1 ? ClubType.GUILD : ClubType.NORMAL;
            ClubHelper.setTilt(clubType, displayName5);
        }
    }

    private void init() {
        // Clears whatever the content container held, for example an earlier child list, and puts
        // a UiProgress there in its loading state; this runs on the logged-in path and again after
        // a logon event.
        FrameLayout vg = (FrameLayout) findViewByRes(R.id.content);
        vg.removeAllViewsInLayout();
        progress = new UiProgress(getContext(), this);
        progress.attach(vg, null);
        progress.loading();
    }

    public static Bundle newBundle(boolean index, int isGuild, String displayName) {
        Bundle args = new Bundle();
        args.putBoolean("key_index", index);
        args.putString("displayName", displayName);
        args.putInt("isGuild", isGuild);
        return args;
    }

    public static Fragment newInstance(boolean index, int isGuild, String displayName) {
        Fragment fragment = new ClubTabFragment();
        fragment.setArguments(newBundle(index, isGuild, displayName));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps EventBus from rejecting a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setTitle("");
        loadDisplayName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_tab, container, false);
        // On API 19 and above, the index-tab variant is pushed below the status bar by its
        // measured height.
        if (mIndex && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClubLaunchpadShowEvent clubLaunchpadShowEvent) {
        // Matching on clubType lets a guild tab and a normal tab ignore each other's events, and
        // nothing changes while the host is finishing.
        if (clubLaunchpadShowEvent != null && clubLaunchpadShowEvent.getType() == clubType && !isHostFinishing()) {
            boolean isEmpty = clubLaunchpadShowEvent.isEmpty();
            // 1: all clubs list shown, 2: joined clubs shown
            int state = isEmpty ? 1 : 2;
            // For example, two empty events in a row: the first sets state 1 and swaps in
            // AllClubFragment, and the second returns here with no transaction.
            if (state == contentState){
                return;
            }
            contentState = state;

            // commitAllowingStateLoss lets the swap happen even after the host has saved its
            // state, accepting that this change may be lost on restore.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, isEmpty ? AllClubFragment.newInstance(mIndex, clubType.getCode()) : ClubFragment.newInstance(mIndex, clubType.getCode()))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The ids are the ones set in loadPublicGroups (100) and loadGroupParameters (106); any
        // other id falls through, and false is returned in every case.
        switch (request.getId()) {
            case 100: {
                ListPublicGroupsRestResponse listPublicGroupsRestResponse = (ListPublicGroupsRestResponse) response;
                // A missing response or a missing list is recorded as zero joined groups, so the
                // count is always written for this club type.
                if (null == listPublicGroupsRestResponse) {
                    ClubHelper.setJoinedCount(clubType, 0);
                    break;
                }
                if (null == listPublicGroupsRestResponse.getResponse()){
                    ClubHelper.setJoinedCount(clubType, 0);
                    break;
                }
                List<GroupDTO> groupDTOs = listPublicGroupsRestResponse.getResponse();
                ClubHelper.setJoinedCount(clubType, groupDTOs.size());
                break;
            }

            case 106: {
                // The group list is requested only after the parameters call returns, so the
                // parameter flags are fetched before any joined count.
                if (LogonHelper.isLoggedIn()){
                    loadPublicGroups(UserInfoCache.getUid());
                }
                GroupParametersResponse groupParametersResponse = ((GetGroupParametersRestResponse) response).getResponse();
                if (null != groupParametersResponse) {
                    // Each flag is true only when its code is non-null and equals the TRUE code,
                    // so a null code stores false. When the whole parameters response is null, no
                    // flag is written.
                    ClubHelper.setCreateFlag(clubType,groupParametersResponse.getCreateFlag() != null && TrueOrFalseFlag.TRUE.getCode().equals(groupParametersResponse.getCreateFlag()));
                    ClubHelper.setMemberPostFlag(clubType, groupParametersResponse.getMemberPostFlag() != null && TrueOrFalseFlag.TRUE.getCode().equals(groupParametersResponse.getMemberPostFlag()));
                    ClubHelper.setAdminBroadcastFlag(clubType, groupParametersResponse.getAdminBroadcastFlag() != null && TrueOrFalseFlag.TRUE.getCode().equals(groupParametersResponse.getAdminBroadcastFlag()));
                    ClubHelper.setCreateVerifyFlag(clubType, groupParametersResponse.getVerifyFlag() != null && TrueOrFalseFlag.TRUE.getCode().equals(groupParametersResponse.getVerifyFlag()));
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // progress is null on the logged-out path, where init never runs, so the error view only
        // appears for logged-in users.
        if (progress != null) {
            progress.apiError();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parameters are fetched on every view creation, whether or not the user is logged in.
        loadGroupParameters(TaltevoApp.getBaseConfig().getNamespace());
        if (!LogonHelper.isLoggedIn()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, AllClubFragment.newInstance(mIndex, clubType.getCode()))
                    .commitAllowingStateLoss();
        } else {
            init();
        }
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
        // Retrying after an error restarts the whole chain, because a successful parameters call
        // reloads the group list for a logged-in user.
        loadGroupParameters(TaltevoApp.getBaseConfig().getNamespace());
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadGroupParameters(TaltevoApp.getBaseConfig().getNamespace());
    }

    private void loadGroupParameters(Integer namespaceId) {
        GetGroupParametersCommand request = new GetGroupParametersCommand();
        request.setNamespaceId(namespaceId);
        request.setClubType(clubType.getCode());
        GetGroupParametersRequest getGroupParametersRequest = new GetGroupParametersRequest(getContext(), request);
        getGroupParametersRequest.setId(106);
        getGroupParametersRequest.setRestCallback(this);
        RestRequestManager.addRequest(getGroupParametersRequest.call(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateLoadingStateEvent event) {
        if (event != null && event.getType() == clubType) {
            // Ends the loading view once an event for this club type arrives.
            progress.loadingSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogonEvent logonEvent) {
        if (null == logonEvent) {
            return;
        }
        // Only state 3 is handled here; every other logon state is ignored.
        if (3 == logonEvent.state) {
            if (null == getActivity() || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // Resetting to 0 makes the next launchpad event always replace the child, since
            // neither 1 nor 2 equals 0.
            contentState = 0;
            init();
        }
    }
}
