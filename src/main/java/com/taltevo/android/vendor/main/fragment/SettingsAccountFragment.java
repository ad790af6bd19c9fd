/*
 * Account settings page, opened through FragmentLaunch, that shows the first phone number of the
 * cached user and reads it again whenever a UserPhoneChangedEvent arrives. The phone and
 * cancellation rows open their screens directly. The password row first asks the server for the
 * namespace's register setting, and only when that answer arrives does onRestComplete open the
 * password change screen with the returned regex and notice. EventBus registration starts in
 * onCreateView and ends in onDestroyView, so phone events are handled only while the view exists.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.events.user.UserPhoneChangedEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.account.PasswordModifyActivity;
import com.taltevo.android.user.account.rest.GetUserRegisterSettingRequest;
import com.taltevo.android.user.profile.CancellationAccountActivity;
import com.taltevo.android.user.profile.VerifyOldPhoneForChangeActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserRegisterSettingCommand;
import com.taltevo.rest.user.GetUserRegisterSettingResponse;
import com.taltevo.rest.user.GetUserRegisterSettingRestResponse;
import com.taltevo.rest.user.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号设置: the account the user is signed in with (its phone number), shown again when the phone changes.
 * Its rows change the phone, change the password (with the password rule the server answers, as
 * LogonActivity asks it for sign-up) and cancel the account.
 */
public class SettingsAccountFragment extends BaseFragment implements RestCallback {
    private TextView phoneView;

    /**
     * One listener serves all three rows and tells them apart by view id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_phone) {
                VerifyOldPhoneForChangeActivity.actionActivity(getActivity());
            } else if (v.getId() == R.id.layout_password) {
                // The command carries the namespace id from the app's base config.
                GetUserRegisterSettingCommand cmd = new GetUserRegisterSettingCommand();
                cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
                GetUserRegisterSettingRequest request = new GetUserRegisterSettingRequest(getContext(), cmd);
                // With this fragment as the callback, the answer lands in onRestComplete and the
                // progress changes in onRestStateChanged.
                request.setRestCallback(SettingsAccountFragment.this);
                executeRequest(request.call());
            } else if (v.getId() == R.id.layout_cancellation) {
                CancellationAccountActivity.actionActivity(getActivity());
            }
        }
    };

    /**
     * Launches this fragment by its class name through FragmentLaunch, so it needs no activity
     * class of its own.
     */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, SettingsAccountFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_account, container, false);
        setTitle(R.string.settings_account);
        phoneView = view.findViewById(R.id.tv_phone);
        view.findViewById(R.id.layout_phone).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_password).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_cancellation).setOnClickListener(clickListener);
        showPhone();
        // The check keeps a rebuilt view from registering this fragment a second time, which
        // EventBus would refuse.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the view means showPhone is not called on a phoneView from a
        // discarded view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The only request sent here is the register setting asked for by the password row; a null
     * answer opens nothing, as in LogonActivity.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GetUserRegisterSettingResponse setting = ((GetUserRegisterSettingRestResponse) response).getResponse();
        if (setting != null) {
            PasswordModifyActivity.actionActivity(getActivity(), setting.getPasswordRegex(), setting.getPasswordNoticeMsg());
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator shows while RUNNING and hides on both QUIT and DONE; any other
        // state leaves it as it is.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPhoneChangedEvent(UserPhoneChangedEvent event) {
        showPhone();
    }

    private void showPhone() {
        UserInfo userInfo = UserInfoCache.getUserInfo();
        // A null user, null list or empty list all show an empty text; otherwise only the first
        // phone is shown, e.g. [phoneA, phoneB] shows phoneA.
        boolean hasPhone = userInfo != null && userInfo.getPhones() != null && !userInfo.getPhones().isEmpty();
        phoneView.setText(hasPhone ? String.valueOf(userInfo.getPhones().get(0)) : "");
    }
}
