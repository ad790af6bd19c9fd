/*
 * Shows a single warning switch backed by MonitorViewModel. onCreate observes getWaringStatus to
 * set the switch, then calls setStatus(null). Toggling the switch calls setStatus with the TRUE or
 * FALSE flag code. The activity is the listener for its own switch, and the observer detaches that
 * listener while it changes the checked state. Other screens start it through
 * Companion.actionActivity or the static wrapper.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel.MonitorViewModel;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

import timber.log.Timber;

/**
 * 设置
 */
public final class SettingActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {

    public static final Companion Companion = new Companion(null);

    // Views already looked up by id
    private HashMap findViewCache;

    /**
     * Static entry point that forwards to Companion.actionActivity.
     */
    public static void actionActivity(@NotNull Context context) {
        Companion.actionActivity(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_admin_monitor_setting_activity);

        // autoStatusBarDarkModeEnable lets ImmersionBar choose the status bar icon color from the
        // status bar color.
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        MonitorViewModel redirectToMainIfNeeded = redirectToMainIfNeeded();
        // The listener is removed before setChecked and restored afterwards, so a value coming
        // from the view model does not fire onCheckedChanged and get sent back through setStatus.
        // Only "1" checks the switch. Any other string checks it off, and a string that
        // Utils.isNullString rejects leaves it unchanged.
        redirectToMainIfNeeded.getWaringStatus().observe(this, s -> {
            ((SwitchCompat) _$_findCachedViewById(R.id.switch_warning)).setOnCheckedChangeListener(null);
            if (!Utils.isNullString(s)) {
                ((SwitchCompat) _$_findCachedViewById(R.id.switch_warning)).setChecked(Intrinsics.areEqual("1", s));
            }
            ((SwitchCompat) _$_findCachedViewById(R.id.switch_warning)).setOnCheckedChangeListener(this);
        });
        // Runs once per onCreate, after the observer is registered, and passes null instead of a
        // flag code.
        redirectToMainIfNeeded.setStatus(null);
    }

    /**
     * Reached by user toggles, because the observer detaches this listener while it updates the
     * switch; each change sends TRUE's or FALSE's code.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkParameterIsNotNull(buttonView, "buttonView");
        Timber.i(String.valueOf(isChecked));
        if (isChecked) {
            MonitorViewModel redirectToMainIfNeeded = redirectToMainIfNeeded();
            redirectToMainIfNeeded.setStatus(TrueOrFalseFlag.TRUE.getCode());
        } else {
            MonitorViewModel monitorViewModel = redirectToMainIfNeeded();
            monitorViewModel.setStatus(TrueOrFalseFlag.FALSE.getCode());
        }
    }

    /**
     * Returns the lazily created MonitorViewModel scoped to this activity.
     */
    private final MonitorViewModel redirectToMainIfNeeded() {
        return (MonitorViewModel) viewModelLazy.getValue();
    }

    /**
     * Uses this activity's store and default factory, so later calls return the same
     * MonitorViewModel instance.
     */
    private final Lazy viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(MonitorViewModel.class), () -> {
        ViewModelStore viewModelStore = getViewModelStore();
        Intrinsics.checkExpressionValueIsNotNull(viewModelStore, "viewModelStore");
        return viewModelStore;
    }, () -> {
        ViewModelProvider.Factory defaultViewModelProviderFactory = getDefaultViewModelProviderFactory();
        Intrinsics.checkExpressionValueIsNotNull(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    });

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Caches views by id. The lookup goes through the activity's content, so it only finds views
     * after setContentView.
     */
    public View _$_findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap<>();
        }
        View view = (View) this.findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.findViewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void actionActivity(@NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Starts the activity with no extras.
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
