/*
 * Menu screen with four containers that open the activation, configuration, reset and WEIGEN
 * device-list screens. It also has an optional notice that links to a URL supplied by
 * Aclink500ViewModel. onCreate registers the click listeners, then observes the view model's
 * static URL LiveData before calling getStaticUrl(true), so any value that call posts is handled
 * by the observer. The view model is obtained lazily from this activity's ViewModelStore.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.DevicesActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ViewModel;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;

import java.util.HashMap;

public final class Aclink500Activity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * The lambdas run only on the first viewModel() call, which happens in onCreate once the
     * activity has a ViewModelStore. Because the instance lives in that store, the same view model
     * is returned when the activity is recreated.
     */
    private final Lazy viewModelLazy;

    public static final void actionActivity(Context context) {
        Companion.actionActivity(context);
    }

    private final Aclink500ViewModel viewModel() {
        return (Aclink500ViewModel)viewModelLazy.getValue();
    }

    public Aclink500Activity() {
        super();
        this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(Aclink500ViewModel.class), new Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                return Aclink500Activity.this.getViewModelStore();
            }
        }, new Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                return Aclink500Activity.this.getDefaultViewModelProviderFactory();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_admin_500_activity);

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        // Hides the divider and clears the title, so the bar shows no text.
        getBaseActionBar().setShowDivide(false);
        BaseActionBar baseActionBar = getBaseActionBar();
        baseActionBar.setTitle("");
        RelativeLayout active_container = (RelativeLayout)_$_findCachedViewById(R.id.active_container);
        active_container.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Aclink500ActiveActivity.Companion.actionActivity(Aclink500Activity.this);
            }
        });

        RelativeLayout config_container = (RelativeLayout)_$_findCachedViewById(R.id.config_container);
        config_container.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Aclink500ConfigActivity.Companion.actionActivity(Aclink500Activity.this);
            }
        });

        RelativeLayout reset_container = (RelativeLayout)_$_findCachedViewById(R.id.reset_container);
        reset_container.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Passes an empty display name, so the reset screen keeps its default title.
                Aclink500ResetActivity.Companion.actionActivity(Aclink500Activity.this, "");
            }
        });

        RelativeLayout devices_container = (RelativeLayout)_$_findCachedViewById(R.id.devices_container);
        devices_container.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Opens DevicesActivity with the WEIGEN access type code as its argument.
                DevicesActivity.Companion.actionActivity(Aclink500Activity.this, DoorAccessType.WEIGEN.getCode());
            }
        });
        viewModel().getStaticUrl().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // Copied to a final local so the click listener set below captures this emission's
                // URL. Each new non-empty value replaces the listener.
                final String url = it;
                // A null or empty URL hides the notice entirely (GONE, taking no space). Any other
                // value shows the notice and turns it into a link opened through UrlHandler.
                if (url != null && url.length() > 0) {
                    TextView tv_active_notice = (TextView)_$_findCachedViewById(R.id.tv_active_notice);
                    tv_active_notice.setVisibility(View.VISIBLE);
                    TextView noticeView = (TextView)_$_findCachedViewById(R.id.tv_active_notice);
                    noticeView.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            UrlHandler.redirect(Aclink500Activity.this, url);
                        }
                    });
                } else {
                    TextView noticeView = (TextView)_$_findCachedViewById(R.id.tv_active_notice);
                    noticeView.setVisibility(View.GONE);
                }
            }
        });
        // Called after observe, so the observer is already registered for whatever this request
        // posts.
        viewModel().getStaticUrl(true);
    }

    public static final class Companion {
        private Companion() {
        }


        public final void actionActivity(Context context) {
            context.startActivity(new Intent(context, Aclink500Activity.class));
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
     * Uses the same per-id view cache as the other screens. The first lookup of an id calls
     * findViewById, and later lookups return the stored view.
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
