/*
 * Shows a QR code supplied by Aclink500ResetViewModel and raises this window's brightness to full
 * while visible. onCreate requests a code, draws each non-null code into iv_QR, and shows a
 * warning tip for each failed response. The refresh container spins its icon and requests a new
 * code. onResume saves the system brightness and forces the window to maximum, and onPause
 * restores the saved value, so the override lasts only while the screen is in the foreground.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ResetViewModel;
import com.taltevo.android.vendor.module.aclink.main.qrcode.util.QRCodeUtil;
import com.taltevo.rest.StringRestResponse;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import java.util.HashMap;

public final class Aclink500ResetActivity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion(null);
    private final Lazy viewModelLazy;

    static final public void actionActivity(Context context, String displayName) {
        Companion.actionActivity(context, displayName);
    }

    private final Aclink500ResetViewModel viewModel() {
        return (Aclink500ResetViewModel)viewModelLazy.getValue();
    }

    public Aclink500ResetActivity() {
        super();
        this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(Aclink500ResetViewModel.class), new Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                return Aclink500ResetActivity.this.getViewModelStore();
            }
        }, new Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                return Aclink500ResetActivity.this.getDefaultViewModelProviderFactory();
            }
        });
    }

    /**
     * Holds the system brightness read in onResume, on Android's 0–255 scale. When the setting
     * cannot be read it keeps its previous value, which is 0 before the first successful read.
     */
    private int savedBrightness;

    private final void setScreenBrightness(float value) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Scales a 0–255 value to the window's 0.0–1.0 range by multiplying by about 1/255. For
        // example, 255 gives about 1.0 and 128 about 0.5.
        layoutParams.screenBrightness = value * 0.003921569f;
        Window activityWindow = getWindow();
        activityWindow.setAttributes(layoutParams);
    }

    private final void readSystemBrightness() {
        try {
            // Throws SettingNotFoundException when the setting is absent. That exception is only
            // logged, leaving savedBrightness unchanged.
            savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private final void  setupActionBar() {
        String value = getIntent().getStringExtra("displayName");
        if (value == null) {
            value = "";
        }

        String displayName = value;
        // An empty name, which is what Aclink500Activity passes, leaves the activity's default
        // title in place.
        if (displayName.length() > 0) {
            this.setTitle((CharSequence) displayName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_admin_500_activity_reset);

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        setupActionBar();
        // Requests the first code before the observers are attached. LiveData hands its latest
        // value to an observer once it becomes active, so a value posted in between is still
        // drawn.
        viewModel().reset(true);
        viewModel().getResetQRCode().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                final String text = it;
                // Null values are skipped, so the previous code stays on screen until a new one
                // arrives.
                if (text != null) {
                    QRCodeUtil.Companion companion = QRCodeUtil.Companion;
                    ImageView iv_QR = (ImageView)_$_findCachedViewById(R.id.iv_QR);
                    companion.displayQRImage(iv_QR, text);
                }
            }
        });
        viewModel().getResponse().observe(this, new Observer<Result<? extends StringRestResponse>>() {
            @Override
            public final void onChanged(Result<? extends StringRestResponse> result) {
                // Only failures are handled here. The error's message is shown as a warning tip,
                // or an empty string when the error has no message.
                if (KotlinResult.isFailure(KotlinResult.unbox(result))) {
                    Throwable error = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    String err = error != null ? error.getMessage() : null;
                    showWarningTopTip(err == null ? "" : err);
                }

            }
        });
        LinearLayout refresh_container = (LinearLayout)_$_findCachedViewById(R.id.refresh_container);
        refresh_container.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ImageView iv_refresh = (ImageView)_$_findCachedViewById(R.id.iv_refresh);
                // Spins two full turns over 800 ms at constant speed. rotationBy adds to the
                // current rotation, so repeated taps keep turning from where the last spin ended.
                iv_refresh.animate()
                        .rotationBy(720f)
                        .setDuration(800)
                        .setInterpolator(new LinearInterpolator())
                        .start();
                // Requests a fresh code. The result reaches the observers registered in onCreate.
                viewModel().reset(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any top tip when the screen is destroyed, since the failure observer above can
        // raise one.
        TopTip.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the brightness saved in onResume as the screen leaves the foreground.
        setScreenBrightness((float) savedBrightness);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves the current system value first, then sets 255, which setScreenBrightness scales to
        // 1.0, full brightness.
        readSystemBrightness();
        setScreenBrightness(255.0F);
    }

    public static final class Companion {
        private Companion() {
        }


        public final void actionActivity(Context context, final String displayName) {
            Intent intent = new Intent(context, Aclink500ResetActivity.class);
            intent.putExtra("displayName", displayName);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    /**
     * Looks each view up by id once and returns the cached view on later calls. A null result is
     * re-searched on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
