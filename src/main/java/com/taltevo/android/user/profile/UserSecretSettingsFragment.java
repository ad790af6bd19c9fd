/*
 * A privacy screen that lets the user choose whether their company is shown and, while it is
 * shown, which company. On view creation it reads the cached user info, sets the switch from the
 * show-company flag, sends a list-organizations request, and loads organizations from the local
 * cache on a background task before refreshing the company row. Flipping the switch shows or hides
 * the company row and sends the new flag to the server. Tapping the company row opens
 * UserSelectCompanyFragment, and the organization it returns is sent in an update request. The
 * completion of either update re-reads the cached user info and redraws the row, and a change to
 * the organization cache repeats the background load.
 */
package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AccountOrganizationCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.account.rest.ListUserOrganizationRequest;
import com.taltevo.android.user.account.rest.UpdateShowCompanyFlagRequest;
import com.taltevo.android.user.account.rest.UpdateUserCompanyRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.personal_center.ListUserOrganizationCommand;
import com.taltevo.rest.personal_center.UpdateShowCompanyCommand;
import com.taltevo.rest.personal_center.UpdateUserCompanyCommand;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 隐私设置：设置是否展示公司名
 */
public class UserSecretSettingsFragment extends BaseFragment implements ChangeNotifier.ContentListener, RestCallback {

    /**
     * Assigned on the background thread in loadOrganizations and read on the main thread by
     * updateCompanyView. It starts empty, so the row shows the not-joined state until a load
     * finishes.
     */
    private List<OrganizationDTO> organizations = new ArrayList<>();

    private View selectedNavigatorIcon;
    private View selectedCompanyLayout;
    private SwitchCompat showCompanySwitch;
    private TextView companyText;
    /**
     * Watches the organization cache URI so that onContentDirty can reload the list; it is
     * registered in bindListeners and unregistered in onDestroy.
     */
    private ChangeNotifier accountCacheNotifier;
    private UserInfo userInfo;

    /**
     * FragmentLaunch receives this class name under "fragmentName" and hosts the fragment.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", UserSecretSettingsFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * The background step builds the list request only for its API key, which selects the cached
     * organizations. It returns no result and instead replaces the organizations field as a side
     * effect.
     */
    private void loadOrganizations() {
        WeakAsyncTask<Object, Object, List<OrganizationDTO>, Object> task = new WeakAsyncTask<Object, Object, List<OrganizationDTO>, Object>(getContext()) {

            @Override
            protected List<OrganizationDTO> doInBackground(Object weakRefInstance, Object... params) {
                RestRequestBase request = loadDisplayName();
                // With no user or user id there is no key, and organizations keeps whatever it
                // held before.
                if (null == request) {
                    return null;
                }
                organizations = AccountOrganizationCache.getAllActive(UserSecretSettingsFragment.this.getContext(), request.getApiKey());
                return null;
            }

            @Override
            protected void onPostExecute(Object weakRefInstance, List<OrganizationDTO> result) {
                super.onPostExecute(weakRefInstance, result);
                // Runs even when doInBackground exits early, so the row is redrawn from the list
                // already held.
                updateCompanyView();
            }
        };
        ThreadUtil.executeAsyncTask(task);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_secret_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.privacy_setting));
        // Must be read before initViews, which sets the switch from it, and before the requests,
        // because loadDisplayName needs its id.
        userInfo = UserInfoCache.getUserInfo();
        // initViews runs before bindListeners so that setting the switch's initial state does not
        // fire the check listener. Otherwise opening the screen with the flag TRUE would send
        // updateShowCompanyFlag(true).
        initViews();
        bindListeners();
        // onRestComplete takes no action for this request's id; the row is filled from the cache
        // by loadOrganizations and by onContentDirty.
        requestUserOrganizations();
        loadOrganizations();
    }

    private void initViews() {
        selectedNavigatorIcon = findViewByRes(R.id.ic_selected_navigator);
        selectedCompanyLayout = findViewByRes(R.id.layout_selected_company);
        showCompanySwitch = (SwitchCompat) findViewByRes(R.id.switch_show_company);
        // The switch is on only when the flag code maps to TRUE. A null userInfo or any other code
        // turns it off and hides the company row.
        if (null != userInfo && TrueOrFalseFlag.fromCode(userInfo.getShowCompanyFlag()) == TrueOrFalseFlag.TRUE) {
            showCompanySwitch.setChecked(true);
            selectedCompanyLayout.setVisibility(View.VISIBLE);
        } else {
            showCompanySwitch.setChecked(false);
            selectedCompanyLayout.setVisibility(View.GONE);
        }
        companyText = (TextView) findViewByRes(R.id.company);
    }

    private MildClickListener clickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            // Tapping the whole show-company row flips the switch, so the change goes through the
            // check listener in bindListeners.
            if (v.getId() == R.id.layout_show_company) {
                showCompanySwitch.setChecked(!showCompanySwitch.isChecked());
            } else if (v.getId() == R.id.layout_selected_company) {
                // Request code 0x4 is the only code that onActivityResult acts on.
                UserSelectCompanyFragment.actionActivityForResult(UserSecretSettingsFragment.this, 0x4);
            }

        }
    };

    private void bindListeners() {
        findViewByRes(R.id.layout_show_company).setOnClickListener(clickListener);
        selectedCompanyLayout.setOnClickListener(clickListener);
        // Every checked change, whether from the switch itself or from a row tap, sets the row's
        // visibility and sends a request right away.
        showCompanySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedCompanyLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedCompanyLayout.setVisibility(View.GONE);
                }
                updateShowCompanyFlag(isChecked);
            }
        });
        accountCacheNotifier = new ChangeNotifier(getContext(), CacheProvider.CacheUri.ACCOUNT_ORGANIZATION_CACHE, this);
        accountCacheNotifier.register();
    }

    /**
     * 申请用户企业信息。
     */
    private void requestUserOrganizations() {
        RestRequestBase request = loadDisplayName();
        if (null == request) {
            return;
        }
        // loadDisplayName has already set the id to REQUEST_ID_LIST_USER_ORGANIZATION, which tells
        // onRestComplete which request completed.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * All three requests share this fragment as their callback; these ids, set on each request,
     * tell them apart in onRestComplete.
     */
    private static final int REQUEST_ID_LIST_USER_ORGANIZATION = 1;
    private static final int REQUEST_ID_UPDATE_SHOW_COMPANY = 2;
    private static final int REQUEST_ID_UPDATE_USER_COMPANY = 3;
    //Note:处理网络回调
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        boolean consume = false;
        int id = request.getId();
        switch (id) {
            case REQUEST_ID_LIST_USER_ORGANIZATION:
                break;
            case REQUEST_ID_UPDATE_SHOW_COMPANY:
                // After the flag update, user info is re-read from UserInfoCache so that
                // updateCompanyView shows the current company.
                userInfo = UserInfoCache.getUserInfo();
                updateCompanyView();
                break;
            case REQUEST_ID_UPDATE_USER_COMPANY:
                userInfo = UserInfoCache.getUserInfo();
                updateCompanyView();
                break;
            default:
        }
        // Returns false for every request id.
        return consume;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Shared by all three requests: RUNNING shows the progress indicator, QUIT and DONE hide
        // it, and other states are ignored.
        switch (state) {
            case RUNNING:
                showDefaultProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String hint) {
        boolean consume = false;
        return consume;
    }

    /**
     * Returns null when userInfo or its id is null. Besides sending the request, callers use its
     * API key in loadOrganizations and use the null check as a user check in onContentDirty.
     */
    private ListUserOrganizationRequest loadDisplayName() {
        ListUserOrganizationRequest request = null;
        if (null != userInfo && userInfo.getId() != null) {
            ListUserOrganizationCommand cmd = new ListUserOrganizationCommand();
            cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
            cmd.setUserId(userInfo.getId());
            request = new ListUserOrganizationRequest(getContext(), cmd);
            request.setId(REQUEST_ID_LIST_USER_ORGANIZATION);
        }

        return request;
    }

    // 更新展示公司标记
    private void updateShowCompanyFlag(boolean flag) {
        UpdateShowCompanyCommand command = new UpdateShowCompanyCommand();
        // The boolean is stored as a TrueOrFalseFlag code, the same code initViews reads back
        // through fromCode.
        TrueOrFalseFlag companyFlag = flag ? TrueOrFalseFlag.TRUE : TrueOrFalseFlag.FALSE;
        command.setShowCompanyFlag(companyFlag.getCode());
        RestRequestBase request = new UpdateShowCompanyFlagRequest(getContext(), command);
        request.setRestCallback(this);
        request.setId(REQUEST_ID_UPDATE_SHOW_COMPANY);
        executeRequest(request.call());
    }

    /**
     * Whether the row can be tapped, which hint it shows, and whether the navigator icon appears
     * depend only on whether organizations is empty. The text comes from userInfo.getCompany(), so
     * the hint appears only when that text is empty.
     */
    private void updateCompanyView() {
        if (CollectionUtils.isEmpty(organizations)) {
            // setOnClickListener in bindListeners makes the view clickable, and this call runs
            // later from onPostExecute, so the flag set here is the one that holds.
            selectedCompanyLayout.setClickable(false);
            companyText.setHint(R.string.not_joined_the_company);
            selectedNavigatorIcon.setVisibility(View.GONE);
        } else {
            selectedCompanyLayout.setClickable(true);
            companyText.setHint(R.string.user_info_unset);
            selectedNavigatorIcon.setVisibility(View.VISIBLE);
        }
        if (null != userInfo) {
            companyText.setText(userInfo.getCompany());
        }
    }

    /**
     * 更新用户选择的公司
     */
    private void updateUserCompany(OrganizationDTO organization) {

        // A null organization sends nothing.
        if (null == organization) {
            return;
        }

        UpdateUserCompanyCommand command = new UpdateUserCompanyCommand();
        // The company name and the id are both sent, taken from the selected organization.
        command.setCompanyName(organization.getName());
        command.setCompanyId(organization.getId());
        RestRequestBase request = new UpdateUserCompanyRequest(getContext(), command);
        request.setRestCallback(this);
        request.setId(REQUEST_ID_UPDATE_USER_COMPANY);
        executeRequest(request.call());
    }

    // 选择公司
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the selector's 0x4 request code with RESULT_OK. The "result" extra holds
        // the JSON that UserSelectCompanyFragment writes when the user saves.
        if (0x4 == requestCode && Activity.RESULT_OK == resultCode) {
            String json = data.getStringExtra("result");
            OrganizationDTO organization = GsonHelper.fromJson(json, OrganizationDTO.class);
            updateUserCompany(organization);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the cache notifications that bindListeners registered.
        accountCacheNotifier.unregister();
    }

    // 企业缓存变化时重新加载
    @Override
    public void onContentDirty(Uri uri) {
        // The request built here only checks that a user id exists; loadOrganizations builds its
        // own.
        if (null != loadDisplayName()) {
            loadOrganizations();
        }
    }
}
