/*
 * Screen with three text-view actions that open the scan, capture and device-list screens, plus a
 * notice whose visibility follows an intro URL from ActiveIntroViewModel. ViewModelLazy builds the
 * view model from this activity's ViewModelStore and default factory. It is created on the first
 * redirectToMainIfNeeded call in onCreate, and the store keeps it across configuration changes.
 * onCreate must set the layout before any view lookup, because the cached lookup calls
 * findViewById.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.DevicesActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel.ActiveIntroViewModel;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

public final class FaceManageActivity extends BaseFragmentActivity {

  public static final Companion Companion = new Companion();

  private final Lazy<ActiveIntroViewModel> viewModel;

  private HashMap cachedViews;

  /**
   * The factory and store are read through callbacks, so nothing is fetched until the lazy value
   * is first requested.
   */
  public FaceManageActivity() {
    Function0<ViewModelProvider.Factory> _factoryProduce;
    _factoryProduce = new Function0<ViewModelProvider.Factory>() {
      public ViewModelProvider.Factory invoke() {
        return FaceManageActivity.this.getDefaultViewModelProviderFactory();
      }
    };
    this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ActiveIntroViewModel.class), new Function0<ViewModelStore>() {
      public final ViewModelStore invoke() {
        return FaceManageActivity.this.getViewModelStore();
      }
    }, _factoryProduce);
  }

  public static final class Companion {

    private Companion() {
    }

    public final void actionActivity(Context context) {
      context.startActivity(new Intent(context, FaceManageActivity.class));
    }
  }

  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.aclink_activity_face_manage);
    ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar)
        .autoStatusBarDarkModeEnable(true).init();

    // Observes the intro URL with this activity as lifecycle owner; each new value reruns the
    // visibility logic below.
    this.redirectToMainIfNeeded().getActiveIntroUrl().observe(this, new Observer<String>() {
      public final void onChanged(String url) {
        // A non-empty URL shows the notice and sets it to open that URL on
        // tap. A null or empty URL hides it instead.
        if (url != null && (url.length() > 0 ? 1 : 0) != 0) {
          TextView noticeTv = (TextView) FaceManageActivity.this._$_findCachedViewById(R.id.tv_active_notice);
          // Each non-empty value also installs a fresh click listener, replacing the earlier one,
          // so a tap opens the latest URL.
          noticeTv.setVisibility(View.VISIBLE);
          ((TextView) FaceManageActivity.this._$_findCachedViewById(R.id.tv_active_notice)).setOnClickListener(new MildClickListener() {
              @Override
              public void onMildClick(View v) {
                UrlHandler.redirect(FaceManageActivity.this, url);
              }
          });
          return;
        }

        TextView noticeTv = (TextView) FaceManageActivity.this._$_findCachedViewById(R.id.tv_active_notice);
        // The hidden notice takes up no layout space.
        noticeTv.setVisibility(View.GONE);
        return;
      }
    });

    ((TextView) this._$_findCachedViewById(R.id.tv_scan_active)).setOnClickListener(new MildClickListener() {
        @Override
        public void onMildClick(View v) {
          QRActiveActivity.Companion.actionActivity(FaceManageActivity.this);
        }
    });

    ((TextView) this._$_findCachedViewById(R.id.tv_get_code)).setOnClickListener(new MildClickListener() {
        @Override
        public void onMildClick(View v) {
          AclinkCaptureActivity.actionActivity(FaceManageActivity.this, false, true, true);
        }
    });

    ((TextView) this._$_findCachedViewById(R.id.tv_get_devices)).setOnClickListener(new MildClickListener() {
        @Override
        public void onMildClick(View v) {
          // Opens the device list for the MOREDIAN door access type, passing that type's code.
          DevicesActivity.Companion.actionActivity(FaceManageActivity.this, DoorAccessType.MOREDIAN.getCode());
        }
    });
  }

  public static final void actionActivity(Context context) {
    Companion.actionActivity(context);
  }

  /**
   * Only returns the view model from the lazy holder, creating it on the first call.
   */
  private ActiveIntroViewModel redirectToMainIfNeeded() {
    return this.viewModel.getValue();
  }

  /**
   * Empties the view cache so later lookups call findViewById again.
   */
  public void _$_clearFindViewByIdCache() {
    if (this.cachedViews != null) {
      this.cachedViews.clear();
    }
  }

  /**
   * Same cached lookup as in ConfigCodeActivity: ids map to views in a HashMap filled on first
   * request, and a stored null leads to a fresh search.
   */
  public View _$_findCachedViewById(int viewId) {
      if (this.cachedViews == null) {
        this.cachedViews = new HashMap();
      }

      View view;
      view = (View) this.cachedViews.get(viewId);
      if(view == null) {
        view = this.findViewById(viewId);
        this.cachedViews.put(viewId, view);
      }
      return view;
    }
}
