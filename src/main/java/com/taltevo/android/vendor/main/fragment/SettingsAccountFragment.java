package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.events.user.UserPhoneChangedEvent;
import com.taltevo.rest.user.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号设置: the account the user is signed in with (its phone number), shown again when the phone changes.
 */
public class SettingsAccountFragment extends BaseFragment {
    private TextView phoneView;

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, SettingsAccountFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_account, container, false);
        setTitle(R.string.settings_account);
        phoneView = view.findViewById(R.id.tv_phone);
        showPhone();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPhoneChangedEvent(UserPhoneChangedEvent event) {
        showPhone();
    }

    private void showPhone() {
        UserInfo userInfo = UserInfoCache.getUserInfo();
        boolean hasPhone = userInfo != null && userInfo.getPhones() != null && !userInfo.getPhones().isEmpty();
        phoneView.setText(hasPhone ? String.valueOf(userInfo.getPhones().get(0)) : "");
    }
}
