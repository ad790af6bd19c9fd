/*
 * Runs the startup data chain while a loading spinner shows, with every request reporting back to
 * this fragment and dispatched by request id in onRestComplete. A logged-out user gets a default
 * community and then system info. A logged-in user first gets user info. Users with no nickname or
 * no real-name status are sent to other screens; the rest start two parallel requests, for all
 * communities and for user addresses, which meet in tryFinishInitialization. That picks the
 * current workbench address, address and community, sometimes through a switch screen or a
 * RongJiang auth request, and then asks for namespace detail and system info. Stored system info
 * with a usable index notifies MainActivity; any error, QUIT state or unusable result opens a
 * dialog offering retry, which runs init again, or logout.
 */
package com.taltevo.android.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.RongJiangUserInfoCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.events.license.LicenseExpireEvent;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.push.PushPreferences;
import com.taltevo.android.rest.community.FindDefaultCommunityRequest;
import com.taltevo.android.rest.community.ListAllCommunitiesRequest;
import com.taltevo.android.rest.namespace.GetNamespaceDetailRequest;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.rest.user.GetUserSystemInfoRequest;
import com.taltevo.android.rest.user.ListUserAddressRequest;
import com.taltevo.android.sdk.message.core.MessagePreference;
import com.taltevo.android.tools.UserInfoUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.custom.rongjiang.activity.RjRealNameAuthenticationActivity;
import com.taltevo.android.vendor.custom.rongjiang.rest.GetUserAuthInfoRequest;
import com.taltevo.android.vendor.custom.rongjiang.util.RongJiangUserInfoHelper;
import com.taltevo.android.vendor.custom.rongjiang.util.RongJiangUserInfoModel;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.StandardMainPagerAdapter;
import com.taltevo.android.vendor.main.model.AddressCategory;
import com.taltevo.android.vendor.modual.community.activity.CommunitySwitchActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.rest.community.FindDefaultCommunityRestResponse;
import com.taltevo.rest.community.ListAllCommunitiesResponse;
import com.taltevo.rest.community.ListAllCommunitiesRestResponse;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangGetUserAuthInfoCommand;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangUserAuthDTO;
import com.taltevo.rest.launchpadbase.LicenseNoticeStatus;
import com.taltevo.rest.namespace.GetNamespaceDetailCommand;
import com.taltevo.rest.user.GetUserInfoRestResponse;
import com.taltevo.rest.user.ListAddressUsersCommand;
import com.taltevo.rest.user.ListAddressUsersResponse;
import com.taltevo.rest.user.ListUserAddressRestResponse;
import com.taltevo.rest.user.SystemInfoCommand;
import com.taltevo.rest.user.SystemInfoResponse;
import com.taltevo.rest.user.SystemInfoRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataInitialFragment extends BaseFragment implements RestCallback {
    /**
     * Each request id must be distinct, because onRestComplete picks its branch by request.getId()
     * alone.
     */
    private static final int REQUEST_ID_GET_USER_INFO = 2;
    private static final int REQUEST_ID_GET_NAMESPACE_DETAIL = 3;
    private static final int REQUEST_ID_LIST_USER_ADDRESSES = 4;
    private static final int REQUEST_ID_LIST_ALL_COMMUNITY = 5;
    private static final int REQUEST_ID_FIND_DEFAULT_COMMUNITY = 6;
    private static final int REQUEST_ID_GET_USER_SYSTEM_INFO = 7;
    private static final int REQUEST_ID_GET_USER_AUTH_INFO = 8;

    /**
     * Request codes handed to the screens this fragment starts for a result.
     */
    private static final int REQUEST_CODE_LOGIN = 2000;
    private static final int REQUEST_CODE_SWITCH_COMMUNITY = 1001;

    private ProgressBar progressBar;

    /**
     * Set by the two parallel requests of onAccountInfoComplete; tryFinishInitialization continues
     * only when both are true. onAccountInfoComplete resets them before each run.
     */
    private boolean communitiesLoaded = false;
    private boolean addressesLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_launchpad_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = findViewByRes(R.id.progressbar);
        // init runs only after progressBar is found, because the success path ends in
        // hideProgressAndNotifyMain, which touches it.
        init();
    }

    /**
     * init is also re-run by the dialog's retry button and by a successful AuthChangedEvent, so
     * each branch starts the chain from its first request.
     */
    private void init() {
        // 未登录的时候
        if (!LogonHelper.isLoggedIn()) {
            // A logged-out user gets a default community instead of per-user data; its response
            // leads straight to system info.
            requestDefaultCommunity();
        } else {
            // A logged-in user starts from user info; its response decides whether the address and
            // community loading can begin.
            requestUserInfo();
        }
    }

    private void requestDefaultCommunity() {
        RestRequestBase request = new FindDefaultCommunityRequest(getActivity());
        request.setId(REQUEST_ID_FIND_DEFAULT_COMMUNITY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void requestUserInfo() {
        RestRequestBase request = new GetUserInfoRequest(getActivity());
        request.setId(REQUEST_ID_GET_USER_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * System info is the last request on every path; its command carries the device id, the
     * configured namespace and the push identifier.
     */
    private void requestSystemInfo() {
        SystemInfoCommand command = new SystemInfoCommand();
        command.setDeviceIdentifier(AppMMKV.getDeviceID(getContext()));
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setPusherIdentify(PushPreferences.getPushIdentify());
        RestRequestBase request = new GetUserSystemInfoRequest(getContext(), command);
        request.setId(REQUEST_ID_GET_USER_SYSTEM_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The namespace detail response body is never read; its arrival only triggers
     * requestSystemInfo.
     */
    private void requestNamespaceDetail() {
        GetNamespaceDetailCommand command = new GetNamespaceDetailCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        RestRequestBase request = new GetNamespaceDetailRequest(getActivity(), command);
        request.setId(REQUEST_ID_GET_NAMESPACE_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void requestAllCommunities() {
        RestRequestBase request = new ListAllCommunitiesRequest(getContext());
        request.setId(REQUEST_ID_LIST_ALL_COMMUNITY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Sent with an empty command, so the user's address list is asked for with no filter fields
     * set.
     */
    private void requestUserAddresses() {
        RestRequestBase request = new ListUserAddressRequest(getContext(), new ListAddressUsersCommand());
        request.setId(REQUEST_ID_LIST_USER_ADDRESSES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Reads the userInfo field, so it is only meaningful after the user info response has arrived.
     * It does nothing outside the ZhiHuiRongJiang namespace.
     */
    private void requestRongJiangAuthInfo() {
        if (!NamespaceHelper.isZhiHuiRongJiang()) {
            return;
        }
        // Both values stay empty unless the auth DTO exists and has a non-empty ID card number;
        // the phone number is taken only together with it.
        String identity = "";
        String phoneNumber = "";
        DingzhiRongjiangUserAuthDTO rongjiangUserAuthDTO = UserInfoUtils.getRongjiangUserAuthDTO(userInfo);
        if (rongjiangUserAuthDTO != null && !Utils.isEmpty(rongjiangUserAuthDTO.getIdCardNumber())) {
            identity = rongjiangUserAuthDTO.getIdCardNumber();
            phoneNumber = rongjiangUserAuthDTO.getPhoneNumber();
        }
        DingzhiRongjiangGetUserAuthInfoCommand command = new DingzhiRongjiangGetUserAuthInfoCommand();
        command.setIdNumber(identity);
        command.setPhoneNumber(phoneNumber);
        RestRequestBase request = new GetUserAuthInfoRequest(getContext(), command);
        request.setId(REQUEST_ID_GET_USER_AUTH_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only QUIT counts as failure here; every other state change is ignored.
        switch (restState) {
            case QUIT:
                showInitialFailedDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Any error from any request, at any step, ends in the same failure dialog.
        showInitialFailedDialog();
        return false;
    }

    /**
     * Null until the user info response arrives; later read by requestRongJiangAuthInfo.
     */
    private UserInfo userInfo;

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        switch (request.getId()) {
            case REQUEST_ID_FIND_DEFAULT_COMMUNITY:
                FindDefaultCommunityRestResponse restResponse = (FindDefaultCommunityRestResponse) result;
                CommunityInfoDTO defaultCommunity = restResponse.getResponse();
                // With no default community the chain stops at the failure dialog; otherwise it
                // becomes current before system info is requested.
                if (defaultCommunity == null) {
                    showInitialFailedDialog();
                } else {
                    CommunityHelper.setCurrent(CommunityHelper.wrap(defaultCommunity));
                    requestSystemInfo();
                }
                break;
            case REQUEST_ID_GET_USER_INFO:
                GetUserInfoRestResponse userInfoResponse = (GetUserInfoRestResponse) result;
                userInfo = userInfoResponse.getResponse();
                // A missing user or empty nickname sends the user to account completion, and the
                // chain pauses here.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getNickName())) {
                    AccountInfoCompleteActivity.request(getActivity(), REQUEST_CODE_LOGIN);
                    break;
                }

                // A real-name user starts the parallel loads; others go to the RongJiang or
                // standard real-name screen depending on the namespace.
                if (UserInfoUtils.isRealName(userInfo)) {
                    onAccountInfoComplete();
                } else {
                    if (NamespaceHelper.isZhiHuiRongJiang()) {
                        RjRealNameAuthenticationActivity.actionActivity(getActivity(), REQUEST_CODE_LOGIN, 1);
                    } else {
                        RealNameAuthenticationActivity.request(getActivity(), REQUEST_CODE_LOGIN, 1);
                    }
                }
                break;
            case REQUEST_ID_GET_USER_SYSTEM_INFO:
                SystemInfoRestResponse systemInfoRestResponse = (SystemInfoRestResponse) result;
                // A null body fails at once, before anything is stored.
                if (systemInfoRestResponse.getResponse() == null) {
                    showInitialFailedDialog();
                    break;
                }
                // Stored before any check below, so even a run that ends in the empty-index
                // failure leaves the system info, access points and content server saved, the last
                // under two separate keys.
                UserSystemInfoMMKV.saveUserSystemInfo(ModuleApplication.getContext(), systemInfoRestResponse.getResponse());
                MessagePreference.saveAccessPoints(ModuleApplication.getContext(), systemInfoRestResponse.getResponse().getAccessPoints());
                AppMMKV.mMMKV.encode("content_server", systemInfoRestResponse.getResponse().getContentServer());
                NetworkSdkPreferences.saveString(ModuleApplication.getContext(), "pref_key_content_server", systemInfoRestResponse.getResponse().getContentServer());

                SystemInfoResponse systemInfoResponse = systemInfoRestResponse.getResponse();
                // An expired license only posts LicenseExpireEvent with the expiry date; the chain
                // still continues below.
                if (systemInfoResponse != null && systemInfoResponse.getLicenseNoticeStatus() != null &&
                        systemInfoResponse.getLicenseNoticeStatus().byteValue() == LicenseNoticeStatus.EXPIRED.getCode()){
                    EventBus.getDefault().post(new LicenseExpireEvent(systemInfoResponse.getExpireDate()));
                }

                // Fails only when both counts are zero. Example: zero configured index entries but
                // one combo type still reaches hideProgressAndNotifyMain.
                if (StandardMainPagerAdapter.getConfigIndexCount(systemInfoRestResponse.getResponse()) <= 0 && MainFragmentPagerAdapter.getComboTypes().size() <= 0) {
                    ToastManager.show(getContext(), R.string.toast_empty_index);
                    showInitialFailedDialog();
                } else {
                    hideProgressAndNotifyMain();
                }
                break;
            case REQUEST_ID_GET_NAMESPACE_DETAIL:
                requestSystemInfo();
                break;
            case REQUEST_ID_LIST_ALL_COMMUNITY:
                // The flag is set even for a null result, so the join still completes;
                // allCommunitiesResponse then keeps whatever value it had before.
                communitiesLoaded = true;
                if(result != null) {
                    allCommunitiesResponse = ((ListAllCommunitiesRestResponse) result).getResponse();
                }
                tryFinishInitialization();
                break;
            case REQUEST_ID_LIST_USER_ADDRESSES:
                // The response is stored even if null; tryFinishInitialization checks it before
                // use.
                addressesLoaded = true;
                userAddressResponse = (ListUserAddressRestResponse) result;
                tryFinishInitialization();
                break;
            case REQUEST_ID_GET_USER_AUTH_INFO:
                handleRongJiangUserInfo();
                break;
        }
        // Returns true for every request id, including ids with no case above.
        return true;
    }

    /**
     * 记录所有的园区
     */
    private ListAllCommunitiesResponse allCommunitiesResponse;
    private ListUserAddressRestResponse userAddressResponse;
    /**
     * Join point of the two parallel requests: whichever response arrives first returns early, and
     * the second one carries on. Example: addresses arrive first, the flags are true/false, so it
     * returns; the communities response then sees both true and continues.
     */
    private synchronized void tryFinishInitialization() {
        if (!addressesLoaded || !communitiesLoaded) {
            return;
        }

        // The fresh address list replaces the cached one, then the response is dropped so a
        // repeated call cannot apply it twice.
        if (userAddressResponse != null) {
            ListAddressUsersResponse response = userAddressResponse.getResponse();
            if (response != null) {
                AddressCache.deleteOldThenInsertNew(getContext(), response.getDtos());
            }
            userAddressResponse = null;
        }

        // Standard app: keep the current workbench address if it is still valid, otherwise use the
        // first valid one, then continue only if the current community is valid.
        if (ContextHelper.isStandardApp()) {
            List<AddressModel> validAddresses = AddressCache.getSupportWorkBenchValidAddresses(getContext());
            if (validAddresses != null && validAddresses.size() > 0) {
                AddressModel addressModel = WorkbenchHelper.getCurrent();
                if (addressModel == null || !validAddresses.contains(addressModel)) {
                    WorkbenchHelper.setCurrent(validAddresses.get(0));
                }
            }
            if (CommunityHelper.isCurrentCommunityValid(getContext())) {
                requestNamespaceDetail();
            } else {
                selectCommunityOrSwitch();
            }
        } else {
            // In the ZhiHuiRongJiang namespace, address and community selection waits for the auth
            // info response in handleRongJiangUserInfo.
            if (NamespaceHelper.isZhiHuiRongJiang()) {
                requestRongJiangAuthInfo();
            } else {
                // Other apps choose the current address from the cache first, then ask the user to
                // pick a community when none results.
                loadDisplayName();
                if (AddressHelper.getCurrent() == null) {
                    selectCommunityOrSwitch();
                } else {
                    requestNamespaceDetail();
                }
            }
        }
    }

    /**
     * 数据初始化失败
     */
    private void showInitialFailedDialog() {
        // With no live activity there is nowhere to show the dialog, so nothing is shown and the
        // failure flag is not written.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The failure is recorded in MMKV under "initial_failed" before the dialog appears.
        AppMMKV.mMMKV.encode("initial_failed", true);
        // Exit and cancel (back press) both log off and close; retry re-runs init from its first
        // request.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.account_initial_failed)
                .setNegativeButton(R.string.button_exit_to_logon, (dialog, which) -> logOffAndFinish())
                .setPositiveButton(R.string.button_retry, (dialog, which) -> init())
                .setOnCancelListener(dialog -> logOffAndFinish())
                .create()
                .show();
    }

    /**
     * 注销然后关闭当前页面
     */
    private void logOffAndFinish() {
        // Logs off first, then closes the activity only if it is still alive.
        LogonHelper.offLine(ModuleApplication.getContext());

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * 隐藏加载框同时通知主页
     */
    private void hideProgressAndNotifyMain() {
        progressBar.setVisibility(View.GONE);
        // Only a MainActivity host is told that initialization is done; any other host just loses
        // the spinner.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onDataInitialDone();
        }
    }

    /**
     * 选择/切换 园区
     */
    private void selectCommunityOrSwitch() {
        // For one specific application id, the first non-null community from the stored list
        // becomes current without asking the user, and the chain goes on to namespace detail.
        if (TaltevoApp.getBaseConfig().getApplicationId().equals("com.taltevo.android.runchuang")){
            if (allCommunitiesResponse != null) {
                List<CommunityInfoDTO> communityInfoDTOS = allCommunitiesResponse.getDtos();
                if (communityInfoDTOS != null) {
                    for (CommunityInfoDTO communityInfoDTO: communityInfoDTOS) {
                        if (communityInfoDTO != null) {
                            CommunityHelper.setCurrent(CommunityHelper.wrap(communityInfoDTO));
                            requestNamespaceDetail();
                            return;
                        }
                    }
                }
            }
        }
        // Reached for other apps, or when no usable community was found above; the chosen
        // community comes back through REQUEST_CODE_SWITCH_COMMUNITY.
        CommunitySwitchActivity.actionActivityForResult(getActivity(), REQUEST_CODE_SWITCH_COMMUNITY);
    }

    /**
     * 融创处理用户信息
     */
    private void handleRongJiangUserInfo() {
        // Runs after the auth info response, whose body is not read; the choice is made from
        // cached RongJiang user info models.
        List<RongJiangUserInfoModel> models = RongJiangUserInfoCache.getAll(getContext());
        boolean has = false;
        // Address selection runs first so the current community id read next reflects it.
        loadDisplayName();
        Long communityId = CommunityHelper.getCommunityId();
        if(CollectionUtils.isNotEmpty(models)){
            // A model whose project id equals a non-null, non-zero current community wins.
            // Example: community 12 and models with projects 7 and 12 pick the second.
            if (communityId!=null&&communityId!=0){
                for (RongJiangUserInfoModel model : models) {
                    if (model.getProjectId().equals(communityId)) {
                        RongJiangUserInfoHelper.setCurrent(model);
                        has = true;
                        break;
                    }
                }
            }
            // Without a match the first model is used and its project becomes the current
            // community, e.g. community 0 with projects 7 and 12 gives 7.
            if (!has&&models.get(0)!=null) {
                RongJiangUserInfoHelper.setCurrent(models.get(0));
                CommunityHelper.setCurrent(models.get(0).getProjectId());
            }
        } else {
            // With no cached models, a non-null, non-zero ERongJiang community id becomes current
            // and the current model is cleared.
            if (RongJiangUserInfoHelper.getERongJiangCommunityId() != null && RongJiangUserInfoHelper.getERongJiangCommunityId() != 0) {
                CommunityHelper.setCurrent(RongJiangUserInfoHelper.getERongJiangCommunityId());
                RongJiangUserInfoHelper.setCurrent((RongJiangUserInfoModel) null);
            }
            
        }
        // Every branch ends in namespace detail, so the chain always continues from here.
        requestNamespaceDetail();
    }

    // 按当前园区选出当前地址，找不到时取第一个
    private void loadDisplayName(){


        // Same workbench rule as the standard path: keep a still-valid current address, otherwise
        // take the first valid one.
        List<AddressModel> validAddresses = AddressCache.getSupportWorkBenchValidAddresses(ModuleApplication.getContext());
        if (CollectionUtils.isNotEmpty(validAddresses)) {
            AddressModel addressModel = WorkbenchHelper.getCurrent();
            if (addressModel == null || !validAddresses.contains(addressModel)) {
                WorkbenchHelper.setCurrent(validAddresses.get(0));
            }
        }

        List<AddressModel> addressModels = AddressCache.getAll(getActivity());
        Long communityId = CommunityHelper.getCommunityId();
        if(addressModels!=null&&addressModels.size()>0) {
            // Flattens each cached address's JSON community list into one category per address and
            // community pair.
            List<AddressCategory> allAddressCategories = new ArrayList<>();
            for (AddressModel model : addressModels) {
                List<CommunityInfoDTO> infos = GsonHelper.fromJson(model.getCommunityInfoListJson(), new TypeToken<List<CommunityInfoDTO>>() {
                }.getType());
                for (CommunityInfoDTO info : infos) {
                    AddressCategory category = new AddressCategory();
                    category.setAddressModel(model);
                    category.setCommunityId(info.getId());
                    // The alias is shown when non-empty, otherwise the community name.
                    category.setTitleName(TextUtils.isEmpty(info.getAliasName()) ? info.getName() : info.getAliasName());
                    category.setCommunityType(info.getCommunityType().byteValue());

                    allAddressCategories.add(category);
                }
            }
            // The first category whose community id equals the current community sets the current
            // address.
            boolean select = false;
            if (communityId != null) {
                for (AddressCategory category:allAddressCategories){
                    if (communityId.equals(category.getCommunityId())){
                        AddressHelper.setCurrent(category.getAddressModel());
                        select = true;
                        break;
                    }
                }
            }
            // With no match the first category's address and community both become current; the
            // second argument comes from AddressHelper.setCurrent's result.
            if (!select && CollectionUtils.isNotEmpty(allAddressCategories) && allAddressCategories.get(0) != null) {
                boolean b = AddressHelper.setCurrent(allAddressCategories.get(0).getAddressModel());
                CommunityHelper.setCurrent(allAddressCategories.get(0).getCommunityId(), !b);
            }
        } else {
            // No cached addresses clears both the current address and the workbench address.
            AddressHelper.setCurrent((AddressModel) null);
            WorkbenchHelper.setCurrent(null);

        }
    }

    /**
     * account info complete
     */
    public void onAccountInfoComplete() {
        // The flags are reset before sending, so the join waits for both new responses instead of
        // finishing on flags left from an earlier run.
        communitiesLoaded = false;
        addressesLoaded = false;
        requestAllCommunities();
        requestUserAddresses();
    }

    /**
     * Resumes the chain with a community passed in the bundle under "community"; any exception,
     * such as a null bundle, shows the failure dialog instead of continuing.
     */
    public void setCurrentCommunity(Bundle bundle) {
        try {
            CommunityHelper.setCurrent((CommunityModel) bundle.getSerializable("community"));
        } catch (Exception e) {
            showInitialFailedDialog();
            return ;
        }

        requestNamespaceDetail();
    }

    /**
     * Called on the main thread; a successful auth change restarts the whole chain, while a null
     * event or any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonByTokenSuccess(AuthChangedEvent event) {
        if (null == event) {
            return;
        }

        if (event.status != AuthorizationState.SUCCESS.code) {
            return;
        }

        init();

    }
}
