/*
 * Builds the notification settings screen, with voice and vibration switches whose state is kept
 * in UserSettingCache. initViews loads each switch from the cache when the view is built. Tapping
 * a row flips its switch and writes the new value straight back, so the cache and the switches
 * stay in step.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSettingCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * 设置->消息通知
 */
public class SettingsNoticeFragment extends BaseFragment {
    /**
     * Assigned in initViews and read by the click listener, so row taps depend on initViews having
     * run first.
     */
    private SwitchCompat voiceSwitch;
    private SwitchCompat vibrationSwitch;

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_voice) {
                // Flips the switch first and then stores its new checked state, so the saved value
                // matches what is shown.
                voiceSwitch.setChecked(!voiceSwitch.isChecked());
                UserSettingCache.setNotificationVoiceStatus(voiceSwitch.isChecked());
            } else if (v.getId() == R.id.layout_vibration) {
                vibrationSwitch.setChecked(!vibrationSwitch.isChecked());
                UserSettingCache.setNotificationVibrationStatus(vibrationSwitch.isChecked());
            }

        }
    };

    public static void actionActivity(Context context) {
        // Launches by class name through FragmentLaunch; no displayName extra is passed.
        FragmentLaunch.launch(context, SettingsNoticeFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_notice, container, false);
        // The title is set here rather than in onActivityCreated, and it does not consult
        // displayName.
        setTitle(R.string.settings_message);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.layout_voice).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_vibration).setOnClickListener(clickListener);
        voiceSwitch = (SwitchCompat) view.findViewById(R.id.switch_voice);
        vibrationSwitch = (SwitchCompat) view.findViewById(R.id.switch_vibration);

        // The starting switch positions come from the cache, not from the saved instance state.
        voiceSwitch.setChecked(UserSettingCache.getNotificationVoiceStatus());
        vibrationSwitch.setChecked(UserSettingCache.getNotificationVibrationStatus());
    }
}
