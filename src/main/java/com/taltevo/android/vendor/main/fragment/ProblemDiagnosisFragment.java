/*
 * Settings screen that turns on-device log collection on or off and opens the log upload screen.
 * The choice is stored under "open_log_collections" and applied to ELog and VolleyTrigger whenever
 * the switch changes. Turning it on without storage permission starts a permission request, and a
 * denial unchecks the switch, which goes back through the same listener and stores false.
 */
package com.taltevo.android.vendor.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSettingCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.volley.VolleyTrigger;

public class ProblemDiagnosisFragment extends BaseFragment {

    private TextView collectSwitchHint;
    private SwitchCompat collectLogSwitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_problem_diagnosis, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Debug builds collect logs by default unless a choice has already been stored
        if (StaticUtils.isDebuggable() && !UserSettingCache.mmkv.containsKey("open_log_collections"))
            UserSettingCache.mmkv.encode("open_log_collections", true);
        initViews();
        initListeners();
    }

    private void initViews() {
        setTitle(R.string.settings_problem_diagnosis);

        collectLogSwitch = (SwitchCompat) findViewByRes(R.id.switch_collect_logs);
        collectSwitchHint = (TextView) findViewByRes(R.id.tv_collect_switch_hint);

        if (collectLogSwitch != null) {
            // The switch starts from the stored flag, and the hint is visible only while
            // collection is off.
            collectLogSwitch.setChecked(UserSettingCache.mmkv.decodeBool("open_log_collections"));
            collectSwitchHint.setVisibility(collectLogSwitch.isChecked() ? View.GONE : View.VISIBLE);
        }
    }

    private void initListeners() {
        // The new state is stored and applied before permissions are checked, so turning
        // collection on saves true even while the request is pending.
        collectLogSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setLogCollectionEnabled(isChecked);
            if (isChecked && !PermissionUtils.hasPermissionForStorage(getContext())) {
                // Request code 2 identifies this request; the callback unchecks the switch, and
                // that change re-enters this listener with false.
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, new int[]{2}, 2, () -> {
                    collectLogSwitch.setChecked(false);
                });
            }
        });
        findViewByRes(R.id.layout_upload_log).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                FragmentLaunch.launch(getContext(), ProblemLogUploadFragment.class);
            }
        });
    }

    /**
     * Keeps the stored flag, both log writers and the hint in step with one value.
     */
    private void setLogCollectionEnabled(boolean enabled) {
        UserSettingCache.mmkv.encode("open_log_collections", enabled);
        ELog.setWriteLogToSDCard(enabled);
        VolleyTrigger.setCheckoutLogToSDCard(enabled);
        collectSwitchHint.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils decides whether the result is its own and reports it to
        // permissionListener; any other result goes to the superclass.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, permissionListener)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private PermissionUtils.PermissionListener permissionListener = new PermissionUtils.PermissionListener() {
        @Override
        public void onPermissionGranted(int requestCode) {

        }

        @Override
        public void onPermissionDenied(int requestCode) {
            // Unchecking the switch fires its change listener, which stores false and turns both
            // log writers off.
            collectLogSwitch.setChecked(false);
        }
    };
}
