/*
 * Shows the personal account page, built from server-provided settings in three sections: nickname
 * info, block list and grouped list. onViewCreated reads the arguments and locally cached
 * settings, finds the views, then registers a user-cache observer and sends two requests. Their
 * replies come back through the RestCallback methods by id: 1 for settings, 2 for the user's
 * treasure data. bindSettings creates each section view once and updates it from settingsResponse,
 * and a user-cache change discards the views and rebuilds them. Treasure results are posted on
 * EventBus as GetUserTreasureEvent rather than bound directly.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.main.DrawerLayoutChildViewClickEvent;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.BounceTouchListener;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.account.AccountPreferences;
import com.taltevo.android.user.account.GetUserTreasureEvent;
import com.taltevo.android.user.account.config.AccountConfigType;
import com.taltevo.android.user.account.rest.GetUserTreasureNewRequest;
import com.taltevo.android.user.account.rest.ListActivePersonalCenterSettingsRequest;
import com.taltevo.android.user.account.view.AccountBlockListView;
import com.taltevo.android.user.account.view.AccountGroupListView;
import com.taltevo.android.user.account.view.AccountNickInfoView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.personal_center.ListActivePersonalCenterSettingsCommand;
import com.taltevo.rest.personal_center.ListActivePersonalCenterSettingsResponse;
import com.taltevo.rest.personal_center.ListActivePersonalCenterSettingsRestResponse;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;
import com.taltevo.rest.user.GetUserTreasureNewResponse;
import com.taltevo.rest.user.GetUserTreasureNewRestResponse;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class AccountFragment extends BaseFragment implements ChangeNotifier.ContentListener, RestCallback {

    /**
     * True only when nested in a parent fragment inside MainActivity; then no title is set and the
     * page index is looked up instead.
     */
    private boolean fromMainActivity = false;
    /**
     * Position of this fragment in the main fragment's pages, passed to each section view; stays
     * -1 when it is not found or the page is not shown from MainActivity.
     */
    private int mainFragmentIndex = -1;

    //fragment 自己处理公用右边标题的点击
    private boolean backRightEnabled = false; //标题右边按钮控制
    /**
     * 0 means no drawer; the right button click then posts nothing.
     */
    private int drawerLayoutId = 0;

    private RelativeLayout contentLayout;

    private Button backRightButton;
    private View topContainer;
    private FrameLayout nickInfoContainer;
    private FrameLayout blockListContainer;
    private FrameLayout groupListContainer;

    private AccountNickInfoView nickInfoView;
    private ChangeNotifier contentNotifier;
    private AccountBlockListView blockListView;
    private AccountGroupListView groupListView;

    /**
     * Seeded from local preferences in parseArgument and replaced by each settings reply. Null
     * means nothing has been bound yet, which is what makes loadData show the loading overlay.
     */
    private ListActivePersonalCenterSettingsResponse settingsResponse;

    /**
     * Kept so that a new treasure request is skipped while this one is still RUNNING.
     */
    private GetUserTreasureNewRequest treasureRequest;
    /**
     * Last treasure result, posted again after settings arrive so that the views built by
     * bindSettings receive it.
     */
    private GetUserTreasureNewResponse treasureResponse;

    /**
     * Created only when no cached settings exist; it is null otherwise, so every progress call
     * checks it.
     */
    private UiProgress uiProgress;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * 标题右边按钮监听
     */
    private MildClickListener backRightClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Posts only for the right button, and only when a drawer id was passed in the
            // arguments.
            if (v.getId() == R.id.btn_back_right && drawerLayoutId != 0) {
                //主页标签侧滑
                EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(drawerLayoutId, null));
            }
        }
    };


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Applies the dark status bar font as soon as the fragment is attached.
        updateStatusBar();
    }

    /**
     * Requests the active personal-center settings for the app namespace; the reply is handled in
     * onRestComplete under id 1. On the first load uiProgress is still null here, so loadData
     * shows the overlay itself.
     */
    private void loadDisplayName() {
        if (uiProgress != null) {
            uiProgress.loading();
        }

        ListActivePersonalCenterSettingsCommand command = new ListActivePersonalCenterSettingsCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        ListActivePersonalCenterSettingsRequest request = new ListActivePersonalCenterSettingsRequest(getContext(), command);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }


    /**
     * 默认数据
     * @return
     */
    private List<PersonalCenterSettingDTO> buildDefaultSettings(){
        // Fallback list used when the server returns no list entries: application and
        // authentication info in group 0, settings in group 1, each marked showable.
        List<PersonalCenterSettingDTO> dtos = new ArrayList<>();

        PersonalCenterSettingDTO applicationDTO = new PersonalCenterSettingDTO();
        applicationDTO.setName(ModuleApplication.getContext().getString(R.string.account_service_application));
        applicationDTO.setType((int) AccountConfigType.MY_APPLY.getCode().byteValue());
        applicationDTO.setGroupType((byte)0);
        applicationDTO.setShowable((byte)1);

        PersonalCenterSettingDTO authDTO = new PersonalCenterSettingDTO();
        authDTO.setName(ModuleApplication.getContext().getString(R.string.account_auth_info));
        authDTO.setType((int) AccountConfigType.MY_ADDRESS.getCode().byteValue());
        authDTO.setGroupType((byte)0);
        authDTO.setShowable((byte)1);

        PersonalCenterSettingDTO settingDTO = new PersonalCenterSettingDTO();
        settingDTO.setName(ModuleApplication.getContext().getString(R.string.account_setting));
        settingDTO.setType((int) AccountConfigType.SETTING.getCode().byteValue());
        settingDTO.setGroupType((byte)1);
        settingDTO.setShowable((byte)1);

        dtos.add(applicationDTO);
        dtos.add(authDTO);
        dtos.add(settingDTO);
        return dtos;
    }


    /**
     * Only the list entries are filled; the basic and block lists are left unset.
     */
    private ListActivePersonalCenterSettingsResponse buildDefaultResponse(){
        ListActivePersonalCenterSettingsResponse settingsResponse = new ListActivePersonalCenterSettingsResponse();
        settingsResponse.setListDtos(buildDefaultSettings());
        return settingsResponse;
    }

    private void requestTreasure() {
        // Skipped while logged out, and while an earlier treasure request is still running, so
        // repeated visibility changes do not stack requests.
        if (!LogonHelper.isLoggedIn()) {
            return;
        }

        if (null != treasureRequest &&
                RestRequestBase.RestState.RUNNING == treasureRequest.getRestState()) {
            return;
        }

        treasureRequest = new GetUserTreasureNewRequest(getContext());
        treasureRequest.setRestCallback(this);
        treasureRequest.setId(2);
        executeRequest(treasureRequest.call());
    }

    private void loadData() {
        // Registered on each view creation and unregistered in onDestroyView; its callback is
        // onContentDirty for the user URI.
        contentNotifier = new ChangeNotifier(getActivity(), new Uri[]{
                CacheProvider.CacheUri.CONTENT_USER_URI,
        }, this).register();

        requestTreasure();

        // Settings are always fetched again, even when cached ones exist; the cached ones are
        // bound right away below and replaced when the reply arrives.
        loadDisplayName();

        if (settingsResponse == null) {
            // With nothing cached, an overlay covers the scroll view, and its empty, error and
            // blocked-network retries all send the settings request again.
            uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
                @Override
                public void todoAfterEmpty() {
                    loadDisplayName();
                }

                @Override
                public void todoAfterError() {
                    loadDisplayName();
                }

                @Override
                public void todoAfterNetworkBlocked() {
                    loadDisplayName();
                }
            });
            uiProgress.attach((FrameLayout) findViewByRes(R.id.root), findViewByRes(R.id.scrollView));
            uiProgress.loading();
        } else {
            bindSettings();
        }

    }



    private void initViews() {
        if (fromMainActivity) {
            if (getActivity() instanceof MainActivity) {
                StandardMainFragment standardMainFragment = ((MainActivity) getActivity()).getMainFragment();
                if (standardMainFragment != null) {
                    mainFragmentIndex = standardMainFragment.getFragmentIndex(this);
                }
            }
        } else {
            setTitle(R.string.combo_account);
        }

        backRightButton = (Button) findViewByRes(R.id.btn_back_right);
        backRightButton.setOnClickListener(backRightClickListener);
        backRightButton.setVisibility(backRightEnabled ? View.VISIBLE : View.GONE);
        // On KitKat and above, the button's top margin grows by the status bar height so the
        // button sits below the status bar; the layout freshly inflated in onCreateView makes this
        // run once per view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4 以上 适配沉浸式状态栏
            if (getView() != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backRightButton.getLayoutParams();
                params.topMargin += DensityUtils.getStatusBarHeight(getActivity());
                backRightButton.setLayoutParams(params);
            }
        }

        contentLayout = (RelativeLayout) findViewByRes(R.id.layout_content);
        nickInfoContainer = (FrameLayout) findViewByRes(R.id.layout_nick_info_container);
        blockListContainer = (FrameLayout) findViewByRes(R.id.layout_block_list_container);
        groupListContainer = (FrameLayout) findViewByRes(R.id.layout_group_list_container);
        topContainer = findViewByRes(R.id.layout_top_container);
        ScrollView scrollView = (ScrollView) findViewByRes(R.id.scrollView);
        BounceTouchListener bounceTouchListener = new BounceTouchListener(scrollView);
        bounceTouchListener.setMaxAbsTranslation(DensityUtils.dp2px(getContext(), 45));
        scrollView.setOnTouchListener(bounceTouchListener);
    }

    //绑定数据
    private void bindSettings(){
        // Replies may arrive after the fragment is detached, so binding is skipped when it is not
        // added, has no context, or has no settings yet.
        if (settingsResponse==null|| !isAdded() || getContext() == null){
            return;
        }

        List<PersonalCenterSettingDTO> listBasicDTOs = settingsResponse.getBasicDtos();
        List<PersonalCenterSettingDTO> listBlockDTOs = settingsResponse.getBlockDtos();
        List<PersonalCenterSettingDTO> listListDTOs = settingsResponse.getListDtos();

        //构建默认数据。
        if (CollectionUtils.isEmpty(listListDTOs)){
            listListDTOs = buildDefaultSettings();
        }


        // Each section view is created and added to its container once, then only updated;
        // onContentDirty sets them to null to force a rebuild.
        if (nickInfoView == null) {
            nickInfoView = new AccountNickInfoView(getActivity(), contentLayout, fromMainActivity, mainFragmentIndex, drawerLayoutId);
            nickInfoContainer.addView(nickInfoView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        nickInfoView.update(listBasicDTOs);

        if (blockListView == null) {
            blockListView = new AccountBlockListView(getActivity(), contentLayout, fromMainActivity, mainFragmentIndex, drawerLayoutId);
            blockListContainer.addView(blockListView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        blockListView.update(listBlockDTOs);

        //顶部区域：显示块列表时去掉边距，否则加底部边距
        if (topContainer == null) {
            topContainer = findViewByRes(R.id.layout_top_container);
        }
        // isShow is read after update so it reflects the new block data: with blocks shown the top
        // area has no padding, otherwise a 14dp bottom padding separates it.
        if (blockListView.isShow()) {
            blockListContainer.setVisibility(View.VISIBLE);
            if (topContainer != null) {
                topContainer.setPadding(0, 0, 0, 0);
            }
        } else {
            blockListContainer.setVisibility(View.GONE);
            if (topContainer != null) {
                topContainer.setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 14));
            }
        }

        if (groupListView == null) {
            groupListView = new AccountGroupListView(getActivity(), contentLayout, fromMainActivity, mainFragmentIndex, drawerLayoutId);
            groupListContainer.addView(groupListView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        groupListView.update(listListDTOs);
    }

    private void updateStatusBar() {
        // Skipped when detached or finishing, since the status bar is configured on the activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ImmersionBar.with(getActivity()).statusBarDarkFont(true).supportActionBar(true).init();
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // notify the ui to refresh.
        if (!isAdded()) {
            return;
        }


        // Only a user-cache change triggers a rebuild. The containers are emptied without a layout
        // pass, the views are dropped and recreated by bindSettings, and the treasure data is
        // fetched again for the possibly changed user.
        if (CacheProvider.CacheUri.CONTENT_USER_URI.equals(uri)) {
            nickInfoContainer.removeAllViewsInLayout();
            blockListContainer.removeAllViewsInLayout();
            groupListContainer.removeAllViewsInLayout();
            nickInfoView = null;
            blockListView = null;
            groupListView = null;
            bindSettings();

            requestTreasure();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: parseArgument sets the flags that initViews reads, and initViews finds
        // the containers that loadData may bind into at once when settings are cached.
        parseArgument();
        initViews();
        loadData();
    }

    private void parseArgument() {
        if (getParentFragment() != null && getActivity() instanceof MainActivity) {
            fromMainActivity = true;
        }

        Bundle args = getArguments();
        if (args != null) {
            backRightEnabled = args.getBoolean("back_right_enable", false);
            drawerLayoutId = args.getInt("drawerlayout_id", 0);
        }

        //加载本地数据。
        settingsResponse = AccountPreferences.getAccountConfig();

    }

    @Override
    public void onDestroyView() {
        // Paired with the register call in loadData, so each view lifetime holds one observer.
        if (contentNotifier != null) {
            contentNotifier.unregister();
            contentNotifier = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The id set on each request selects the reply type to cast to; unknown ids are ignored.
        if (request != null && response != null) {
            switch (request.getId()) {
                case 1: {
                    settingsResponse = ((ListActivePersonalCenterSettingsRestResponse) response).getResponse();
                    // A null body falls back to the defaults, so the page still shows its basic
                    // entries.
                    if (settingsResponse==null){
                        settingsResponse = buildDefaultResponse();
                    }
                    if (uiProgress != null) {
                        uiProgress.loadingSuccess();
                    }
                    bindSettings();
                    //更新获取到的数据
                    if (treasureResponse != null) {
                        EventBus.getDefault().post(new GetUserTreasureEvent(treasureResponse));
                    }
                }
                break;
                case 2: {
                    treasureResponse = ((GetUserTreasureNewRestResponse) response).getResponse();
                    if (treasureResponse != null) {
                        EventBus.getDefault().post(new GetUserTreasureEvent(treasureResponse));
                    }
                }
                break;
                default:
                    break;
            }

        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only settings failures are handled: the overlay is dismissed as if loaded, cached
        // settings are kept, and defaults are bound only when nothing was cached. Treasure
        // failures leave the previous result in place.
        switch (request.getId()){
            case 1:
                if (uiProgress != null) {
                    uiProgress.loadingSuccess();
                }
                if (settingsResponse == null) {
                    //设置默认数据。
                    settingsResponse = buildDefaultResponse();
                    bindSettings();
                }
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A settings request that quits gets the same fallback as a failed one; other states and
        // request ids do nothing here.
        switch (state) {
            case QUIT:
                switch (request.getId()) {
                    case 1:
                        if (uiProgress != null) {
                            uiProgress.loadingSuccess();
                        }
                        if (settingsResponse == null) {
                            //设置默认数据。
                            settingsResponse = buildDefaultResponse();
                            bindSettings();
                        }
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateStatusBar();
        // Becoming visible fetches the treasure data again, subject to the login and running
        // checks, and resets a current launchpad type of 3 to 2.
        if (isVisibleToUser) {
            requestTreasure();
            if (ContextHelper.getCurrentLaunchpadType() == 3) {
                ContextHelper.setCurrentLaunchpadType(2);
            }
        }
    }
}
